/*
 * Wraps text into lines that fit a pixel width. splitWords cuts at spaces and newlines, keeping
 * each delimiter on its word. wrap adds words to the current line until the measured width would
 * exceed maxWidth. breakWord cuts a word that is too wide by itself into pieces that fit. A word
 * ending in a newline forces a line end, and the result always holds at least one line.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * This class is used to wrap strings based on an
 * on-screen width in pixels.
 */
public final class TextWrapper {

    private static Vector splitWords(String text) {
        text = text.trim();
        Vector list = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if ((text.charAt(i) == ' ') || (text.charAt(i) == '\n')) {
                // The delimiter stays on the word so its width counts and wrap can detect forced
                // breaks, e.g. "Demo has" gives "Demo " and "has".
                list.addElement(text.substring(start, i + 1));
                start = i + 1;
            }
        }
        list.addElement(text.substring(start, text.length()));
        return list;
    }

    public static String[] wrap(int maxWidth, String pText, Font font) {
        Vector words = splitWords(pText);

        Vector FinalLines = new Vector();

        String CurLine = "";
        int wordCount = 0;
        for (int i = 0; i < words.size(); i++) {
            String ThisWord = (String) words.elementAt(i);
            int fWidth = font.stringWidth(CurLine + ThisWord);

            if (fWidth > maxWidth) {
                // A zero word count means the word alone overflows an empty line, so it is broken
                // into pieces. The last piece becomes the start of the next line.
                if (wordCount == 0) {
                    Vector pieces = breakWord(maxWidth, CurLine + ThisWord, font);
                    for (int l = 0; l < pieces.size() - 1; l++) {
                        FinalLines.addElement(((String) pieces.elementAt(l)).trim());
                    }
                    CurLine = (String) pieces.elementAt(pieces.size() - 1);
                    wordCount = 1;
                    // A newline after the word still forces a break.
                    if (CurLine.endsWith("\n")) {
                        FinalLines.addElement(CurLine.trim());
                        CurLine = "";
                        wordCount = 0;
                    }
                } else {
                    FinalLines.addElement(CurLine.trim());
                    CurLine = "";
                    wordCount = 0;
                    // The current line is flushed, and the index steps back so the same word is
                    // retried on the fresh line.
                    i--;
                }
            } else {
                CurLine += ThisWord;
                wordCount++;
                // Does the word contain a NewLine?
                if (ThisWord.endsWith("\n")) {
                    FinalLines.addElement(CurLine.substring(0, CurLine.length() - 1).trim());
                    CurLine = "";
                    wordCount = 0;
                }
            }
        }
        // Always added, so empty input yields one empty string.
        FinalLines.addElement(CurLine.trim());

        String[] FinishedText = new String[FinalLines.size()];
        for (int i = 0; i < FinalLines.size(); i++) {
            FinishedText[i] = (String) FinalLines.elementAt(i);
        }
        return FinishedText;
    }

    private static Vector breakWord(int maxWidth, String word,
            Font font) {
        Vector list = new Vector();
        int start = 0;
        // The loop runs to i == length so the final substring is measured too. On overflow, the
        // piece before the last character is kept. With 6 px characters and maxWidth 20, "abcd"
        // measures 24, so "abc" is emitted and the next piece starts at "d".
        for (int i = 0; i <= word.length(); i++) {
            int fWidth = font.stringWidth(word.substring(start, i));
            if (fWidth > maxWidth) {
                list.addElement(word.substring(start, i - 1));
                start = i - 1;
            }
        }
        list.addElement(word.substring(start, word.length()));
        return list;
    }

    private TextWrapper() {
    }
}

/*
 * Tests TextWrapper.wrap against the emulator's default font: every line fits the width, a word
 * that is too long is split without losing characters, a newline breaks, and blank text gives one
 * empty line.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextWrapperTest {
    static Font font;

    @BeforeClass
    public static void startPhone() {
        // The phone is started once so that Font.getDefaultFont gives the emulator's font to each
        // test.
        Phone.start();
        font = Font.getDefaultFont();
    }

    @Test
    public void linesFitTheWidth() {
        // The limit is the width of the first sentence, so the whole text must take more than two
        // lines.
        int width = font.stringWidth("Demo has completed.");
        String[] lines = TextWrapper.wrap(width, "Demo has completed.  Would you like to purchase the game?", font);
        assertTrue(lines.length > 2);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
        }
    }

    @Test
    public void aLongWordIsBroken() {
        int width = font.stringWidth("abcd");
        String[] lines = TextWrapper.wrap(width, "abcdefghij", font);
        assertTrue(lines.length >= 3);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= width);
            joined.append(lines[i]);
        }
        assertTrue(joined.toString().equals("abcdefghij"));
        // The last piece overflows only with its last character.
        assertArrayEquals(new String[] {"abcd", "e"}, TextWrapper.wrap(width, "abcde", font));
    }

    @Test
    public void aNewlineBreaks() {
        // At width 1000 only the newline splits; in the second call the long word is split first,
        // and the newline still starts a line of its own.
        assertArrayEquals(new String[] {"yes", "no"}, TextWrapper.wrap(1000, "yes\nno", font));
        assertArrayEquals(new String[] {"abcd", "ef", "x"}, TextWrapper.wrap(font.stringWidth("abcd"), "abcdef\nx", font));
    }

    @Test
    public void blankTextIsOneEmptyLine() {
        assertArrayEquals(new String[] {""}, TextWrapper.wrap(1000, " ", font));
    }
}

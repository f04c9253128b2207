import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws each screen and routes soft keys according to screenState; the text helpers draw relative
 * to offsetX and offsetY.
 */
public final class GameCanvas extends Canvas implements Runnable {

    static int frameCounter = 0;
    /**
     * Indexes menuLabels; the main menu switch uses the same values 0 to 6.
     */
    public byte menuCursor = 0;

    // Menu text labels (indices 0-6)
    public String[] menuLabels = {"Play", "Level", "Sound", "Help", "About", "Exit", "Buy Now"};

    // Sprite region tables: {srcX, srcY, width, height}
    static int[][] tileRects = {
        {0, 48, 24, 24},   {24, 48, 24, 24},  {48, 48, 24, 24},  {72, 48, 24, 24},  {96, 48, 24, 24},
        {0, 72, 24, 24},   {24, 72, 24, 24},  {48, 72, 24, 24},  {72, 72, 24, 24},  {96, 72, 24, 24}
    };
    static int[][] iconRects = {
        {60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12},
        {120, 132, 12, 12} ,{132, 132, 12, 12},{144, 132, 12, 12},{0, 144, 12, 12},  {12, 144, 12, 12}
    };

    static int[] jumpOffsets;

    static String[] musicTrackNames;

    static int[][] bannerRects;

    static int[] digitFrames;

    static int[][] actorTable;
    static int[][] layoutTable;

    static int[][] enemyMap;

    static int[][] enemyTable;

    static int[][] bulletTable;

    static int[][] carData;

    static int[][] flyFrames;

    static int[][] bonusFrames;

    static int[] laneOrder;

    static Frogger25th game;

    static Graphics graphics;

    static Random random;

    static Image[] images;

    // Drawing origin added by the offset drawing helpers
    static int offsetX;

    static int offsetY;

    // Current screen: 1 = main menu, 2 = help pages, 3 = about pages, 4 = exit confirmation, 5 = in game
    static int screenState;

    static boolean soundOn;

    static boolean classicMode;

    static boolean evolutionMode;

    static boolean paused;

    static boolean animFlagA;

    // Highest selectable level
    static int maxLevel;

    // Level chosen in the menu (1-based)
    static int currentLevel;

    /**
     * While true, in-game keys are dropped.
     */
    static boolean busy;

    // True while the game is paused
    static boolean exitRequested;

    // Page shown on the about screen
    static int menuCursor2;

    // Page shown on the help screen
    static int creditsHoldTicks;

    // Soft key label strings (left and right)
    public String leftSoftLabel = "";

    public String bodyMessage = "";

    /**
     * Set once exit is confirmed on screen 4.
     */
    boolean exitRequested2 = false;
    /**
     * Set when help closes back into the paused game.
     */
    boolean exitChoiceMade = false;

    /**
     * Coordinates are shifted by the drawing origin; width and height are not.
     */
    private static void drawRoundRectOffset(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x + offsetX, y + offsetY, width, height, arcWidth, arcHeight);
    }
    private static void setClipOffset(int x, int y, int width, int height) {
        graphics.setClip(x + offsetX, y + offsetY, width, height);
    }

    // -------------------------------------------------------------------------
    // Bitmap font text helpers
    // -------------------------------------------------------------------------

    private static void drawSmallTextLeft(String s, int x, int y) {
        // A size of -1 selects the bitmap font.
        drawTextLeft(-1, x, y, s);
    }

    private static void drawSmallTextCenter(String s, int x, int y) {
        drawTextCenter(-1, x, y, s);
    }

    private static void drawSmallTextRight(String s, int x, int y) {
        drawTextRight(-1, x, y, s);
    }

    private static void drawSpriteRegion(int page, int x, int y, int srcX, int srcY, int w, int h) {
        drawSprite(page, x, y, w, h, srcX, srcY);
    }

    // -------------------------------------------------------------------------
    // Random number utilities
    // -------------------------------------------------------------------------

    private static int randomBelow(int n) {
        int t1 = random.nextInt();
        int position = t1;
        int t2 = t1;
        position = absValue(t1);
        // n must be positive; 0 throws ArithmeticException.
        return position % n;
    }

    private int randomInRange(int low, int high) {
        // Both ends are inclusive: low 2, high 5 gives a span of 4 and results 2 to 5.
        int j = high + 1 - low;
        return low + randomBelow(j);
    }
    // -------------------------------------------------------------------------
    // Fixed-point helpers (12 fractional bits)
    // -------------------------------------------------------------------------

// Fixed-point: fixed → int
    private static int fixedToInt(int nFixed) {
        // Arithmetic shift rounds toward minus infinity: 6144 (1.5) gives 1, but -1 gives -1, not
        // 0.
        return nFixed >> 12;
    }

// Fixed-point: int → fixed
    private static int intToFixed(int n) {
        return n << 12;
    }

    /**
     * Same as intToFixed: 3 becomes 12288.
     */
    private static int toFixedPoint(int a) {
        return intToFixed(a);
    }

// Fixed-point divide: (ii2 * 4096) / iii
    private static int fixedDivide(int ii2, int iii) {
        // ii2 is shifted before dividing so the quotient keeps 12 fractional bits; fixedDivide(1,
        // 2) = 2048 = 0.5. |ii2| of 2^19 or more overflows the shift, and iii of 0 throws
        // ArithmeticException.
        return (ii2 << 12) / iii;
    }

// -------------------------------------------------------------------------
// Utility: max / abs
// -------------------------------------------------------------------------
    private static int max(int x, int y) {
        // On a tie x is returned.
        return y > x ? y : x;
    }

    private static int absValue(int value) {
        return value < 0 ? -value : value;
    }

// Square root of a fixed-point value, ten Newton iterations
    private static int fixedSqrt(long x1) {
        // Arguments are 12-bit fixed point; + binds tighter than >>, so the first guess is (x1 +
        // 1.0) / 2, and x1 << 12 makes sqrt(x2) come out in the same format. Example: 4.0 (16384)
        // starts at 10240 and goes 8396, 8194, 8192 = 2.0. An input of 0 returns 2, because each
        // step only halves the starting 2048.
        long k = x1 + 4096 >> 1;
        long x2 = x1 << 12;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        return (int) k;
    }

    // -------------------------------------------------------------------------
    // String / text drawing primitives
    // -------------------------------------------------------------------------

    private static int textLength(String s) {
        return s.length();
    }

    private static int charAtIndex(String s, int index) {
        return (int) s.charAt(index);
    }

    private static int indexOfChar(String s, int ch) {
        return (int) s.indexOf(ch);
    }

    private static int drawWrappedText(int x, int y, String text, boolean drawChars) {
        // Bitmap font on image page 9 with 8 by 8 cells.
        return drawWrappedTextScaled(x, y, text, drawChars, 8, 8, 9);
    }

// Draws (or only measures) text in the bitmap font and returns the widest line's width.
// Glyph rows on the sheet: 0 digits, 1 a-m, 2 n-z, 3 A-M, 4 N-Z, 5-7 punctuation.
    private static int drawWrappedTextScaled(int x, int y, String text, boolean drawChars, int cellW, int cellH, int pageIdx) {
        int x0 = x;     // saved left margin
        int monuments = 0;

        int charCount = textLength(text);

        for (int pos = 0; pos < charCount; pos++) {
            int ch = charAtIndex(text, pos);

            int offset = 0;
            int rowOffset = 0;
            int page = pageIdx;
            int w = cellW;     // default advance = cell width

            if (48 <= ch && ch <= 57) {
                offset = w * (ch - 48);
            } else if (97 <= ch && ch <= 122) {
                if (ch < 110) {
                    offset = w * (ch - 97);
                    rowOffset = cellH;
                } else {
                    // Lowercase splits at 'n' across two rows; 'q' is column 3, so x 24, y 16.
                    offset = w * (ch - 110);
                    rowOffset = cellH * 2;
                }
            } else if (65 <= ch && ch <= 90) {
                if (ch < 78) {
                    offset = w * (ch - 65);
                    rowOffset = cellH * 3;
                } else {
                    offset = w * (ch - 78);
                    rowOffset = cellH * 4;
                }
            } // Space: not drawn, narrower advance
            else if (32 == ch) {
                page = 0;
                w -= 4;
            } else if (indexOfChar("+-=<>[];:,.!?", ch) >= 0) {
                // Column is the character's index in the string times the cell width. '.' is index
                // 10, so it is taken from x 80 on row 40 with 8-pixel cells.
                offset = w * indexOfChar("+-=<>[];:,.!?", ch);
                rowOffset = cellH * 5;
            } else if (indexOfChar("#$%&*()_|{}'\"", ch) >= 0) {
                offset = w * indexOfChar("#$%&*()_|{}'\"", ch);
                rowOffset = cellH * 6;
            } else if (indexOfChar("\\/~^`@", ch) >= 0) {
                offset = w * indexOfChar("\\/~^`@", ch);
                rowOffset = cellH * 7;
            } // Tab: not drawn, four cells wide
            else if (9 == ch) {
                page = 0;
                w *= 4;
            } // Newline: back to the left margin, one cell lower
            else if (10 == ch) {
                page = 0;
                // Width of the finished line is recorded before x is reset, so the widest line
                // wins.
                monuments = max(monuments, x - x0);
                // Set one cell left because the advance below runs for the newline too. With
                // 8-pixel cells the next line starts at x0 - 1.
                x = x0 - w;
                y += cellH;
            } else {
                page = 0;
            }

            // Only glyph rows use a page above 0. Space, tab, newline and unknown characters move
            // the pen but draw nothing.
            if (drawChars && page > 0) {
                drawSpriteRegion(page, x, y, offset, rowOffset, w, cellH);
            }

            // Glyphs advance 7/8 of their cell, so neighbours overlap by one pixel. With 8-pixel
            // cells a letter moves 7, a space 3, a tab 28. The returned width is the sum of
            // advances, so "Hi" measures 14.
            x += w * 7 / 8;
        }

        monuments = max(monuments, x - x0);
        return monuments;
    }

    /**
     * Size 8 maps to the bold small system font in getFont.
     */
    private static int getDefaultSize() {
        return 8;
    }

// A negative size means the bitmap font, otherwise a system font
    private static int textWidth(int fontSize, String text) {
        int dist = 0;

        // Null text measures 0.
        if (null != text) {
            if (fontSize < 0) {
                // Bitmap font: measure without drawing
                dist = drawWrappedText(0, 0, text, false);
            } else {
                // MIDP font: use stringWidth
                Font font = getFont(fontSize);
                dist = font.stringWidth(text);
            }
        }

        return dist;
    }

// Sizes 7 and 8 fall back to 3, 6 to 5;
//   5 → system, bold, large
//   4 → system, bold, medium
//   3 → system, bold, small
//  else → system, plain, small
    private static Font getFont(int size) {
        if (8 == size) {
            return getFont(3);
        }
        if (7 == size) {
            return getFont(3);
        }
        if (6 == size) {
            return getFont(5);
        }
        if (5 == size) {
            return Font.getFont(0, 1, 16);
        }
        if (4 == size) {
            return Font.getFont(0, 1, 0);
        }
        if (3 == size) {
            return Font.getFont(0, 1, 8);
        } else {
            return Font.getFont(0, 0, 8);
        }
    }

// Text colour:
//   6 → 0xEEDD00 (yellow)
//   7 → 0xEE0011 (red)
//   8 → 0x1155BB (blue)
//   else → 0xAAAAAA (grey)
    private static int getFontColor(int size) {
        if (6 == size) {
            return 15654144;
        }
        if (7 == size) {
            return 15597585;
        }
        if (8 == size) {
            return 1136059;
        } else {
            return 11184810;
        }
    }

// align: 0 = left, 1 = centred, 2 = right
    private static int drawTextAligned(int size, int x, int y, String text, int align) {
        int dist = 0;

        if (size < 0) {
            // Bitmap font path
            if (0 == align) {
                dist = drawWrappedText(x, y, text, true);
            } else if (1 == align) {
                // Centred: measure, then draw shifted left by half the width
                dist = drawWrappedText(x, y, text, false);
                // Bitmap text is centred by measuring first: a width of 14 draws from x - 7.
                dist = drawWrappedText(x - dist / 2, y, text, true);
            } else {
                // Right-aligned: measure, then draw shifted left by the width
                int w = drawWrappedText(x, y, text, false);
                dist = drawWrappedText(x - w, y, text, true);
            }
        } else {
            Font font = getFont(size);
            int color = getFontColor(size);

            // Clip is reset to the whole 132 by 160 area first, so a clip left by earlier drawing
            // cannot cut the text.
            setClipOffset(0, 0, 132, 160);
            graphics.setFont(font);

            // Black copy first, coloured text one pixel down-right on top
            graphics.setColor(0);
            if (0 == align) {
                graphics.drawString(text, x, y, 20);
                graphics.setColor(color);
                graphics.drawString(text, x + 1, y + 1, 20);
            } else if (1 == align) {
                graphics.drawString(text, x, y, 17);
                graphics.setColor(color);
                graphics.drawString(text, x + 1, y + 1, 17);
            } else {
                graphics.drawString(text, x, y, 24);
                graphics.setColor(color);
                graphics.drawString(text, x + 1, y + 1, 24);
            }

            dist = font.stringWidth(text);
        }

        return dist;
    }

    private static int drawTextLeft(int size, int x, int y, String text) {
        return drawTextAligned(size, x, y, text, 0);
    }

    private static int drawTextCenter(int size, int x, int y, String text) {
        return drawTextAligned(size, x, y, text, 1);
    }

    private static int drawTextRight(int size, int x, int y, String text) {
        return drawTextAligned(size, x, y, text, 2);
    }



    // -------------------------------------------------------------------------
    // Leaves the pause state and restarts sound
    // -------------------------------------------------------------------------
    private void startSoundEngine() {
        exitRequested = false;
        classicMode = false;
        playPendingTrack();
        // If the next track cannot be queued, playMusic is used instead.
        boolean ok = queueNextTrack();
        if (!ok) {
            System.out.println("csl fail");
            playMusic();
        } else {
            System.out.println("csl started");
        }
        showMessage("", "Pause");
    }

    // -------------------------------------------------------------------------
    // Soft key handling for each screen
    // -------------------------------------------------------------------------
    private void handleKey(int keyCode) {
        switch (screenState) {
            case 2:
                // Help pages: -6 steps back, other keys forward; leaving returns to the menu or the paused game
                if (keyCode == -6) {
                    // creditsHoldTicks runs 0 to 7. Going back from 0 or forward from 7 leaves the
                    // help screen and resets it to 0, so the next visit starts on the first page.
                    if (creditsHoldTicks > 0) {
                        creditsHoldTicks--;
                    } else {
                        creditsHoldTicks = 0;
                        // When help was opened from the paused game, closing it returns to the
                        // game screen rather than the menu.
                        if (exitRequested) {
                            exitChoiceMade = true;
                            screenState = 5;
                            showMessage("", "Resume");
                        } else {
                            screenState = 1;
                            showMessage("", "Select");
                        }
                    }
                } else if (creditsHoldTicks < 7) {
                    creditsHoldTicks++;
                } else {
                    creditsHoldTicks = 0;
                    if (exitRequested) {
                        exitChoiceMade = true;
                        screenState = 5;
                        showMessage("", "Resume");
                    } else {
                        screenState = 1;
                        showMessage("", "Select");
                    }
                }
                break;

            case 3:
                // About pages: navigate pages, go back
                if (keyCode == -6) {
                    // About pages run 0 to 6 and reset to 0 on leaving.
                    if (menuCursor2 > 0) {
                        menuCursor2--;
                    } else {
                        menuCursor2 = 0;
                        screenState = 1;
                        showMessage("", "Select");
                    }
                } else if (menuCursor2 < 6) {
                    menuCursor2++;
                } else {
                    menuCursor2 = 0;
                    screenState = 1;
                    showMessage("", "Select");
                }
                break;
            case 13:
                if (keyCode == -7) {
                    screenState = 5;
                    showMessage("", "Resume");
                    menuCursor = 0;
                    return;
                }
                break;

            case 1:
                // Main menu: -7 activates the highlighted entry
                if (keyCode == -7) {
                    switch (menuCursor) {
                        case 0:
                            menuCursor = 0;
                            startGame2();
                            break;

                        case 1:
                            // Level select: increment level (cycling)
                            if (currentLevel < maxLevel) {
                                currentLevel++;
                            } else {
                                currentLevel = 1;
                            }
                            break;

                        case 2:
                            // Toggle sound
                            soundOn = !soundOn;
                            // The new sound setting is saved before the player is started or
                            // released.
                            saveSettings();
                            if (soundOn) {
                                playMusic();
                                classicMode = true;
                            } else {
                                releasePlayer();
                                soundOn = false;
                            }
                            break;

                        case 3:
                            // Help
                            screenState = 2;
                            showMessage("Back", "Next");
                            break;

                        case 4:
                            // About
                            screenState = 3;
                            showMessage("Back", "Next");
                            break;

                        case 5:
                            // Exit → confirm dialog
                            screenState = 4;
                            showMessage("No", "Yes");
                            break;

                        case 6:
                            // Buy Now → same confirm dialog
                            screenState = 4;
                            showMessage("No", "Yes");
                            break;
                    }
                    return;
                }
                break;
            case 4:
                // Confirm exit dialog
                if (keyCode == -6) {
                    // No → go back to menu
                    screenState = 1;
                    showMessage("", "Select");
                }
                if (keyCode == -7) {
                    // Yes → notify the MIDlet and flag the exit
                    game.endDemo();
                    exitRequested2 = true;
                }
                
                break;

            case 5:
                // In game: -7 toggles pause
                if (animFlagA) 
                    break; /* out */
                if (busy) 
                    return;    
                if (keyCode == -7) {
                    exitRequested = !exitRequested;
                    if (exitRequested) {
                        stopMusic();
                        showMessage("", "Resume");
                    } else {
                        // Resuming goes through startSoundEngine, which also clears exitRequested
                        // again.
                        startSoundEngine();
                    }
                    // Redrawn so the panel reflects the new pause state at once.
                    drawHudPanel();
                } 
                break;

                    
        }
    }

    // -------------------------------------------------------------------------
    // Draws the soft key labels; in game they get a black backing first
    // -------------------------------------------------------------------------
    private void drawSoftKeys() {
        if (bodyMessage != null && bodyMessage != "") {
            // In game, each label's half of the bottom strip from y 148 is blacked out first, so
            // the text is not drawn over play graphics.
            if (screenState == 5 || screenState == 13) {

                graphics.setColor(0);
                setClipOffset(66, 148, 66, 160);
                fillRectOffset(66, 148, 66, 160);
            }
            // Right label is right-aligned at x 126, left label starts at x 3.
            drawSmallTextRight(bodyMessage, 126, 148);
        }
        if (leftSoftLabel != null && leftSoftLabel != "") {
            if (screenState == 5 || screenState == 13) {
                graphics.setColor(0);
                setClipOffset(0, 148, 66, 160);
                fillRectOffset(0, 148, 66, 160);
            }
            drawSmallTextLeft(leftSoftLabel, 3, 148);
        }
        
    }

    }

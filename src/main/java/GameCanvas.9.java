import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    static int endAnimation = 0;
    public String[] pauseMenuItems = {"Resume", "Sound", "Help", "Main Menu"};
    static int[][] buttonRects = {{0, 0, 78, 24}, {84, 0, 66, 24}, {0, 24, 72, 24}, {72, 24, 60, 24}, {48, 168, 39, 12},
            {120, 72, 27, 12}, {120, 168, 12, 12}, {132, 168, 12, 12}, {108, 168, 12, 12}, {96, 168, 12, 12}};
    static int[][] tileRects = {{0, 48, 24, 24}, {24, 48, 24, 24}, {48, 48, 24, 24}, {72, 48, 24, 24}, {96, 48, 24, 24},
            {0, 72, 24, 24}, {24, 72, 24, 24}, {48, 72, 24, 24}, {72, 72, 24, 24}, {96, 72, 24, 24}};
    static int[] rowOffsets;
    static int[][] bonusTable;
    static int[][] enemyMap;
    static String[] creditsLines;
    static int[][] borderRects;
    static Graphics graphics;
    static RecordStore recordStore;
    static Random random;
    static Player musicPlayer;
    static Image[] images;
    Image[] creditImages;
    static int screenW;
    static int offsetX;
    static int backdropColumns;
    static int offsetY;
    static int killedByTimeout;
    static byte[] gameState;
    static int[][] actors;
    static int objectCount;
    static int playerIndex;
    static boolean animActive;
    static int animKind;
    static boolean animFlagA;
    static boolean animFlagB;
    static boolean animFlagC;
    static boolean actionPending;
    static int backdropIndex;
    static int currentLevel;
    static int[][] doorBounds;
    static boolean isBusy;
    static boolean busy;
    static boolean hudVisible;
    static boolean bonusSpawned;
    static boolean paused;
    static boolean clipPlayer;
    static boolean frogAlive;
    static int screenMode;
    static int jumpHeight;
    static boolean finished;
    boolean forceRedraw = false;

    private void drawGame() {
        if (paused) {
            drawPauseMenu();
        }
        // the playfield is only redrawn while running, or once when a redraw is forced
        if (!paused || forceRedraw) {
            if (screenMode == 0) {
                for (int column = 0; column < 6; column++) {
                    // Six 24-pixel strips at x 0, 24, ..., 120 fill the width, and the height ends
                    // 24 pixels above 160: 136 when toScreenY(0) is 0, matching the 136 cull limit
                    // below.
                    drawImageRegion(backdropIndex, toScreenX(column * 12 * 2), toScreenY(0), 24, -toScreenY(0) + 160 - 24, 0, 0);
                }
            } else {
                drawImageRegion(backdropIndex, toScreenX(0), toScreenY(0), backdropColumns * 2, -toScreenY(0) + 160 - 24, 0, 0);
            }
            if (hudVisible) {
                drawHudBar();
            }
            if (isBusy) {
                drawBusyBackground();
            }
            drawLanes();
            if (screenMode == 1) {
                drawMenuBackground();
                for (int index = 0; index < objectCount; index++) {
                    int screenX = toScreenX(fixedToInt(actors[index][0]));
                    int screenY = toScreenY(fixedToInt(actors[index][1]));
                    int width = actors[index][2];
                    int height = actors[index][3];
                    // Only actors that overlap the playfield are drawn; the right-hand test comes
                    // down to screenX being at most 132.
                    if (screenX >= -width && screenX + width <= 132 + width && screenY <= 136 && screenY + height >= 0) {
                        drawActor(index);
                    }
                }
                if (animActive) {
                    drawActor(playerIndex);
                }
            } else {
                // The door's top y is divided into 12-pixel rows, so a y of 30 gives row 2.
                int doorRow = doorBounds[0][1] / 12;
                int playerRow;
                // The sorting row follows the ground position: with no action pending, the jump
                // height is taken off y; otherwise the bottom edge, y plus height, is used.
                if (!actionPending) {
                    playerRow = toRow(fixedToInt(actors[playerIndex][1]) - jumpHeight);
                } else {
                    playerRow = toRow(fixedToInt(actors[playerIndex][1]) + actors[playerIndex][3]);
                }
                // player drawn beneath the other actors
                if ((playerRow >= doorRow || currentLevel == 2 && playerRow == doorRow) && (!animActive || animKind != 0)) {
                    if (clipPlayer) {
                        int playerX = fixedToInt(actors[playerIndex][0]);
                        int playerY = toScreenY(fixedToInt(actors[playerIndex][1]));
                        int width = actors[playerIndex][2];
                        int height = actors[playerIndex][3];
                        if (playerX >= -width && playerX + width <= 132 + width && playerY <= 136 && playerY + height > 0) {
                            drawActor(playerIndex);
                        }
                    } else {
                        drawActor(playerIndex);
                    }
                }
                for (int index = 0; index < objectCount; index++) {
                    // Actors whose field 6 is 27 are never drawn in this mode.
                    if (actors[index][6] != 27) {
                        int screenX = fixedToInt(actors[index][0]);
                        int screenY = toScreenY(fixedToInt(actors[index][1]));
                        int width = actors[index][2];
                        int height = actors[index][3];
                        // Here the bottom edge must lie in 1..136, so an actor reaching below the
                        // playfield is skipped whole.
                        if (screenX >= -width && screenX + width <= 132 + width && screenY + height <= 136 && screenY + height > 0) {
                            drawActor(index);
                        }
                    }
                }
                // player drawn above the other actors
                if (playerRow < doorRow || animActive && animKind == 0 || currentLevel == 2 && playerRow > doorRow || playerRow == doorRow && animFlagC) {
                    if (clipPlayer) {
                        int playerX = fixedToInt(actors[playerIndex][0]);
                        int playerY = toScreenY(fixedToInt(actors[playerIndex][1]));
                        int width = actors[playerIndex][2];
                        int height = actors[playerIndex][3];
                        if (playerX >= -width && playerX + width <= 132 + width && playerY + height <= 136 && playerY + height > 0) {
                            drawActor(playerIndex);
                        }
                    } else {
                        drawActor(playerIndex);
                    }
                }
            }
            if (bonusSpawned) {
                drawBonus();
            }
            drawHud();
            // The busy overlay takes precedence, so the overlay and the busy dialog are never both
            // drawn in one frame.
            if (isBusy) {
                drawBusyOverlay();
            } else if (busy) {
                drawBusyDialog();
            }
            if (animFlagA) {
                drawAnimA();
            }
            // Animation B stays hidden while animation A shows, while paused, or while the player
            // is clipped.
            if (animFlagB && !animFlagA && !paused && !clipPlayer) {
                drawAnimB();
            }
            if (frogAlive && !busy) {
                drawFrogStatus();
            }
            if (clipPlayer) {
                drawScrollOverlay();
            }
            // The level message appears only on levels 1, 4 and 7, and only once finished is set.
            if ((currentLevel == 1 || currentLevel == 4 || currentLevel == 7) && finished) {
                drawLevelMessage();
            }
            // Clearing the flag here means a forced redraw paints the playfield for one frame
            // only; later paused frames show just the pause menu.
            if (forceRedraw) {
                forceRedraw = false;
            }
        }
    }
}

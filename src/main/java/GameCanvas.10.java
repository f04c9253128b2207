import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable
{

    static int state = 0;
    public byte menuCursor = 0;
    public String pauseMenuItems[] = {"Resume", "Sound", "Help", "Main Menu"};
    static int buttonRects[][] = {
        {0, 0, 78, 24},
        {84, 0, 66, 24},
        {0, 24, 72, 24},
        {72, 24, 60, 24},
        {48, 168, 39, 12},
        {120, 72, 27, 12},
        {120, 168, 12, 12},
        {132, 168, 12, 12},
        {108, 168, 12, 12},
        {96, 168, 12, 12}
    };
    static int iconRects[][] = {
        {60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12},
        {120, 132, 12, 12}, {132, 132, 12, 12}, {144, 132, 12, 12}, {0, 144, 12, 12}, {12, 144, 12, 12}
    };
    static int[] sequence;
    static int[][] carFrames2;
    static int[][] carFrames;
    static int[][] bonusTable2;
    static int[][] turtleFrames;
    static int[][] turtleFramesAlt;
    static int[][] turtleFramesExtra;
    static int[] logRect;
    static int[][] gatorHeadFrames;
    static int[][] gatorTailFrames;
    static int[][] gatorHeadFramesFlipped;
    static int[][] gatorTailFramesFlipped;
    static int[][] gatorBodyFrames;
    static int[][] flowFramesLeft;
    static int[][] flowFramesRight;
    static int[][] critterFrames;
    static int[][] snakeFrames;
    static int[] snakeSegmentOrder;
    static int[][] lilyPadFrames;
    static int[][] flyFrames;
    static int[][] blinkFrames;
    static int[][] bikeFrames;
    static int[][] bikeFramesReversed;
    static int[][] boxFrames;
    static int[][] croakFrames;
    static int[][] leverFrames;
    static int[][] leverFramesAlt;
    static int[][] gateFrames;
    static int[][] animalTable;
    static int[][] rowFrames;
    static int[][] truckFramesLeft;
    static int[][] truckFramesRight;
    static int[][] busFramesLeft;
    static int[][] busFramesRight;
    static int[] jumpFrameUp;
    static int[] jumpFrameUpAlt;
    static int[] adTimers;
    static int[] flowOffsets;
    static int[][] digitRects;
    static int[][] animTable;
    static int[][] bonusRects;
    static int[][] pickupFrames;
    static int[][] sliderFramesForward;
    static int[][] sliderFramesBackward;
    static int[][] laneTable;
    static int[][] ammoTable;
    static int[][] effectTable;
    static int[][] bugSprites;
    static int[][] bonusTable;
    static Frogger25th midlet;
    /**
     * Column layout as read here: 0 and 1 are fixed-point x and y, 2 and 3 are pixel width and
     * height, 4 is compared with 2 and 3 to choose a facing, 6 selects the drawing case, and 7, 8
     * and 11 pick frames or variants per case.
     */
    static int[][] actors;
    static int hopPhase;
    static int animState;
    static boolean animActive;
    static boolean animFlagB;
    static int homeCount;
    static int coinBonus;
    static int gatorHeadFrame;
    static int gatorTailFrame;
    static int flowFrame;
    static int animStart;
    static int animEnd;
    static int blinkPhase;
    static int bikeIndex;
    static int boxMoveTimer;
    static int counterS;
    static int counterT;
    static int mapWidth;
    static byte[] tileMap;
    static boolean hasSnakes;
    static int carryStep;

    // Draws one actor by its type; every sprite is clipped at the bottom of the play area (y = 136).
    private static void drawEntity(int entity) {
        int y;
        int x;
        int imgX = 0;
        int imgY = 0;
        int tileY = 0;
        int tileX = 0;
        int tileX2 = 0;
        int tileY2 = 0;
        int width = 0;
        int height = 0;

        // Every case clips with 136 - y. An actor whose top is at or below y = 136 therefore
        // reaches drawSprite with a zero or negative height.
        switch (actors[entity][6]) {
        case 0: {
            // The actor's pixel width sets how many 12-px pieces are drawn. Under 24 gives one,
            // under 36 gives two, anything wider gives three. For example, width 30 gives pieces
            // at x and x + 12.
            int segments = actors[entity][2] < 24 ? 1 : (actors[entity][2] < 36 ? 2 : 3);
            for (int i = 0; i < segments; i++) {
                int type;
                // A positive column 7 takes the frame from coinBonus, otherwise from homeCount.
                // Facing 2 adds 9 to reach the second half of turtleFrames, but in the coinBonus
                // branch only while coinBonus is below 2. turtleFrames must hold at least 9 + the
                // largest index used.
                if (actors[entity][7] > 0) {
                    type = (coinBonus < 2 && actors[entity][4] == 2) ? coinBonus + 9 : coinBonus;
                } else {
                    type = actors[entity][4] == 2 ? 9 + homeCount : homeCount;
                }
                x = relativeX(fixedToInt(actors[entity][0]) + 12 * i);
                y = relativeY(fixedToInt(actors[entity][1]));
                width = 12;
                height = 12;
                tileY = turtleFrames[type][0];
                tileX = turtleFrames[type][1];
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, width, height, tileY, tileX);
            }
            break;
        }
        case 1: {
            // Width thresholds of 36, 48 and 60 give 1 to 4 middle pieces. One head and one tail
            // are always added, so width 40 draws head, 1 middle and tail.
            int segments = actors[entity][2] < 36 ? 1 : (actors[entity][2] < 48 ? 2 : (actors[entity][2] < 60 ? 3 : 4));
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = logRect[2];
            height = logRect[3];
            tileY = logRect[0];
            tileX = logRect[1];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            // Middle pieces take their source from one logRect width to the right of the head, and
            // the tail from two widths to the right. All pieces share the height clipped once
            // above.
            for (int i = 1; i < segments; i++) {
                drawSprite(1, relativeX(fixedToInt(actors[entity][0]) + logRect[2] * i), y, width, height, logRect[0] + logRect[2], tileX);
            }
            drawSprite(1, relativeX(fixedToInt(actors[entity][0]) + logRect[2] * segments), y, width, height, logRect[0] + logRect[2] * 2, tileX);
            return;
        }
        case 2: {
            y = relativeY(fixedToInt(actors[entity][1]));
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            // The three 12-px pieces mirror with facing. Facing 2 puts the head at x and the tail
            // at x + 24. Any other facing swaps them and uses the flipped tables. The body always
            // sits at x + 12.
            if (actors[entity][4] == 2) {
                drawSprite(1, relativeX(fixedToInt(actors[entity][0])), y, 12, height, gatorHeadFrames[gatorHeadFrame][0], gatorHeadFrames[gatorHeadFrame][1]);
                drawSprite(1, relativeX(fixedToInt(actors[entity][0]) + 24), y, 12, height, gatorTailFrames[gatorTailFrame][0], gatorTailFrames[gatorTailFrame][1]);
            } else {
                drawSprite(1, relativeX(fixedToInt(actors[entity][0]) + 24), y, 12, height, gatorHeadFramesFlipped[gatorHeadFrame][0], gatorHeadFramesFlipped[gatorHeadFrame][1]);
                drawSprite(1, relativeX(fixedToInt(actors[entity][0])), y, 12, height, gatorTailFramesFlipped[gatorTailFrame][0], gatorTailFramesFlipped[gatorTailFrame][1]);
            }
            drawSprite(1, relativeX(fixedToInt(actors[entity][0]) + 12), y, 12, height, gatorBodyFrames[0][0], gatorBodyFrames[0][1]);
            return;
        }
        case 3:
        case 10: {
            int segments = actors[entity][2] < 24 ? 1 : (actors[entity][2] < 36 ? 2 : 3);
            y = relativeY(fixedToInt(actors[entity][1]));
            for (int i = 0; i < segments; i++) {
                int snakeX, snakeY;
                // A two-piece actor uses order entries 1 and 2, skipping entry 0. Column 7 equal
                // to 1 repeats entry 1 for every piece. Otherwise entries 0 to segments - 1 are
                // used. snakeSegmentOrder needs at least three entries.
                if (segments == 2) {
                    snakeX = snakeFrames[snakeSegmentOrder[i + 1]][0];
                    snakeY = snakeFrames[snakeSegmentOrder[i + 1]][1];
                } else if (actors[entity][7] == 1) {
                    snakeX = snakeFrames[snakeSegmentOrder[1]][0];
                    snakeY = snakeFrames[snakeSegmentOrder[1]][1];
                } else {
                    snakeX = snakeFrames[snakeSegmentOrder[i]][0];
                    snakeY = snakeFrames[snakeSegmentOrder[i]][1];
                }
                x = relativeX(fixedToInt(actors[entity][0]) + 12 * i);
                height = 12;
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, 12, height, snakeX, snakeY);
            }
            break;
        }
        case 4:
        case 5: {
            y = relativeY(fixedToInt(actors[entity][1]));
            height = 6;
            if (y + height > 136) {
                height = 136 - y;
            }
            // Pieces here are 18 px wide and 6 px tall. Under 36 px of width draws one piece,
            // otherwise two.
            int segments = actors[entity][2] < 36 ? 1 : 2;
            // Facings other than 2 and 3 leave the source at 0, 0.
            if (actors[entity][4] == 2) {
                tileY = flowFramesLeft[flowFrame][0];
                tileX = flowFramesLeft[flowFrame][1];
            } else if (actors[entity][4] == 3) {
                tileY = flowFramesRight[flowFrame][0];
                tileX = flowFramesRight[flowFrame][1];
            }
            for (int i = 0; i < segments; i++) {
                drawSprite(1, relativeX(fixedToInt(actors[entity][0]) + 18 * i), y, 18, height, tileY, tileX);
            }
            break;
        }
        case 6: {
            tileY = lilyPadFrames[actors[entity][7]][0];
            tileX = lilyPadFrames[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 7: {
            // A nonzero column 7 takes the frame from animEnd, adding 9 for facing 2 only while
            // animEnd is below 2. Otherwise the frame comes from animStart, always adding 9 for
            // facing 2. Column 8 values other than 0, 1 and 2 leave the source at 0, 0.
            int imgId = actors[entity][7] != 0 ? (animEnd < 2 && actors[entity][4] == 2 ? animEnd + 9 : animEnd) : (actors[entity][4] == 2 ? animStart + 9 : animStart);
            if (actors[entity][8] == 1) {
                tileY = turtleFramesAlt[imgId][0];
                tileX = turtleFramesAlt[imgId][1];
            } else if (actors[entity][8] == 0) {
                tileY = turtleFrames[imgId][0];
                tileX = turtleFrames[imgId][1];
            } else if (actors[entity][8] == 2) {
                tileY = turtleFramesExtra[imgId][0];
                tileX = turtleFramesExtra[imgId][1];
            }
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 8: {
            tileY = blinkFrames[blinkPhase][0];
            tileX = blinkFrames[blinkPhase][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 9: {
            tileY = snakeFrames[actors[entity][8]][0];
            tileX = snakeFrames[actors[entity][8]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 11: {
            if (actors[entity][4] == 3) {
                tileY = bikeFramesReversed[bikeIndex][0];
                tileX = bikeFramesReversed[bikeIndex][1];
            } else {
                tileY = bikeFrames[bikeIndex][0];
                tileX = bikeFrames[bikeIndex][1];
            }
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 12: {
            tileY = boxFrames[boxMoveTimer][0];
            tileX = boxFrames[boxMoveTimer][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 13: {
            int imgId = actors[entity][7] == 0 ? counterS : counterT;
            // Frame 4 is stepped back to 3 when pixelsToCells of column 1 is 0.
            if (imgId == 4 && pixelsToCells(actors[entity][1]) == 0) {
                imgId--;
            }
            tileY = croakFrames[imgId][0];
            tileX = croakFrames[imgId][1];
            // Each croakFrames row holds source x, source y, width, height and a vertical offset.
            // The offset is added before the screen conversion, so it moves the sprite within the
            // world.
            int offset = croakFrames[imgId][4];
            y = relativeY(fixedToInt(actors[entity][1]) + offset);
            x = relativeX(fixedToInt(actors[entity][0]));
            width = croakFrames[imgId][2];
            height = croakFrames[imgId][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 15: {
            tileY = snakeFrames[actors[entity][7]][0];
            tileX = snakeFrames[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 16: {
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, 12, 72);
            return;
        }
        case 17: {
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            // The sprite extends 6 px below the actor's stored height.
            height = actors[entity][3] + 6;
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, 84, 0);
            return;
        }
        case 18: {
            int imgX2;
            int imgY2;
            // The sign of column 11 picks the frame set. Above zero uses the forward frames, while
            // zero or below uses the backward frames.
            if (fixedToInt(actors[entity][11]) > 0) {
                imgX2 = sliderFramesForward[actors[entity][8]][0];
                imgY2 = sliderFramesForward[actors[entity][8]][1];
            } else {
                imgX2 = sliderFramesBackward[actors[entity][8]][0];
                imgY2 = sliderFramesBackward[actors[entity][8]][1];
            }
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            // A 24-px-wide actor is drawn as two 12-px halves. The second half's source lies 24 px
            // right of the first, so the sheet does not hold it as one 24-px block.
            if (width == 24) {
                drawSprite(10, x, y, 12, height, imgX2, imgY2);
                drawSprite(10, x + 12, y, 12, height, imgX2 + 24, imgY2);
                return;
            }
            drawSprite(10, x, y, width, height, imgX2, imgY2);
            return;
        }
        case 19: {
            y = relativeY(fixedToInt(actors[entity][1]));
            height = 18;
            x = relativeX(fixedToInt(actors[entity][0]));
            // The map is indexed with the x-derived value as the row (times mapWidth) and
            // y-derived value + 1 as the column. A column outside 0 to mapWidth - 1 is treated as
            // tile 16.
            int row = pixelsToTiles(fixedToInt(actors[entity][0])) * mapWidth;
            int col = pixelsToCells(fixedToInt(actors[entity][1])) + 1;
            byte tile = col > -1 && col < mapWidth ? tileMap[row + col] : 16;
            // Any tile other than 0 to 4 and 10 below the actor cuts the 18-px sprite to 12 px.
            // That includes the out-of-range value 16.
            if (tile != 0 && tile != 1 && tile != 2 && tile != 3 && tile != 4 && tile != 10) {
                height -= 6;
            }
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, 12, height, 60, 0);
            return;
        }
        case 20: {
            tileY = flyFrames[actors[entity][7]][0];
            tileX = flyFrames[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 21: {
            int imageX, imageY;
            // Column 7 equal to 79 selects digitRects, and any other value selects animTable. Both
            // are indexed by column 8.
            if (actors[entity][7] == 79) {
                imageX = digitRects[actors[entity][8]][0];
                imageY = digitRects[actors[entity][8]][1];
            } else {
                imageX = animTable[actors[entity][8]][0];
                imageY = animTable[actors[entity][8]][1];
            }
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, imageX, imageY);
            return;
        }
        case 22:
        case 23: {
            // Only the four combinations of type 22 or 23 with column 7 of 0 or 1 set a source.
            // Any other column 7 value draws from 0, 0.
            if (actors[entity][6] == 22 && actors[entity][7] == 0) {
                imgX = jumpFrameUp[0];
                imgY = jumpFrameUp[1];
            } else if (actors[entity][6] == 22 && actors[entity][7] == 1) {
                imgX = jumpFrameUpAlt[0];
                imgY = jumpFrameUpAlt[1];
            } else if (actors[entity][6] == 23 && actors[entity][7] == 0) {
                imgX = adTimers[0];
                imgY = adTimers[1];
            } else if (actors[entity][6] == 23 && actors[entity][7] == 1) {
                imgX = flowOffsets[0];
                imgY = flowOffsets[1];
            }
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, imgX, imgY);
            return;
        }
        case 24: {
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            imgX = effectTable[actors[entity][7]][0];
            imgY = effectTable[actors[entity][7]][1];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, imgX, imgY);
            break;
        }
        case 25: {
            width = actors[entity][2];
            height = actors[entity][3];
            int row = pixelsToTiles(fixedToInt(actors[entity][0]));
            int col = pixelsToCells(fixedToInt(actors[entity][1]));
            // This bound holds only while col + 1 < mapWidth, which keeps the lookup inside the
            // same map row instead of spilling into the next one.
            if (row * mapWidth + col + 1 < row * mapWidth + mapWidth) {
                // Tile 16 in the next cell shortens the sprite by 6 px.
                if (tileMap[row * mapWidth + col + 1] == 16) {
                    height -= 6;
                }
            }
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            // Frames 3 and 4 grow 6 px upward, so y and height change together and the bottom edge
            // stays put.
            if (actors[entity][7] == 3 || actors[entity][7] == 4) {
                y -= 6;
                height += 6;
            }
            tileY = ammoTable[actors[entity][7]][0];
            tileX = ammoTable[actors[entity][7]][1];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, tileY, tileX);
            return;
        }
        case 26: {
            tileY = pickupFrames[actors[entity][7]][0];
            tileX = pickupFrames[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 27: {
            // Items are drawn before this actor, so anything drawn below lies over them.
            drawItems();
            // Columns 2 and 3 are written back from the chosen frame. The stored size therefore
            // follows whichever frame was last drawn, and other code reading the actor sees that
            // size.
            if (animActive) {
                tileY = bonusTable2[animState][0];
                tileX = bonusTable2[animState][1];
                actors[entity][2] = bonusTable2[animState][2];
                actors[entity][3] = bonusTable2[animState][3];
                tileX2 = bonusTable2[animState][4];
                tileY2 = bonusTable2[animState][5];
            } else if (animFlagB) {
                tileY = -1;
                tileX = -1;
                actors[entity][0] = -20;
                actors[entity][1] = 0;
                actors[entity][2] = 0;
                actors[entity][3] = 0;
            } else {
                if (hasSnakes) {
                    actors[entity][2] = animalTable[actors[entity][4]][2];
                    actors[entity][3] = animalTable[actors[entity][4]][3];
                    tileY = animalTable[actors[entity][4]][0];
                    tileX = animalTable[actors[entity][4]][1];
                    tileX2 = animalTable[actors[entity][4]][4];
                    tileY2 = animalTable[actors[entity][4]][5];
                } else {
                    // carFrames and carFrames2 store frames as pairs. hopPhase indexes the first
                    // value and hopPhase + 1 the second, and no draw offset is applied.
                    actors[entity][2] = carFrames[actors[entity][4]][hopPhase];
                    actors[entity][3] = carFrames[actors[entity][4]][hopPhase + 1];
                    tileY = carFrames2[actors[entity][4]][hopPhase];
                    tileX = carFrames2[actors[entity][4]][hopPhase + 1];
                    tileX2 = 0;
                    tileY2 = 0;
                }
            }

            x = relativeX(fixedToInt(actors[entity][0]) + tileX2);
            y = relativeY(fixedToInt(actors[entity][1]) + tileY2);
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);

            if (hasSnakes) {
                // rowFrames keeps four values per carryStep, starting at carryStep 1: source x,
                // source y, x offset and y offset. For example, carryStep 2 reads entries 4 to 7.
                // carryStep must be at least 1 or the index goes negative.
                imgX = rowFrames[actors[entity][4]][(carryStep - 1) * 4 + 0];
                imgY = rowFrames[actors[entity][4]][(carryStep - 1) * 4 + 1];
                tileX2 = rowFrames[actors[entity][4]][(carryStep - 1) * 4 + 2];
                tileY2 = rowFrames[actors[entity][4]][(carryStep - 1) * 4 + 3];
                // The extra strip is carryStep * 12 px long and placed by facing. Facing 0 ends at
                // the actor's top, 1 starts that far below, 2 starts that far to the right and 3
                // starts that far to the left. Facings outside 0 to 3 reuse the actor's own
                // position and size from the draw above.
                switch (actors[entity][4]) {
                case 0:
                    x = relativeX(fixedToInt(actors[entity][0]) + tileX2);
                    y = relativeY(fixedToInt(actors[entity][1]) - carryStep * 12 + tileY2);
                    width = 12;
                    height = carryStep * 12;
                    break;
                case 1:
                    x = relativeX(fixedToInt(actors[entity][0]) + tileX2);
                    y = relativeY(fixedToInt(actors[entity][1]) + carryStep * 12 + tileY2);
                    width = 12;
                    height = carryStep * 12;
                    break;
                case 2:
                    x = relativeX(fixedToInt(actors[entity][0]) + carryStep * 12 + tileX2);
                    y = relativeY(fixedToInt(actors[entity][1]) + tileY2);
                    width = carryStep * 12;
                    height = 12;
                    break;
                case 3:
                    x = relativeX(fixedToInt(actors[entity][0]) - carryStep * 12 + tileX2);
                    y = relativeY(fixedToInt(actors[entity][1]) + tileY2);
                    width = carryStep * 12;
                    height = 12;
                    break;
                }
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, width, height, imgX, imgY);
                return;
            }
            break;
        }
        case 28: {
            // The sprite starts 6 px above the actor and is 18 px tall, so the clip test uses 18
            // directly.
            y = relativeY(fixedToInt(actors[entity][1]) - 6);
            height = 18;
            x = relativeX(fixedToInt(actors[entity][0]));
            if (y + 18 > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, 12, height, 48, 0);
            return;
        }
        case 29: {
            tileY = critterFrames[actors[entity][7]][0];
            tileX = critterFrames[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 30: {
            // A column 8 value of 2 draws nothing. A value of 0 uses leverFrames, and any other
            // value uses leverFramesAlt.
            if (actors[entity][8] != 2) {
                if (actors[entity][8] == 0) {
                    tileY = leverFrames[actors[entity][7]][0];
                    tileX = leverFrames[actors[entity][7]][1];
                } else {
                    tileY = leverFramesAlt[actors[entity][7]][0];
                    tileX = leverFramesAlt[actors[entity][7]][1];
                }
                x = relativeX(fixedToInt(actors[entity][0]));
                y = relativeY(fixedToInt(actors[entity][1]));
                width = actors[entity][2];
                height = actors[entity][3];
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, width, height, tileY, tileX);
                return;
            }
            break;
        }
        case 31:
        case 38: {
            tileY = gateFrames[actors[entity][7]][0];
            tileX = gateFrames[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            // The 3-px lift is applied after the screen conversion.
            y = relativeY(fixedToInt(actors[entity][1])) - 3;
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 32:
        case 33: {
            // Facing 2 picks the left-hand tables and any other facing the right-hand ones. The
            // type (32 or 33) picks between the truck and bus sets.
            if (actors[entity][4] == 2) {
                if (actors[entity][6] == 32) {
                    tileY = truckFramesLeft[actors[entity][7]][0];
                    tileX = truckFramesLeft[actors[entity][7]][1];
                } else {
                    tileY = busFramesLeft[actors[entity][7]][0];
                    tileX = busFramesLeft[actors[entity][7]][1];
                }
            } else {
                if (actors[entity][6] == 32) {
                    tileY = truckFramesRight[actors[entity][7]][0];
                    tileX = truckFramesRight[actors[entity][7]][1];
                } else {
                    tileY = busFramesRight[actors[entity][7]][0];
                    tileX = busFramesRight[actors[entity][7]][1];
                }
            }
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, tileY, tileX);
            return;
        }
        case 34: {
            tileY = bonusRects[actors[entity][7]][0];
            tileX = bonusRects[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, tileY, tileX);
            return;
        }
        case 36: {
            // Only drawn while column 11 equals 1.
            if (actors[entity][11] == 1) {
                x = relativeX(fixedToInt(actors[entity][0]));
                y = relativeY(fixedToInt(actors[entity][1]));
                width = actors[entity][2];
                height = actors[entity][3];
                if (y + height > 136) {
                    height = 136 - y;
                }
                tileY = laneTable[actors[entity][4]][0];
                tileX = laneTable[actors[entity][4]][1];
                // Besides the screen clip, the bottom edge is capped at column 8 + 30 px, compared
                // in fixed point. For example, with column 8 at 100 px, y at 120 px and height 12,
                // the cap is 130. The bottom at 132 passes it, so height becomes 10.
                if (actors[entity][1] + toFixed(height) >= actors[entity][8] - toFixed(6) + toFixed(36)) {
                    height = fixedToInt(actors[entity][8] - toFixed(6) + toFixed(36) - actors[entity][1]);
                }
                // Once y is past the cap the computed height is negative, so it is floored at 0.
                if (height <= 0) {
                    height = 0;
                }
                drawSprite(10, x, y, width, height, tileY, tileX);
                return;
            }
            break;
        }
        case 37: {
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = 6;
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            // Column 7 equal to 86 picks source x 84, and any other value picks 90.
            int imageX = actors[entity][7] == 86 ? 84 : 90;
            // Column 8 copies of a 6-px strip are drawn side by side. Zero or less draws nothing.
            for (int i = 0; i < actors[entity][8]; i++) {
                drawSprite(10, x + 6 * i, y, width, height, imageX, 18);
            }
            break;
        }
        case 39: {
            tileY = bugSprites[actors[entity][7]][0];
            tileX = bugSprites[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, tileY, tileX);
            return;
        }
        case 40: {
            tileY = bonusTable[actors[entity][7]][0];
            tileX = bonusTable[actors[entity][7]][1];
            x = relativeX(fixedToInt(actors[entity][0]));
            y = relativeY(fixedToInt(actors[entity][1]));
            width = actors[entity][2];
            height = actors[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, tileY, tileX);
            return;
        }
        default:
            break;
        }
    }
}

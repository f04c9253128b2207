import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {

    static int frameCounter = 0;

    public String menuLabels[] = {
            "Play", "Level", "Sound", "Help", "About", "Exit", "Buy Now"
    };

    public String pauseMenuItems[] = {
            "Resume", "Sound", "Help", "Main Menu"
    };

    static int buttonRects[][] = {
            {
                    0, 0, 78, 24
            }, {
            84, 0, 66, 24
    }, {
            0, 24, 72, 24
    }, {
            72, 24, 60, 24
    }, {
            48, 168, 39, 12
    }, {
            120, 72, 27, 12
    }, {
            120, 168, 12, 12
    }, {
            132, 168, 12, 12
    }, {
            108, 168, 12, 12
    }, {
            96, 168, 12, 12
    }
    };

    /**
     * Ten 24x24 entries in two rows of five, at y 48 and 72.
     */
    static int tileRects[][] = {
            {
                    0, 48, 24, 24
            }, {
            24, 48, 24, 24
    }, {
            48, 48, 24, 24
    }, {
            72, 48, 24, 24
    }, {
            96, 48, 24, 24
    }, {
            0, 72, 24, 24
    }, {
            24, 72, 24, 24
    }, {
            48, 72, 24, 24
    }, {
            72, 72, 24, 24
    }, {
            96, 72, 24, 24
    }
    };

    static int iconRects[][] = {
            {
                    60, 132, 12, 12
            }, {
            72, 132, 12, 12
    }, {
            84, 132, 12, 12
    }, {
            96, 132, 12, 12
    }, {
            108, 132, 12, 12
    }, {
            120, 132, 12, 12
    }, {
            132, 132, 12, 12
    }, {
            144, 132, 12, 12
    }, {
            0, 144, 12, 12
    }, {
            12, 144, 12, 12
    }
    };

    static int[] rowOffsets;
    static int[][] carFrames;
    static int[][] actorTable;
    static int[][] enemyMap;
    static int[][] bulletTable;
    static int[][] carData;
    static int[][] bonusFrames;
    static int[][] croakFramesAlt;
    static int[][] croakFrames;
    static int[][] dotPositions;
    static int[][] gatorFrames;
    static int[][] frogSpriteFrames;
    static int[][] animalTable;
    static int[][] boxPositionsA;
    static int[] frameOffsetsX;
    static int[][] boxPositionsB;
    static int[][] boxPositionsC;
    static int[][] chopperFrames;
    static int[][] chopperFramesA;
    static int[][] bonusPathPoints;
    static int[][] arrowPositions;
    static int[][] arrowPositionsB;
    static int[][] goalMarkerPositions;
    static int[][] digitRects;
    static int[] laneSpeeds;
    static int[] jumpFrameUp;
    static int[] jumpFrameUpAlt;
    static int[][] spawnTable;
    static Frogger25th game;
    static boolean evolutionMode;
    static int scrollY;
    static int airRemaining;
    // per actor: 0 x, 1 y (fixed point), 2 width, 3 height, 4 direction, 5 speed, 6 type, 7.. state
    static int[][] actors;
    static int objectCount;
    static int playerIndex;
    static int deathX;
    static int deathY;
    static int facingDir;
    static int hopPhase;
    static int animState;
    static boolean animActive;
    static int animKind;
    static int blinkDelay;
    static int animTimer;
    static int extraLives;
    static int levelCounter;
    static int pauseTimer;
    static int cameraOffset;
    static boolean animFlagA;
    static boolean animFlagB;
    static boolean canMoveUp;
    static boolean canMoveDown;
    static boolean canMoveRight;
    static boolean animFlagC;
    static boolean actionPending;
    static int maxHomes;
    static int maxLevel;
    static int currentLevel;
    static int score;
    static int bonusCounter;
    static int animPhase2;
    static int abilityMask;
    static int laneSegmentCount;
    static int boundsY;
    static int levelBottom;
    static int blinkDir;
    static boolean drawHud;
    static int[] itemPosition;
    static boolean bonusSpawned;
    static int[] cursorPosition;
    static int bonusIndex;
    static boolean finishedFlag;
    static int mapDepth;
    static int mapWidth;
    static int animPhase;
    static int dialogPadding;
    static byte[] tileMap;
    static boolean hasBlock;
    static boolean hasSnakes;
    static int carryStep;
    static int hudTimer;
    static boolean isRunning;
    static int[][] animC;
    static boolean dialogActive;
    static int messageTimer;
    static int maxPanelX;
    static boolean boxesReset;
    static int boxResetState;
    static int[][] anchors;
    static int fillTile;
    boolean exitRequested2 = false;
    /**
     * Counts scored landings in tryHop. Four or more, near the top rows, ends the demo.
     */
    int landedCount = 0;

    private void tryHop() {
        int playerX = fixedToInt(actors[playerIndex][0]) + 6;

        int playerY = fixedToInt(actors[playerIndex][1]);
        // This runs on every call while the player is at or above row 5 after four or more
        // landings. Nothing here clears landedCount or exitRequested2, so frameCounter and
        // endDemo() repeat each tick while it holds.
        if ((playerY + dialogPadding) <= cellsToPixels(5)
                && (landedCount >= 4)) {
            frameCounter++;
            game.endDemo();
            exitRequested2 = true;
        }
        if ((playerY + dialogPadding) <= cellsToPixels(1)) {
            // hitsObstacle() is only evaluated when hopPhase is 0. A blocked slot kills the player
            // instead of scoring.
            if (hopPhase == 0 && hitsObstacle()) {
                startDeath(0);
            } else if (hopPhase == 0) {
                // Two tile columns map to one home slot. Columns 1-2 give slot 1, 3-4 give slot 2,
                // and so on up to 9-10 for slot 5. Column 0 gives 0 and column 11 gives 6, and
                // neither of those sets a bit.
                int slotIndex = (pixelsToTiles(playerX) + 1) / 2;

                // Slot 1 sets the highest of the five low bits and slot 5 the lowest.
                // updateBonusTimer needs all five (0x1f == 31), so filling a slot twice adds
                // nothing.
                if (slotIndex == 1) {
                    abilityMask |= 16;
                } else if (slotIndex == 2) {
                    abilityMask |= 8;
                } else if (slotIndex == 3) {
                    abilityMask |= 4;
                } else if (slotIndex == 4) {
                    abilityMask |= 2;
                } else if (slotIndex == 5) {
                    abilityMask |= 1;
                }

                animFlagB = true;
                drawHud = true;
                // bonusCounter keeps the score from before this award. startDeath rolls score back
                // to it when animPhase is 0, so a death right after landing undoes the points.
                bonusCounter = score;
                score += 50;

                landedCount++;

                // Once score passes 99999 it is reset to zero, not wrapped. Every award in this
                // class repeats this check.
                if (score > 99999) {
                    score = 0;
                }

                // The two end timers drain pauseTimer first and then cameraOffset, so the next
                // step waits about 30 + 70 ticks.
                pauseTimer = 30;
                cameraOffset = 70;
                int slotColumn = pixelsToTiles(playerX);
                // Snaps the player to the left edge of its tile column on row 1, so the bonus test
                // below compares the same column.
                actors[playerIndex][0] = toFixedPoint(tilesToPixels(slotColumn));
                actors[playerIndex][1] = toFixedPoint(cellsToPixels(1));
                itemPosition[0] = fixedToInt(actors[playerIndex][0]);
                itemPosition[1] = fixedToInt(actors[playerIndex][1]);

                if (bonusIndex > -1) {
                    int bonusColumn = pixelsToTiles(fixedToInt(actors[bonusIndex][0]));
                    // A bonus only counts in the column the player landed in. It is then parked at
                    // x = -24, off the left edge, so it cannot be taken again.
                    if (bonusColumn == slotColumn) {
                        cursorPosition[0] = fixedToInt(actors[bonusIndex][0]);
                        cursorPosition[1] = fixedToInt(actors[bonusIndex][1]);
                        actors[bonusIndex][0] = toFixedPoint(-24);
                        bonusCounter = score;
                        score += 200;
                        if (score > 99999) {
                            score = 0;
                        }
                        bonusSpawned = true;
                    }
                }

                score += levelBottom * 10;
                if (score > 99999) {
                    score = 0;
                }
            }
        }
    }

    /**
     * Returns true if any actor touched the player this tick. startDeath may run more than once in
     * one pass. The player's hurtbox is 6x5 at offset (3,3). Carriers 15-17 use a 9x9 box one
     * pixel down. Several types are tested by their inner half, offset by a quarter of width and
     * height.
     */
    private boolean checkCollisions2() {
        boolean collided = false;

        for (int i = 0; i < objectCount; i++) {
            switch (actors[i][6]) {
                case 6: {
                    // actionPending is set while a block is being pushed in checkLanding. It
                    // suspends carrying and pickups for types 6, 15-17, 20 and 26.
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0])), fixedToInt(actors[i][1]), actors[i][2], actors[i][3])) {
                            collided = true;
                            // State 9 in slot 7 makes this actor deadly. Otherwise it marks itself
                            // touched in slot 8 and carries the player by its speed. Type 6 uses
                            // death kind 2 and type 20 uses kind 0.
                            if (actors[i][7] != 9) {
                                actors[i][8] = 1;
                                actors[playerIndex][0] += actors[i][5];
                            } else if (actors[i][7] == 9) {
                                startDeath(2);
                            }
                        }
                    }
                    break;
                }
                // objects the player rides on
                case 15:
                case 16:
                case 17: {
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])), fixedToInt(actors[playerIndex][1]) + 1, 9, 9, relativeX(fixedToInt(actors[i][0])), fixedToInt(actors[i][1]), actors[i][2], actors[i][3])) {
                            collided = true;
                            // The player takes the carrier's whole fixed-point position, not an
                            // offset, so it stays locked to the carrier while they overlap.
                            actors[playerIndex][0] = actors[i][0];
                            actors[playerIndex][1] = actors[i][1];

                            int idx = relativeY(fixedToInt(actors[i][1]));
                            if (actors[i][4] == 0) {
                                // airRemaining is kept between toFixedPoint(0) and boundsY.
                                // Direction 0 spends it by the carrier's absolute speed on lane
                                // indices below laneSegmentCount. Direction 1 refills it on
                                // indices above. A lane equal to laneSegmentCount does neither.
                                if (idx < laneSegmentCount && airRemaining > toFixedPoint(0)) {
                                    airRemaining -= absValue(actors[i][5]);
                                }
                                if (airRemaining < toFixedPoint(0)) {
                                    airRemaining = toFixedPoint(0);
                                }
                            } else if (actors[i][4] == 1) {
                                if (idx > laneSegmentCount && airRemaining < boundsY) {
                                    airRemaining += absValue(actors[i][5]);
                                }
                                if (airRemaining > boundsY) {
                                    airRemaining = boundsY;
                                }
                            }

                        }
                    }
                    break;
                }
                case 18: {
                    if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0])), fixedToInt(actors[i][1]) + (actors[i][3] / 4), actors[i][2], actors[i][3] / 2)) {
                        // Type 18 carries by slot 11 rather than by the speed in slot 5, and only
                        // its middle half in height counts.
                        actors[playerIndex][0] += actors[i][11];
                        collided = true;
                    }
                    break;
                }
                case 20: {
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0])), fixedToInt(actors[i][1]), actors[i][2], actors[i][3])) {
                            collided = true;
                            if (actors[i][7] != 9) {
                                actors[i][8] = 1;
                                actors[playerIndex][0] += actors[i][5];
                            } else if (actors[i][7] == 9) {
                                startDeath(0);
                            }
                        }
                    }
                    break;
                }
                case 21: {
                    if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0]) + (actors[i][2] / 4)), fixedToInt(actors[i][1]) + (actors[i][3] / 4), actors[i][2] / 2, actors[i][3] / 2)) {
                        // For variant 79 the deadly state is 0 in slot 8. For every other variant
                        // it is 4.
                        if (actors[i][7] == 79) {
                            if (actors[i][8] == 0) {
                                startDeath(0);
                            }
                        } else if (actors[i][8] == 4) {
                            startDeath(0);
                        }
                        collided = true;
                    }
                    break;
                }
                case 22:
                case 23: {
                    if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0]) + (actors[i][2] / 4)), fixedToInt(actors[i][1]) + (actors[i][3] / 4), actors[i][2] / 2, actors[i][3] / 2)) {
                        // Slot 7 goes from 0 to 1 on first touch, so the switch work below runs
                        // once per actor. Later overlaps only report a collision.
                        if (actors[i][7] == 0) {
                            actors[i][7] = 1;

                            clearCheckpoint();
                            if (actors[i][6] == 22) {
                                triggerSwitch(fixedToInt(actors[i][0]));
                            } else if (actors[i][6] == 23) {
                                // Type 23 acts by its tile column. Column 10 activates type-37
                                // actors of variant 86. Column 9 returns every type-17 actor to
                                // its anchor at path step 0 and activates variant 87.
                                if (pixelsToTiles(fixedToInt(actors[i][0])) == 10) {
                                    for (int j = 0; j < objectCount; j++) {
                                        if (actors[j][6] == 37 && actors[j][7] == 86) {
                                            actors[j][10] = 1;
                                        }
                                    }
                                } else if (pixelsToTiles(fixedToInt(actors[i][0])) == 9) {
                                    for (int j = 0; j < objectCount; j++) {
                                        if (actors[j][6] == 17) {
                                            actors[j][10] = 1;
                                            actors[j][0] = anchors[actors[j][9]][0];
                                            actors[j][1] = anchors[actors[j][9]][1];

                                            actors[j][8] = 0;
                                            actors[j][11] = 0;
                                            // Direction is re-read from animC for the anchor index
                                            // at step 0, so the actor restarts its path.
                                            actors[j][4] = animC[actors[j][9]][actors[j][8]];
                                            boxResetState = 1;
                                            boxesReset = true;
                                        } else if (actors[j][6] == 37 && actors[j][7] == 87) {
                                            actors[j][10] = 1;
                                        }
                                    }
                                }
                            }

                            // Records air, scroll and the switch position at the moment of touch.
                            dialogActive = true;
                            messageTimer = airRemaining;
                            maxPanelX = scrollY;
                            deathX = fixedToInt(actors[i][0]);
                            deathY = fixedToInt(actors[i][1]);
                            // find the neighbouring tile of type 16
                            for (int dir = 0; dir < 4; dir++) {
                                int column = pixelsToTiles(fixedToInt(actors[i][0]));
                                int row = pixelsToCells(fixedToInt(actors[i][1]));
                                switch (dir) {
                                    case 0: // '\0'
                                        // tileMap is column-major, with index = column * mapWidth
                                        // + row. Rows are bounded by mapWidth and columns by
                                        // mapDepth.
                                        if (row - 1 > -1 && tileMap[column * mapWidth + (row - 1)] == 16) {
                                            facingDir = 0;
                                        }
                                        break;

                                    case 1: // '\001'
                                        if (row + 1 < mapWidth && tileMap[column * mapWidth + (row + 1)] == 16) {
                                            facingDir = 1;
                                        }
                                        break;

                                    case 2: // '\002'
                                        if (column + 1 < mapDepth && tileMap[(column + 1) * mapWidth + row] == 16) {
                                            facingDir = 2;
                                        }
                                        break;

                                    case 3: // '\003'
                                        if (column - 1 > -1 && tileMap[(column - 1) * mapWidth + row] == 16) {
                                            facingDir = 3;
                                        }
                                        break;
                                }
                            }

                        }
                        collided = true;
                    }
                    break;
                }
                case 24: {
                    if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0])), fixedToInt(actors[i][1]) + (actors[i][3] / 4), actors[i][2], actors[i][3] / 2)) {
                        actors[i][8] = 1;
                    }

                    break;
                }
                case 26: {
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0])), fixedToInt(actors[i][1]), actors[i][2], actors[i][3])) {
                            drawCursor(fixedToInt(actors[i][0]), fixedToInt(actors[i][1]));
                            // Collected items are parked two widths left of x = 0 instead of being
                            // removed, so objectCount and indices stay fixed. hudTimer counts
                            // items still to collect, and checkGoal needs it at 0.
                            actors[i][0] = toFixedPoint(-actors[i][2] * 2);
                            hudTimer -= 1;
                            collided = true;
                            score += 200;
                            if (score > 99999) {
                                score = 0;
                            }
                        }
                    }

                    break;
                }
                case 30: {
                    int tmpX = relativeX(fixedToInt(actors[playerIndex][0])) + 3;
                    int tmpY = fixedToInt(actors[playerIndex][1]) + 3;
                    int tmpX2 = relativeX(fixedToInt(actors[i][0]) + (actors[i][2] / 4));
                    int tmpY2 = fixedToInt(actors[i][1]) + (actors[i][3] / 4);
                    int tmpW = actors[i][2] / 2;
                    int tmpH = actors[i][3] / 2;
                    // Type 30 only hurts while slot 8 is 1.
                    if (actors[i][8] == 1 && rectsOverlap(tmpX, tmpY, 6, 5, tmpX2, tmpY2, tmpW, tmpH)) {
                        startDeath(0);
                        collided = true;
                    }
                    break;
                }
                case 31:
                case 32:
                case 33:
                case 34:
                case 38:
                case 39:
                case 40: {
                    int mineX = relativeX(fixedToInt(actors[playerIndex][0])) + 3;
                    int mineY = fixedToInt(actors[playerIndex][1]) + 3;
                    int mineX2 = relativeX(fixedToInt(actors[i][0]) + (actors[i][2] / 4));
                    int mineY2;

                    // Types 31 and 38 test a box raised by 3 pixels. The other mine types use the
                    // plain centred inner half.
                    if (actors[i][6] != 31 && actors[i][6] != 38) {
                        mineY2 = fixedToInt(actors[i][1]) + (actors[i][3] / 4);
                    } else {
                        mineY2 = fixedToInt(actors[i][1]) - 3 + (actors[i][3] / 4);
                    }
                    if (rectsOverlap(mineX, mineY, 6, 5, mineX2, mineY2, actors[i][2] / 2, actors[i][3] / 2)) {
                        startDeath(0);
                        collided = true;
                    }
                    break;
                }
                case 36: {
                    // Type 36 only hurts while slot 11 is 1.
                    if (actors[i][11] == 1) {
                        if (rectsOverlap(relativeX(fixedToInt(actors[playerIndex][0])) + 3, fixedToInt(actors[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(actors[i][0])), fixedToInt(actors[i][1]), actors[i][2], actors[i][3])) {
                            startDeath(0);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Type-26 actors can also be hit at range by a one-pixel-thin probe in the facing
        // direction. With carryStep 1 the reach is 6 pixels right beside the player. Any other
        // value gives 18 pixels; upward or leftward it starts 12 * carryStep away, so carryStep 2
        // starts 24 pixels up.
        if (hasSnakes) {
            for (int j = 0; j < objectCount; j++) {
                if (actors[j][6] == 26) {
                    int snakeTx = relativeX(fixedToInt(actors[playerIndex][0]) + 3);
                    int snakeTy = fixedToInt(actors[playerIndex][1]) + 3;
                    int snakeX = relativeX(fixedToInt(actors[j][0]));
                    int snakeY = fixedToInt(actors[j][1]);
                    int snakeW = actors[j][2];
                    int snakeH = actors[j][3];

                    int hitX;
                    int hitY;
                    int hitW;
                    int hitH;

                    // reach area in front of the player, depending on its direction
                    switch (actors[playerIndex][4]) {
                        case 0: {
                            hitX = snakeTx + 6;
                            hitY = snakeTy - 12 * carryStep;
                            hitW = 1;
                            hitH = carryStep != 1 ? 18 : 6;
                            break;
                        }

                        case 1: {
                            hitX = snakeTx + 6;
                            hitY = snakeTy + 12;
                            hitW = 1;
                            hitH = carryStep != 1 ? 18 : 6;
                            break;
                        }

                        case 2: // '\002'
                        {
                            hitX = snakeTx + 12;
                            hitY = snakeTy + 6;
                            hitW = carryStep == 1 ? 6 : 18;
                            hitH = 1;
                            break;
                        }

                        default: {
                            hitX = snakeTx - 12 * carryStep;
                            hitY = snakeTy + 6;
                            hitW = carryStep == 1 ? 6 : 18;
                            hitH = 1;
                            break;
                        }
                    }
                    if (rectsOverlap(hitX, hitY, hitW, hitH, snakeX, snakeY, snakeW, snakeH)) {
                        int snakeColumn = pixelsToTiles(snakeX);
                        int snakeRow = pixelsToCells(snakeY);
                        drawCursor(fixedToInt(actors[j][0]), fixedToInt(actors[j][1]));
                        actors[j][0] = toFixedPoint(-actors[j][2] * 2);
                        hudTimer -= 1;
                        collided = true;
                        score += 200;
                        if (score > 99999) {
                            score = 0;
                        }
                        // The hit actor's cell changes: tile 13 becomes 16 and tile 10 becomes
                        // fillTile. Other tiles stay as they are.
                        if (tileMap[snakeColumn * mapWidth + snakeRow] == 13) {
                            tileMap[snakeColumn * mapWidth + snakeRow] = 16;
                        } else if (tileMap[snakeColumn * mapWidth + snakeRow] == 10) {
                            tileMap[snakeColumn * mapWidth + snakeRow] = (byte) fillTile;
                        }
                    }
                }
            }
        }
        // checkGoal sets isRunning itself, so the goal test stops after the first success.
        if (!isRunning) {
            checkGoal();
        }
        return collided;
    }

    /**
     * The goal is tile 15 under the player's centre with hudTimer at 0. addExtraHome runs only
     * while currentLevel is below maxHomes and maxLevel equals it.
     */
    private void checkGoal() {

        int tmpX = pixelsToTiles(fixedToInt(actors[playerIndex][0]) + (actors[playerIndex][2] / 2));
        int tmpY = pixelsToCells(fixedToInt(actors[playerIndex][1]) + (actors[playerIndex][3] / 2));
        byte curTile = tileMap[tmpX * mapWidth + tmpY];
        if (curTile == 15 && hudTimer == 0) {
            isRunning = true;
            if (currentLevel < maxHomes && maxLevel == currentLevel) {
                addExtraHome();
            }
            evolutionMode = true;
            animFlagA = true;
            showMessage("", "");
            pauseTimer = 30;
            cameraOffset = 70;

            score += levelBottom * 10;
            if (score > 99999) {
                score = 0;
            }
        }
    }

    /**
     * Tiles 0-4, 10 and 21 kill unless the player's centre box overlaps a carrier (types 15-18,
     * inner half) or a type-25 block. Both sides here are compared in fixed point, without
     * relativeX.
     */
    private void checkLanding() {

        int tmpX = pixelsToTiles(fixedToInt(actors[playerIndex][0]) + (actors[playerIndex][2] / 2));
        int tmpY = pixelsToCells(fixedToInt(actors[playerIndex][1]) + (actors[playerIndex][3] / 2));
        byte tmpB = tileMap[tmpX * mapWidth + tmpY];
        switch (tmpB) {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4:
            case 10: // '\n'
            case 21: {
                boolean flag = true;
                // check if there is something on that place
                for (int j = 0; j < objectCount; j++) {
                    if (!(actors[j][6] == 15 || actors[j][6] == 16 || actors[j][6] == 17
                            || actors[j][6] == 18)) {
                        if (actors[j][6] == 25 && rectsOverlap(actors[playerIndex][0] + toFixedPoint(3), actors[playerIndex][1] + toFixedPoint(3), toFixedPoint(6), toFixedPoint(6),
                                actors[j][0], actors[j][1], toFixedPoint(12), toFixedPoint(12))) {
                            flag = false;
                            actionPending = true;

                            hasBlock = true;
                            // A block is pushed only in the player's direction and only when
                            // isNearEdge(dir, 36) holds. Direction 3 sets animFlagC.
                            if (actors[playerIndex][4] == 0 && isNearEdge(0, 36)) {
                                canMoveUp = true;
                            } else if (actors[playerIndex][4] == 1 && isNearEdge(1, 36)) {
                                canMoveDown = true;
                            } else if (actors[playerIndex][4] == 2 && isNearEdge(2, 36)) {
                                canMoveRight = true;
                            } else if (actors[playerIndex][4] == 3 && isNearEdge(3, 36)) {
                                animFlagC = true;
                            }

                            actors[j][8] = 1;

                        }
                    } else {
                        if (rectsOverlap(actors[playerIndex][0] + toFixedPoint(3), actors[playerIndex][1] + toFixedPoint(3), toFixedPoint(6), toFixedPoint(6),
                                actors[j][0] + toFixedPoint(actors[j][2] / 4),
                                actors[j][1] + toFixedPoint(actors[j][3] / 4),
                                toFixedPoint(actors[j][2] / 2),
                                toFixedPoint(actors[j][3] / 2))) {
                            flag = false;
                        }
                    }
                }

                if ((flag)) {
                    // && binds tighter than ||. Tile 1, or tile 10 while fillTile is 1, gives
                    // death kind 4. Tile 0, or tile 10 with fillTile 0, gives kind 2.
                    if (tmpB == 1 || tmpB == 10 && fillTile == 1) {
                        startDeath(4);
                    } else if (tmpB == 0 || tmpB == 10 && fillTile == 0) {
                        startDeath(2);
                    } else {
                        startDeath(0);
                    }
                }
                break;
            }
            case 5: {
                // Tiles 5 to 7 move the player down one 12-pixel row before the death starts.
                actors[playerIndex][1] += toFixedPoint(12);
                startDeath(4);
                break;
            }
            case 6: {
                actors[playerIndex][1] += toFixedPoint(12);
                startDeath(2);
                return;
            }
            case 7: {
                actors[playerIndex][1] += toFixedPoint(12);
                startDeath(0);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Both this and addExtraHome stop at 1, so each counter goes from 0 to 1 at most.
     */
    private static void addHomeFrog() {
        if (currentLevel >= 1) {
            return;
        }
        currentLevel++;
        return;
    }

    private static void addExtraHome() {
        if (maxLevel >= 1) {
            return;
        }
        maxLevel++;
        return;
    }

    /**
     * With pauseTimer 30 and cameraOffset 70, the action comes on the 101st call. 30 calls drain
     * pauseTimer, 70 drain cameraOffset, and the next call advances or finishes.
     */
    private void updateEndTimer() {
        if (pauseTimer == 0) {
            if (cameraOffset == 0) {
                if (currentLevel < maxHomes) {
                    addHomeFrog();
                    saveSettings();
                    startGame2();
                } else {
                    finishedFlag = true;
                    score = 0;
                }
            } else {
                cameraOffset--;
            }
        } else {
            pauseTimer--;
        }
    }

    /**
     * If the five slot bits are not all set, the level restarts on the first tick pauseTimer is 0.
     * pauseTimer is decremented at the end, after the test.
     */
    private void updateBonusTimer() {
        if (pauseTimer == 0) {
            // all five home slots filled
            if ((abilityMask & 0x1f) == 31) {
                // animFlagA makes the 1000-point award pay once. animFlagB must have been set by a
                // landing in tryHop.
                if (!animFlagA && animFlagB == true) {

                    evolutionMode = true;
                    animFlagA = true;
                    showMessage("", "");
                    score += 1000;
                    if (score > 99999) {
                        score = 0;
                    }
                    if (currentLevel < maxHomes) {
                        if (maxLevel == currentLevel) {
                            addExtraHome();
                        }
                        addHomeFrog();
                    }

                }
                // cameraOffset is tested before its decrement, so the action runs only on the tick
                // it is exactly 0.
                if (cameraOffset == 0) {

                    if (currentLevel < maxHomes) {
                        saveSettings();
                        startGame2();
                    } else {
                        score = 0;
                        finishedFlag = true;
                    }

                }
                cameraOffset--;

            } else {
                restartLevel();
            }
        }
        if (pauseTimer > 0) {
            pauseTimer--;
        }
    }

    /**
     * levelCounter is this animation's tick count. stepIdle reads it, not animTimer.
     */
    private static void setupBlinkAnim() {
        animActive = true;
        animState = 4 + actors[playerIndex][4];
        levelCounter = 10;
        blinkDelay = -1;
        animTimer = 60;
        animKind = 1;
    }

    private static void setupCrossAnim() {
        animActive = true;
        animState = 8;
        extraLives = 0;
        animTimer = 10;
        animKind = 2;
    }

    private static void setupSplashAnim() {
        animActive = true;
        animState = 17;
        extraLives = 0;
        animTimer = 10;
        animKind = 4;
    }

    private static void setupIdleAnim() {
        animActive = true;
        animState = 0;
        blinkDelay = 1;
        animTimer = 35;
        animKind = 0;
    }

    private static void setupHopAnim() {
        animActive = true;
        if (actors[playerIndex][4] != 0 && actors[playerIndex][4] != 2) {
            animState = 26;
        } else {
            animState = 27;
        }
        animTimer = 8;
        animKind = 3;
    }

    /**
     * Kind 0 runs stepBlink (animKind 0), 1 stepIdle, 2 stepCross, 3 stepHop and 4 stepSplash. Any
     * other value only does the shared reset above.
     */
    private void startDeath(int i) {
        animPhase2--;
        // Every type-3 actor has slot 8 cleared on any death.
        for (int j = 0; j < objectCount; j++) {
            if (actors[j][6] == 3) {
                actors[j][8] = 0;
            }
        }

        if (animPhase == 0 && bonusCounter < score) {
            score = bonusCounter;
        }
        switch (i) {
            default:
                break;

            case 0: {
                setupIdleAnim();
                break;
            }

            case 1: {
                setupBlinkAnim();
                break;
            }

            case 2: {
                setupCrossAnim();
                break;
            }

            case 3: {
                setupHopAnim();
                break;
            }

            case 4: {
                setupSplashAnim();
                break;
            }

        }
    }

    /**
     * animState ranges do not overlap between kinds. Kind 0 uses 0-3, kind 1 uses 4 plus
     * direction, kind 2 uses 8-16, kind 4 uses 17-25, and kind 3 uses 26 or 27.
     */
    private void updateAnim() {
        switch (animKind) {

            case 0: {
                stepBlink();
                break;
            }

            case 1: {
                stepIdle();
                break;
            }

            case 2: {
                stepCross();
                break;
            }

            case 3: {
                stepHop();
                break;
            }

            case 4: {
                stepSplash();
                break;
            }

            default:
                break;
        }
    }

    /**
     * After the first tick animState moves one step per tick and bounces between 0 and 3. The end
     * values show twice: 0,1,2,3,3,2,1,0,0,1. Only a blinkDir of +1 or -1 keeps it in range, since
     * the bounce tests exact values 4 and -1. restartLevel fires on the 36th call after
     * setupIdleAnim.
     */
    private void stepBlink() {
        if (blinkDelay == 0) {
            animState += blinkDir;
            blinkDelay = 1;
            if (animState == 4) {
                blinkDir = -blinkDir;
                animState += blinkDir;
            } else if (animState == -1) {
                blinkDir = -blinkDir;
                animState += blinkDir;
            }
        }
        if (animTimer == 0) {
            restartLevel();
        }
        if (blinkDelay > 0) {
            blinkDelay--;
        }
        animTimer--;
    }

    /**
     * extraLives is 0 after setup and nothing here raises it, so animState advances every tick. It
     * goes from 8 to 17 in nine ticks, then hands over to kind 0. animTimer is counted down but
     * never tested.
     */
    private void stepCross() {
        if (extraLives == 0) {
            animState++;
            extraLives = 0;
        }
        if (animState == 17) {
            setupIdleAnim();
        }
        if (extraLives > 0) {
            extraLives--;
        }
        animTimer--;
    }

    /**
     * As in stepCross, animState goes from 17 to 26 in nine ticks before kind 0 takes over.
     */
    private void stepSplash() {
        if (extraLives == 0) {
            animState++;
            extraLives = 0;
        }
        if (animState == 26) {
            setupIdleAnim();
        }
        if (extraLives > 0) {
            extraLives--;
        }
        animTimer--;
    }

    /**
     * Shows frame 4 plus direction for ten ticks (levelCounter 10 down to 1), then switches to
     * kind 0. The frame is refreshed each tick, so a turn shows at once.
     */
    private void stepIdle() {
        if (levelCounter > 0) {
            animState = 4 + actors[playerIndex][4];
        } else if (levelCounter <= 0) {
            setupIdleAnim();
        }

        levelCounter--;
    }

    /**
     * Shows frame 27 for directions 0 and 2 and frame 26 otherwise, for eight ticks, then switches
     * to kind 0.
     */
    private void stepHop() {
        if (animTimer > 0) {
            if (actors[playerIndex][4] != 0 && actors[playerIndex][4] != 2) {
                animState = 26;
            } else {
                animState = 27;
            }
        } else if (animTimer <= 0) {
            setupIdleAnim();
        }
        animTimer--;
    }
}

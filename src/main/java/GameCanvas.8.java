import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * GameCanvas – the main game canvas for Frogger 25th.
 *
 * <p>Extends {@link Canvas} and implements {@link Runnable} to drive the game loop.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * These fields are static, so every GameCanvas instance shares one game state.
     */
    static int state = 0;
    public byte menuSelection = 0;
    public String[] menuItems = {"Play", "Level", "Sound", "Help", "About", "Exit", "Buy Now"};
    // Source rectangles {x, y, width, height} of ten 12x12 sprite frames
    static int[][] digitRects = {{60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12},
            {120, 132, 12, 12}, {132, 132, 12, 12}, {144, 132, 12, 12}, {0, 144, 12, 12}, {12, 144, 12, 12}};
    static int[] indexTable;
    static String[] stringTable;
    static int[] valueTable;
    static int[] offsetTable;
    static int[] timerTable;
    static int[][] spawnTable;
    static int[][] laneTable;
    static int[][] enemyTable;
    static int[][] itemTable;
    static int[][] pathTable;
    static int[][] frameTable;
    static int[][] iconTable;
    static int[][] fontTable;
    static String[] creditsLines;
    static Frogger25th game;
    static Graphics graphics;
    Image[] creditImages;
    static int offsetY;
    static int selectedIndex;
    static int frameCounter;
    static int tickCount;
    /**
     * Horizontal view offset in fixed point. Key panning and updateScroll change it in 6-pixel
     * steps. Both stop stepping left at 0 and stop stepping right once bonusPoints + 132 reaches
     * levelWidth.
     */
    static int bonusPoints;
    /**
     * Vertical offset in fixed point. It is panned by keys while frogAlive is true, and
     * handleKeyInput holds it within 0..boundsY.
     */
    static int airRemaining;
    /**
     * In each actor row, [0] and [1] are the fixed-point x and y and [4] is the facing, 0–3. [6]
     * is a type, and 28 is the type FIRE can push. [7], [8] and [10] are set when the actor is
     * pushed.
     */
    static int[][] actors;
    static int objectCount;
    static int playerIndex;
    static boolean animActive;
    static boolean animFlagA;
    static boolean animFlagB;
    static boolean canMoveRight;
    static boolean canMoveLeft;
    static boolean canMoveDown;
    static boolean canMoveUp;
    static boolean actionPending;
    static int[][] clipRects;
    static int boundsY;
    static boolean isBusy;
    static boolean busy;
    static boolean exitRequested;
    static boolean frogAlive;
    static int checkpointStage;
    static boolean busy2;
    static int dialogX;
    static int creditsHoldTicks;
    static int levelWidth;
    static int mapHeight;
    static int mapWidth;
    static int animPhase2;
    /**
     * tileMap is indexed col * mapWidth + row. col is bounded by mapHeight and row by mapWidth.
     * For example, mapWidth 10, col 3 and row 2 give index 32. Every lookup in handleKeyInput
     * keeps this order.
     */
    static byte[] tileMap;
    static boolean bufferFlip;
    static boolean hasSnakes;
    static int carryStep;
    static boolean hudFlash;
    /**
     * renderX and renderY hold airRemaining and bonusPoints as they were when star entered the
     * frogAlive mode. They are copied back when the mode is left.
     */
    static int renderX;
    static int renderY;
    static boolean crateMoved;
    static boolean finished;
    static boolean isSaved;
    int anchorIndex;
    boolean mouseEnabled = false;
    boolean exitChoiceMade = false;

    private void handleKeyInput(int keyCode) {
        // Once finished is set, every key only calls updateLineStates. Even the pound key no
        // longer requests exit.
        if (finished) {
            updateLineStates();
            return;
        }
        // The 6-pixel offset here, and on the row below, makes col and row name the cell under the
        // point 6 pixels in from the actor's fixed-point origin, not the cell under its corner.
        int col = pixelsToTiles(fixedToInt(actors[playerIndex][0]) + 6);
        int row = pixelsToCells(fixedToInt(actors[playerIndex][1]) + 6);
        int pathClear = 0;
        // Pound is tested before any mode or busy flag, so it always requests exit and stops the
        // music.
        if (keyCode == Canvas.KEY_POUND) {
            exitRequested = true;
            stopMusic();
        } else {
            // While frogAlive is true, keys pan instead of moving. UP or '2' and DOWN or '8' step
            // airRemaining by 6 pixels in fixed point, held within 0..boundsY.
            if (frogAlive) {
                if (keyCode == Canvas.UP || keyCode == '2') {
                    if (airRemaining > toFixedPoint(0)) {
                        airRemaining -= toFixedPoint(6);
                    }

                    if (airRemaining <= toFixedPoint(0)) {
                        airRemaining = toFixedPoint(0);
                    }
                } else if (keyCode == Canvas.DOWN || keyCode == '8') {
                    if (airRemaining < boundsY) {
                        airRemaining += toFixedPoint(6);
                    }

                    if (airRemaining >= boundsY) {
                        airRemaining = boundsY;
                    }
                }

                // Horizontal panning exists only when levelWidth exceeds 132, the width every
                // screen here draws to. A right step is taken while bonusPoints + 132 is still
                // below levelWidth.
                if (levelWidth > 132) {
                    if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {
                        if (bonusPoints + toFixedPoint(132) < toFixedPoint(levelWidth)) {
                            bonusPoints += toFixedPoint(6);
                        }
                    } else if ((keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) && bonusPoints > toFixedPoint(0)) {
                        bonusPoints -= toFixedPoint(6);
                    }
                }

                // Star leaves this mode and puts back the airRemaining and bonusPoints saved on
                // entry. checkpointStage is set to 5 in every star case.
                if (keyCode == Canvas.KEY_STAR) {
                    frogAlive = false;
                    airRemaining = renderX;
                    bonusPoints = renderY;
                    checkpointStage = 5;
                }
            } else if (keyCode == Canvas.KEY_STAR && !isBusy && !busy && !animFlagA && !busy2) {
                if (frogAlive) {
                    frogAlive = false;
                    airRemaining = renderX;
                    bonusPoints = renderY;
                    checkpointStage = 5;
                } else {
                    frogAlive = true;
                    renderX = airRemaining;
                    renderY = bonusPoints;
                    checkpointStage = 5;
                }
            } else if (!isSaved && !animActive && !animFlagB && !hasSnakes && !actionPending && !isBusy && !busy && !animFlagA && !busy2) {
                int targetIndex;
                int nextIndex;
                int step;
                int index;
                byte tile;
                // actors[playerIndex][4] holds the facing direction (0..3)
                if (keyCode == Canvas.UP) {
                    targetIndex = col * mapWidth + (row - 1);
                    if (row - 1 <= -1 || row - 1 >= mapWidth) {
                        actors[playerIndex][4] = 0;
                        return;
                    }

                    // A press in a new direction only turns the frog when the current tile is 0–4
                    // or the target tile is 12 or less. If neither holds, it goes straight on to
                    // the move test and actors[playerIndex][4] is not changed here.
                    if (actors[playerIndex][4] != 0
                            && (tileMap[col * mapWidth + row] == 0 || tileMap[col * mapWidth + row] == 1
                            || tileMap[col * mapWidth + row] == 2 || tileMap[col * mapWidth + row] == 3
                            || tileMap[col * mapWidth + row] == 4 || tileMap[targetIndex] <= 12)) {
                        actors[playerIndex][4] = 0;
                        return;
                    }

                    nextIndex = col * mapWidth + (row - 1);
                    if (row - 1 > -1 && row - 1 < mapWidth) {
                        tile = tileMap[nextIndex];
                    } else {
                        tile = 16;
                    }

                    // Only tiles 12 and 8, or a false isNearEdge, refuse a one-cell move. The
                    // value 16 cannot occur here because the bounds check above has already
                    // returned. Facing 0 raises canMoveRight, 1 raises canMoveLeft, 2 raises
                    // canMoveDown and 3 raises canMoveUp. Whatever reads these flags depends on
                    // that pairing.
                    if (tile != 12 && tile != 8 && isNearEdge(0, 12)) {
                        canMoveRight = true;
                        actionPending = true;
                        hudFlash = true;
                    } else {
                        canMoveRight = false;
                        actionPending = false;
                        hudFlash = false;
                    }
                } else if (keyCode == Canvas.DOWN) {
                    targetIndex = col * mapWidth + (row + 1);
                    if (row + 1 <= -1 || row + 1 >= mapWidth) {
                        actors[playerIndex][4] = 1;
                        return;
                    }

                    if (actors[playerIndex][4] != 1
                            && (tileMap[col * mapWidth + row] == 0 || tileMap[col * mapWidth + row] == 1
                            || tileMap[col * mapWidth + row] == 2 || tileMap[col * mapWidth + row] == 3
                            || tileMap[col * mapWidth + row] == 4 || tileMap[targetIndex] <= 12)) {
                        actors[playerIndex][4] = 1;
                        return;
                    }

                    nextIndex = col * mapWidth + (row + 1);
                    if (row + 1 > -1 && row + 1 < mapWidth) {
                        tile = tileMap[nextIndex];
                    } else {
                        tile = 16;
                    }

                    if (tile != 12 && tile != 8 && isNearEdge(1, 12)) {
                        canMoveLeft = true;
                        actionPending = true;
                        hudFlash = true;
                    } else {
                        canMoveLeft = false;
                        actionPending = false;
                        hudFlash = false;
                    }
                } else if (keyCode == Canvas.RIGHT) {
                    targetIndex = (col + 1) * mapWidth + row;
                    if (col + 1 <= -1 || col + 1 >= mapHeight) {
                        actors[playerIndex][4] = 2;
                        return;
                    }

                    if (actors[playerIndex][4] != 2
                            && (tileMap[col * mapWidth + row] == 0 || tileMap[col * mapWidth + row] == 1
                            || tileMap[col * mapWidth + row] == 2 || tileMap[col * mapWidth + row] == 3
                            || tileMap[col * mapWidth + row] == 4 || tileMap[targetIndex] <= 12)) {
                        actors[playerIndex][4] = 2;
                        return;
                    }

                    nextIndex = (col + 1) * mapWidth + row;
                    if (col + 1 > -1 && col + 1 < mapHeight) {
                        tile = tileMap[nextIndex];
                    } else {
                        tile = 16;
                    }

                    if (tile != 12 && tile != 8 && isNearEdge(2, 12)) {
                        canMoveDown = true;
                        actionPending = true;
                        hudFlash = true;
                    } else {
                        canMoveDown = false;
                        actionPending = false;
                        hudFlash = false;
                    }
                } else if (keyCode == Canvas.LEFT) {
                    targetIndex = (col - 1) * mapWidth + row;
                    if (col - 1 <= -1 || col - 1 >= mapHeight) {
                        actors[playerIndex][4] = 3;
                        return;
                    }

                    if (actors[playerIndex][4] != 3
                            && (tileMap[col * mapWidth + row] == 0 || tileMap[col * mapWidth + row] == 1
                            || tileMap[col * mapWidth + row] == 2 || tileMap[col * mapWidth + row] == 3
                            || tileMap[col * mapWidth + row] == 4 || tileMap[targetIndex] <= 12)) {
                        actors[playerIndex][4] = 3;
                        return;
                    }

                    nextIndex = (col - 1) * mapWidth + row;
                    if (col - 1 > -1 && col - 1 < mapHeight) {
                        tile = tileMap[nextIndex];
                    } else {
                        tile = 16;
                    }

                    if (tile != 12 && tile != 8 && isNearEdge(3, 12)) {
                        canMoveUp = true;
                        actionPending = true;
                        hudFlash = true;
                    } else {
                        canMoveUp = false;
                        actionPending = false;
                        hudFlash = false;
                    }
                } else if (keyCode == Canvas.KEY_NUM2) {
                    // The numeric keys move two cells. The first press in a new direction only
                    // turns, with no tile test. The path is checked only on a press made while
                    // already facing that way.
                    if (actors[playerIndex][4] != 0) {
                        actors[playerIndex][4] = 0;
                        return;
                    }

                    pathClear = 1;
                    // Both cells ahead are checked. Tiles 12, 8 and 20 block a two-cell move. The
                    // off-map value 16 does not block it, so a path running off the map is left to
                    // isNearEdge with 24 pixels.
                    for (step = 1; step < 3; ++step) {
                        index = col * mapWidth + (row - step);
                        if (row - step > -1 && row - step < mapWidth) {
                            tile = tileMap[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    // Unlike the one-cell moves, a refused two-cell move also clears bufferFlip.
                    // Only a granted two-cell move sets it.
                    if (pathClear == 0 || !isNearEdge(0, 24)) {
                        canMoveRight = false;
                        actionPending = false;
                        hudFlash = false;
                        bufferFlip = false;
                        return;
                    }

                    canMoveRight = true;
                    actionPending = true;
                    bufferFlip = true;
                    hudFlash = true;
                } else if (keyCode == Canvas.KEY_NUM8) {
                    if (actors[playerIndex][4] != 1) {
                        actors[playerIndex][4] = 1;
                        return;
                    }

                    pathClear = 1;
                    for (step = 1; step < 3; ++step) {
                        index = col * mapWidth + (row + step);
                        if (row + step > -1 && row + step < mapWidth) {
                            tile = tileMap[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    if (pathClear == 0 || !isNearEdge(1, 24)) {
                        canMoveLeft = false;
                        actionPending = false;
                        hudFlash = false;
                        bufferFlip = false;
                        return;
                    }

                    canMoveLeft = true;
                    actionPending = true;
                    bufferFlip = true;
                    hudFlash = true;
                } else if (keyCode == Canvas.KEY_NUM6) {
                    if (actors[playerIndex][4] != 2) {
                        actors[playerIndex][4] = 2;
                        return;
                    }

                    pathClear = 1;
                    for (step = 1; step < 3; ++step) {
                        index = (col + step) * mapWidth + row;
                        if (col + step > -1 && col + step < mapHeight) {
                            tile = tileMap[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    if (pathClear == 0 || !isNearEdge(2, 24)) {
                        canMoveDown = false;
                        actionPending = false;
                        hudFlash = false;
                        bufferFlip = false;
                        return;
                    }

                    canMoveDown = true;
                    actionPending = true;
                    bufferFlip = true;
                    hudFlash = true;
                } else if (keyCode == Canvas.KEY_NUM4) {
                    if (actors[playerIndex][4] != 3) {
                        actors[playerIndex][4] = 3;
                        return;
                    }

                    pathClear = 1;
                    for (step = 1; step < 3; ++step) {
                        index = (col - step) * mapWidth + row;
                        if (col - step > -1 && col - step < mapHeight) {
                            tile = tileMap[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    if (pathClear == 0 || !isNearEdge(3, 24)) {
                        canMoveUp = false;
                        actionPending = false;
                        hudFlash = false;
                        bufferFlip = false;
                        return;
                    }

                    canMoveUp = true;
                    actionPending = true;
                    bufferFlip = true;
                    hudFlash = true;
                } else {
                    if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                        // carryStep counts the free cells ahead in the facing direction, from 0 to
                        // 2. A cell is free when it is not 12, 5–7, 8, 20 or off the map.
                        carryStep = 0;
                        int actor;
                        switch (actors[playerIndex][4]) {
                            case 0:
                                for (step = 1; step < 3; ++step) {
                                    index = col * mapWidth + (row - step);
                                    if (row - step > -1 && row - step < mapWidth) {
                                        tile = tileMap[index];
                                    } else {
                                        // Off-map is -1 here rather than 16, so the scan stops at
                                        // the map edge just as it stops at a wall.
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        hasSnakes = true;
                                        ++carryStep;
                                    } else {
                                        // Any stopping tile other than 8 ends the scan. A tile 8
                                        // acts only when it is the first cell ahead. After a free
                                        // cell it simply ends the loop at step 2.
                                        if (tile != 8) {
                                            break;
                                        }

                                        // hasSnakes and carryStep = 1 are set before the search.
                                        // They stay set even when no type-28 actor is on the cell,
                                        // or when the cell beyond it is blocked.
                                        if (carryStep == 0) {
                                            hasSnakes = true;
                                            carryStep = 1;

                                            // Only the first type-28 actor on the cell ahead is
                                            // pushed, and only if the cell beyond is on the map
                                            // and is none of 8, 12, 5–7, 10 or 20. The pushed
                                            // actor gets the frog's facing in [4], 1 in [7], and
                                            // its current column and row in [8] and [10].
                                            // saveCheckpoint then records it.
                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (actors[actor][6] == 28
                                                        && pixelsToTiles(fixedToInt(actors[actor][0])) == col
                                                        && pixelsToCells(fixedToInt(actors[actor][1])) == row - 1) {
                                                    nextIndex = col * mapWidth + (row - 1 - 1);
                                                    if (row - 1 - 1 > -1 && row - 1 - 1 < mapWidth && tileMap[nextIndex] != 8
                                                            && tileMap[nextIndex] != 12 && (tileMap[nextIndex] < 5 || tileMap[nextIndex] > 7)
                                                            && tileMap[nextIndex] != 10 && tileMap[nextIndex] != 20) {
                                                        actors[actor][4] = 0;
                                                        actors[actor][7] = 1;
                                                        actors[actor][8] = col;
                                                        actors[actor][10] = row - 1;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        // ends the search
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 1:
                                for (step = 1; step < 3; ++step) {
                                    index = col * mapWidth + (row + step);
                                    if (row + step > -1 && row + step < mapWidth) {
                                        tile = tileMap[index];
                                    } else {
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        hasSnakes = true;
                                        ++carryStep;
                                    } else {
                                        if (tile != 8) {
                                            break;
                                        }

                                        if (carryStep == 0) {
                                            hasSnakes = true;
                                            carryStep = 1;

                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (actors[actor][6] == 28
                                                        && pixelsToTiles(fixedToInt(actors[actor][0])) == col
                                                        && pixelsToCells(fixedToInt(actors[actor][1])) == row + 1) {
                                                    nextIndex = col * mapWidth + (row + 1 + 1);
                                                    if (row + 1 + 1 > -1 && row + 1 + 1 < mapWidth && tileMap[nextIndex] != 8
                                                            && tileMap[nextIndex] != 12 && (tileMap[nextIndex] < 5 || tileMap[nextIndex] > 7)
                                                            && tileMap[nextIndex] != 10 && tileMap[nextIndex] != 20) {
                                                        actors[actor][4] = 1;
                                                        actors[actor][7] = 1;
                                                        actors[actor][8] = col;
                                                        actors[actor][10] = row + 1;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 2:
                                for (step = 1; step < 3; ++step) {
                                    index = (col + step) * mapWidth + row;
                                    if (col + step > -1 && col + step < mapHeight) {
                                        tile = tileMap[index];
                                    } else {
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        hasSnakes = true;
                                        ++carryStep;
                                    } else {
                                        if (tile != 8) {
                                            break;
                                        }

                                        if (carryStep == 0) {
                                            hasSnakes = true;
                                            carryStep = 1;

                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (actors[actor][6] == 28
                                                        && pixelsToTiles(fixedToInt(actors[actor][0])) == col + 1
                                                        && pixelsToCells(fixedToInt(actors[actor][1])) == row) {
                                                    nextIndex = (col + 1 + 1) * mapWidth + row;
                                                    if (col + 1 + 1 > -1 && col + 1 + 1 < mapHeight && tileMap[nextIndex] != 8
                                                            && tileMap[nextIndex] != 12 && (tileMap[nextIndex] < 5 || tileMap[nextIndex] > 7)
                                                            && tileMap[nextIndex] != 10 && tileMap[nextIndex] != 20) {
                                                        actors[actor][4] = 2;
                                                        actors[actor][7] = 1;
                                                        actors[actor][8] = col + 1;
                                                        actors[actor][10] = row;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 3:
                                for (step = 1; step < 3; ++step) {
                                    index = (col - step) * mapWidth + row;
                                    if (col - step > -1 && col - step < mapHeight) {
                                        tile = tileMap[index];
                                    } else {
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        hasSnakes = true;
                                        ++carryStep;
                                    } else {
                                        if (tile != 8) {
                                            break;
                                        }

                                        if (carryStep == 0) {
                                            hasSnakes = true;
                                            carryStep = 1;

                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (actors[actor][6] == 28
                                                        && pixelsToTiles(fixedToInt(actors[actor][0])) == col - 1
                                                        && pixelsToCells(fixedToInt(actors[actor][1])) == row) {
                                                    nextIndex = (col - 1 - 1) * mapWidth + row;
                                                    if (col - 1 - 1 > -1 && col - 1 - 1 < mapHeight && tileMap[nextIndex] != 8
                                                            && tileMap[nextIndex] != 12 && (tileMap[nextIndex] < 5 || tileMap[nextIndex] > 7)
                                                            && tileMap[nextIndex] != 10 && tileMap[nextIndex] != 20) {
                                                        actors[actor][4] = 3;
                                                        actors[actor][7] = 1;
                                                        actors[actor][8] = col - 1;
                                                        actors[actor][10] = row;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }

                    // Key 0 calls restoreCheckpoint only while crateMoved is false. After a push
                    // has set crateMoved, key 0 does nothing here.
                    if (keyCode == Canvas.KEY_NUM0) {
                        if (!crateMoved) {
                            restoreCheckpoint();
                        }
                    }
                }
            }

        }
    }

    /**
     * This is the per-call update. It delivers any pending one-shot key, runs one logic step
     * chosen by animPhase2, follows the player horizontally, then queues the next music track.
     */
    private void updateScroll() {
        // mouseEnabled is cleared before keyPressed(-7) is sent. The key therefore goes out at
        // most once each time the flag is set, and not at all once exit has been requested.
        if (mouseEnabled) {
            mouseEnabled = false;
            if (!exitRequested) {
                keyPressed(-7);
            }
        }
        int phase = animPhase2;
        if (phase == 0) {
            updateGameLogic();
        } else {
            updateMainLoop();
        }

        // Follow scrolling moves bonusPoints by at most 6 pixels per call. It moves right while
        // bonusPoints + 132 is below levelWidth, the player is past the view's middle (bonusPoints
        // + 66) and playerX is right of fixedToInt(anchorIndex). Left is the mirror image.
        // Example: with the view at 60 pixels and playerX 130, 130 > 126, so the view moves to 66
        // if anchorIndex is below 130.
        int playerX = fixedToInt(actors[playerIndex][0]);
        if (bonusPoints + toFixedPoint(132) < toFixedPoint(levelWidth) && toFixedPoint(playerX) > bonusPoints + toFixedPoint(132) - toFixedPoint(66) && playerX > fixedToInt(anchorIndex)) {
            bonusPoints += toFixedPoint(6);
        } else if (bonusPoints > toFixedPoint(0) && toFixedPoint(playerX) < bonusPoints + toFixedPoint(66) && playerX < fixedToInt(anchorIndex)) {
            bonusPoints -= toFixedPoint(6);
        }

        queueNextTrack();
    }

    /**
     * When dialogX is 0 this draws the About page. Otherwise it draws credit image dialogX - 1,
     * which creditImages must hold.
     */
    private void drawSplash2() {
        clearScreen();
        drawSplash();
        String title;
        String name;
        if (dialogX == 0) {
            drawFramedBox(9, 32, 114, 108);
            title = "About";
            name = "Frogger25th";
            String versionLine = "Version ";
            // The cast requires game to be a MIDlet. When the MIDlet-Version property is absent,
            // the page shows 1.0.
            String version = ((MIDlet) game).getAppProperty("MIDlet-Version");
            if (version == null) {
                version = "1.0";
            }

            versionLine = versionLine + version;
            // x 66 is the middle of the 132-pixel width.
            drawSmallTextCenter(title, 66, 44);
            drawSmallTextCenter(name, 66, 56);
            drawSmallTextCenter(versionLine, 66, 68);
            drawSprite(5, 18, 80, 96, 54, 0, 0);
        } else {
            drawFramedBox(9, 32, 114, 108);
            // The clip and the image both move with offsetY. The clip is still set on return, so
            // later drawing on this Graphics is clipped too unless it is reset.
            graphics.setClip(9, 38 + offsetY, 114, 108);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the image is centred on x 66 with
            // its top at the given y.
            graphics.drawImage(creditImages[dialogX - 1], 66, 38 + offsetY, 17);
        }

    }

    /**
     * Help screen: a framed box sized to the widest help line, with one page
     * of nine lines.
     */
    private void drawHelp() {
        // The width of this line, as measured by textWidth with selectedIndex, sets the width of
        // the help box.
        int textW = textWidth(selectedIndex, "HOLD arrows,2,4,6,8 ");
        // During exit confirmation, the scene stays visible above clipRects[0][1] and is repainted
        // only once exitChoiceMade is set. Everything from clipRects[0][1] down to 160 is filled
        // with colour 0.
        if (exitRequested) {
            if (exitChoiceMade) {
                paintScene();
            }

            setClipOffset(0, 0, 132, 160);
            graphics.setColor(0);
            fillRectOffset(clipRects[0][0], clipRects[0][1], 132, 160 - clipRects[0][1]);
        } else {
            drawSplash();
        }

        setClipOffset(0, 0, 132, 160);

        int y = 14;
        // The box is 8 pixels wider than the text and centred in 132. For example, textW 100 gives
        // width 108 at x 12.
        int boxWidth = textW + 8;
        drawFramedBox((132 - boxWidth) / 2, 11, boxWidth, 112);

        drawSmallTextCenter("Help", 66, 14);

        // The nine lines start at y 30 and are 10 pixels apart, so the last is at 110, inside a
        // box ending at 123. creditsHoldTicks picks the page: page 2 shows entries 18 to 26.
        // creditsLines therefore needs at least (creditsHoldTicks + 1) * 9 entries.
        y += 16;
        for (int i = 0; i < 9; i++) {
            drawSmallTextCenter(creditsLines[creditsHoldTicks * 9 + i], 66, y);
            y += 10;
        }
    }


} // end class GameCanvas

import javax.microedition.lcdui.Canvas;

/**
 * Game canvas whose state lives in static fields, so every update and key method below reads and
 * writes one shared game.
 */
public final class GameCanvas extends Canvas implements Runnable {
    static int mode = 0;
    public byte selectedItem = 0;

    public String[] menuItems = new String[]{"Play", "Level", "Sound", "Help", "About", "Exit", "Buy Now"};

    // Source rectangles {x, y, width, height} of the large 24x24 frames
    static int[][] largeFrames = new int[][]{{0, 48, 24, 24}, {24, 48, 24, 24}, {48, 48, 24, 24}, {72, 48, 24, 24}, {96, 48, 24, 24}, {0, 72, 24, 24}, {24, 72, 24, 24}, {48, 72, 24, 24}, {72, 72, 24, 24}, {96, 72, 24, 24}};

    // Source rectangles {x, y, width, height} of the small 12x12 frames
    static int[][] smallFrames = new int[][]{{60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12}, {120, 132, 12, 12}, {132, 132, 12, 12}, {144, 132, 12, 12}, {0, 144, 12, 12}, {12, 144, 12, 12}};

    static int[] laneSpeeds;

    static String[] soundFiles;

    static int[][] frogFrames;

    static int[][] carFrames;

    static int[][] truckFrames;

    static int[][] logFrames;

    static int[][] turtleFrames;

    static int[][] crocFrames;

    static int[][] snakeFrames;

    static int[][] flyFrames;

    static int[][] splashFrames;

    static int[][] deathFrames;

    static int[][] homeFrames;

    static int[] laneTypes;

    static int[][] laneLayouts;

    static int[][] levelLayouts;

    static int[] laneOffsets;

    static int[] laneDirections;

    static int[][] lanePatterns;

    static String[] helpText;

    static String[] aboutText;

    static String[] levelNames;

    static int[][] hudRects;

    static int[][] iconRects;

    static int[][] buttonRects;

    static int[][] effectFrames;

    static int score;

    static int bonusPoints;

    static int airRemaining;

    // Per actor: x, y, ..., [4] flag, [5] speed, [6] type, [7] frame, [8] phase, [9] timer, [10] start x, [11] variant
    static int[][] actors;

    static int objectCount;

    static boolean frogDead;

    static boolean animFlagA;

    static boolean levelCleared;

    static boolean animFlagC;

    static boolean canMoveRight;

    static boolean canMoveDown;

    static boolean canMoveUp;

    static boolean actionPending;

    static int elapsedTime;

    static int speedLevel;

    // Bit mask of occupied home slots
    static int homeSlotMask;

    static int boundsY;

    static int timeBar;

    static int timeLimit;

    static int timeTicksLeft;

    static int lastSpeedUpTime;

    static boolean isBusy;

    static boolean busy;

    static int busyCountdown;

    static int restartDelay;

    static int sparkleDelay;

    static boolean sparkleActive;

    static int sparkleFrame;

    static int bonusTimer;

    static int bonusIndex;

    static boolean frogLocked;

    static boolean exitRequested;

    static boolean frogAlive;

    static int checkpointStage;

    static int busyFlashTimer;

    static int currentStep;

    static boolean busy2;

    static boolean isWaiting;

    static boolean resumeRequested;

    static int stepTarget;

    static int levelWidth;

    static int mapWidth;

    static byte[] tileMap;

    static boolean hasSnakes;

    static int flashTimer;

    // Per effect: active, -, x, y, type, frame, delay
    static int[][] effectTable2;

    static boolean timerStarted;

    static int renderX;

    static int renderY;

    // Ring buffer of 15 events: active, x, y, frame, delay
    static int[][] eventQueue;

    static int queueSize;

    static int queueHead;

    static boolean finished;

    static int panLimitX;

    static boolean cameraPanning;

    static int panDirection;

    static int panDelay;

    static int panStartDelay;

    /**
     * Keeps hasSnakes true for two more ticks after it is set, then clears it on the third call
     * and resets the counter.
     */
    private static void tickFlash() {
        if (hasSnakes) {
            if (flashTimer == 2) {
                hasSnakes = false;
                flashTimer = 0;
                return;
            }
            flashTimer++;
        }
    }

    /**
     * Plays a five-frame hop using field 7 as the frame. Frame 0 only spawns a type 0 effect.
     * Frames 1 and 2 move 3 left and 6 up, and frames 3 and 4 move 3 left and 6 down. The net
     * result is 12 left with y back where it started.
     */
    private void animateJump(int index) {
        if (actors[index][7] == 0) {
            spawnEffect(0, fixedToInt(actors[index][0]), fixedToInt(actors[index][1]));
        } else if (actors[index][7] == 1) {
            actors[index][0] -= toFixedPoint(3);
            actors[index][1] -= toFixedPoint(6);
        } else if (actors[index][7] == 2) {
            actors[index][0] -= toFixedPoint(3);
            actors[index][1] -= toFixedPoint(6);
        } else if (actors[index][7] == 3) {
            actors[index][0] -= toFixedPoint(3);
            actors[index][1] += toFixedPoint(6);
        } else if (actors[index][7] == 4) {
            actors[index][0] -= toFixedPoint(3);
            actors[index][1] += toFixedPoint(6);
        }
        actors[index][7]++;
        if (actors[index][7] >= 5) {
            // The round trip through tile units snaps x to the tile grid, so step rounding cannot
            // build up over hops. Phase 1 marks the hop as done.
            actors[index][0] = toFixedPoint(tilesToPixels(pixelsToTiles(fixedToInt(actors[index][0]))));
            actors[index][7] = 0;
            actors[index][8] = 1;
        }
    }

    /**
     * Frame field 7 cycles 0..5 while speed field 5 is added to x every tick.
     */
    private void moveActor(int index) {
        actors[index][7]++;
        actors[index][0] += actors[index][5];
        if (actors[index][7] >= 6) {
            actors[index][7] = 0;
        }
        // Samples the tile 12 pixels ahead of x. Tile 0 or 1 sends the actor back to its start x
        // with flag 0 and phase 2, and it waits a random 15 to 50 ticks.
        int row = pixelsToTiles(fixedToInt(actors[index][0]) + 12);
        int column = pixelsToRows(fixedToInt(actors[index][1]));
        byte tile;
        if ((tile = tileMap[row * mapWidth + column]) == 0 || tile == 1) {
            int effectType;
            if (tile == 1) {
                effectType = 1;
            } else {
                effectType = 0;
            }
            spawnEffect(effectType, fixedToInt(actors[index][0]), fixedToInt(actors[index][1]));
            actors[index][7] = 0;
            actors[index][8] = 2;
            actors[index][0] = actors[index][10];
            actors[index][4] = 0;
            actors[index][9] = randomRange(15, 50);
        }
    }

    /**
     * Takes the first free slot of the 20 and then ends the loop by setting i2 to 20. When all
     * slots are busy the effect is dropped.
     */
    private static void spawnEffect(int type, int x, int y) {
        int i;
        // Type 1 starts at frame 17 and other types at frame 8. updateEffects retires an effect at
        // start + 9, so each one lasts 9 ticks.
        if (type == 1) {
            i = 17;
        } else {
            i = 8;
        }
        for (int i2 = 0; i2 < 20; i2++) {
            if (effectTable2[i2][0] == 0) {
                effectTable2[i2][0] = 1;
                effectTable2[i2][2] = x;
                effectTable2[i2][3] = y;
                effectTable2[i2][4] = type;
                effectTable2[i2][5] = i;
                effectTable2[i2][6] = 0;
                i2 = 20;
            }
        }
    }

    private static void updateEffects() {
        for (int i = 0; i < 20; i++) {
            if (effectTable2[i][0] == 1) {
                int i2;
                if (effectTable2[i][4] == 1) {
                    i2 = 17;
                } else {
                    i2 = 8;
                }
                // The delay is written back as 0, so an effect started with delay 0 advances one
                // frame every tick.
                if (effectTable2[i][6] == 0) {
                    effectTable2[i][5] = effectTable2[i][5] + 1;
                    effectTable2[i][6] = 0;
                    if (effectTable2[i][5] == i2 + 9) {
                        effectTable2[i][0] = 0;
                    }
                } else {
                    effectTable2[i][6] = effectTable2[i][6] + 1;
                }
            }
        }
    }

    /**
     * All active entries advance one frame per tick, so the oldest, at the head, reaches frame 6
     * first. Dequeuing the head retires it.
     */
    private void updateEventQueue() {
        for (int i = 0; i < 15; i++) {
            if (eventQueue[i][0] == 1) {
                eventQueue[i][3]++;
                eventQueue[i][4] = 0;
                if (eventQueue[i][3] == 6) {
                    eventQueue[i][3] = 0;
                    dequeueEvent();
                }
            }
        }
    }

    /**
     * Computes (head + size) mod 15 without %. For example, head 12 and size 5 give slot 2. An
     * event is dropped when 15 are already queued.
     */
    private static void enqueueEvent(int x, int y) {
        if (queueSize < 15) {
            int slot;
            if (queueHead + queueSize >= 15) {
                slot = queueHead + queueSize - 15;
            } else {
                slot = queueHead + queueSize;
            }
            eventQueue[slot][0] = 1;
            eventQueue[slot][1] = x;
            eventQueue[slot][2] = y;
            eventQueue[slot][3] = 0;
            eventQueue[slot][4] = 0;
            queueSize++;
        }
    }

    /**
     * Clears the head slot and moves the head forward, wrapping from 15 back to 0.
     */
    private static void dequeueEvent() {
        if (queueSize > -1) {
            eventQueue[queueHead][0] = 0;
            queueSize--;
            queueHead++;
            if (queueHead >= 15) {
                queueHead = 0;
            }
        }
    }

    /**
     * Starts every type 21 actor standing exactly at pixel x. Even rows get variant 0 and odd rows
     * get variant 1. The tile under the actor is set to 20.
     */
    private static void triggerActorsAt(int x) {
        for (int i = 0; i < objectCount; i++) {
            if (actors[i][6] == 21 && fixedToInt(actors[i][0]) == x) {
                if (pixelsToRows(fixedToInt(actors[i][1])) % 2 == 0) {
                    actors[i][7] = 79;
                    actors[i][8] = 0;
                    actors[i][9] = 1;
                    actors[i][4] = 1;
                    actors[i][11] = 0;
                } else {
                    actors[i][7] = 79;
                    actors[i][8] = 0;
                    actors[i][9] = 1;
                    actors[i][4] = 1;
                    actors[i][11] = 1;
                }
                int row = pixelsToTiles(fixedToInt(actors[i][0]));
                int column = pixelsToRows(fixedToInt(actors[i][1]));
                tileMap[row * mapWidth + column] = 20;
            }
        }
    }

    /**
     * Waits 2 ticks before the first leg and 20 ticks before each leg, then moves 6 per tick.
     * Direction 0 takes airRemaining down to 0 while bonusPoints rises toward panLimitX. When it
     * reaches 0 the pan switches to direction 1 and stops.
     */
    private static void panCamera() {
        if (panStartDelay >= 2) {
            if (panDelay < 20) {
                panDelay++;
                return;
            }
            if (panDirection == 0) {
                if (airRemaining > toFixedPoint(0)) {
                    airRemaining -= toFixedPoint(6);
                }
                if (bonusPoints <= panLimitX) {
                    bonusPoints += toFixedPoint(6);
                }
                if (airRemaining <= toFixedPoint(0)) {
                    airRemaining = toFixedPoint(0);
                    panDirection = 1;
                    cameraPanning = false;
                    return;
                }
            } else if (panDirection == 1) {
                if (airRemaining < boundsY) {
                    airRemaining += toFixedPoint(6);
                    // The 20-tick pause restarts only when airRemaining lands exactly on 5 cells.
                    if (airRemaining == toFixedPoint(cellsToPixels(5))) {
                        panDelay = 0;
                    }
                }
                if (bonusPoints > toFixedPoint(0)) {
                    bonusPoints -= toFixedPoint(6);
                }
                if (airRemaining >= toFixedPoint(cellsToPixels(5))) {
                    panDirection = 0;
                    panDelay = 0;
                    return;
                }
            }
        } else {
            panStartDelay++;
        }
    }

    /**
     * Runs only while neither exitRequested nor frogAlive is set. Otherwise checkpointStage just
     * cycles 5..0.
     */
    private void updateStandardMode() {
        if (!exitRequested && !frogAlive) {
            updateActors();
            // Actors move before this check. Running out of time starts a death only once, and
            // never after the level is cleared.
            if (fixedToInt(timeBar) <= 0 && !frogDead && !levelCleared) {
                startDeath(0);
            }
            if (levelCleared) {
                updateLevelClear();
            }
            if (actionPending) {
                if (!frogDead && !levelCleared && !isBusy && !frogLocked && !isWaiting) {
                    performMove();
                } else {
                    // A blocked move is thrown away with all its direction flags, so stale input
                    // cannot fire once the block ends.
                    actionPending = false;
                    canMoveRight = false;
                    animFlagC = false;
                    canMoveUp = false;
                    canMoveDown = false;
                }
            }
            if (!frogDead && !actionPending) {
                checkFrog();
            } else if (frogDead) {
                updateDeath();
            }
            // The time bar drains only while currentStep equals stepTarget.
            if (!frogDead && !levelCleared && !isBusy && !finished && currentStep == stepTarget) {
                timeBar -= fixedMultiply(toFixedPoint(84), toFixedPoint(timeLimit));
                timeTicksLeft--;
            }
            // Every 3000 units of elapsedTime the speed level rises by one, up to 7.
            if (elapsedTime - lastSpeedUpTime >= 3000) {
                if (speedLevel < 7) {
                    speedLevel++;
                }
                lastSpeedUpTime = elapsedTime;
            }
            if (isBusy) {
                busyCountdown--;
                busyFlashTimer--;
                // Busy ends only after both counters go negative. The flash counter reloads at 5
                // until then.
                if (busyCountdown < 0 && busyFlashTimer < 0) {
                    isBusy = false;
                    busyCountdown = 5;
                } else if (busyFlashTimer < 0) {
                    busyFlashTimer = 5;
                }
            }
            // restartDelay is set to 80 and then decremented in the same tick. While busy stays
            // set, the level restarts every 80 ticks.
            if (busy && restartDelay == 0) {
                restartDelay = 80;
                restartLevel();
                elapsedTime = 0;
            }
            if (busy) {
                restartDelay--;
            }
            if (sparkleActive) {
                // The delay is set to 1 and decremented straight away, so the sparkle advances one
                // frame per tick over 6 frames.
                if (sparkleDelay == 0) {
                    sparkleFrame++;
                    sparkleDelay = 1;
                }
                sparkleDelay--;
                if (sparkleFrame == 6) {
                    sparkleFrame = 0;
                    sparkleActive = false;
                }
            }
            if (!levelCleared && bonusIndex > -1) {
                if (bonusTimer == 0) {
                    // A bonus still on screen (x >= 0) is hidden at -24. Otherwise it is placed on
                    // a free home slot.
                    if (actors[bonusIndex][0] >= 0) {
                        actors[bonusIndex][0] = toFixedPoint(-24);
                    } else {
                        // Try a few random home slots and place the bonus on a free one
                        for (int i = 0; i < 5; i++) {
                            int slot;
                            // Slot 0 checks mask bit 0x10 and tile 1, and slot 4 checks bit 1 and
                            // tile 9. A later free pick overwrites an earlier one. If none is
                            // free, the bonus stays off screen.
                            if ((slot = randomInt(5)) == 0 && (homeSlotMask & 0x10) == 0) {
                                actors[bonusIndex][0] = toFixedPoint(tilesToPixels(1));
                            } else if (slot == 1 && (homeSlotMask & 8) == 0) {
                                actors[bonusIndex][0] = toFixedPoint(tilesToPixels(3));
                            } else if (slot == 2 && (homeSlotMask & 4) == 0) {
                                actors[bonusIndex][0] = toFixedPoint(tilesToPixels(5));
                            } else if (slot == 3 && (homeSlotMask & 2) == 0) {
                                actors[bonusIndex][0] = toFixedPoint(tilesToPixels(7));
                            } else if (slot == 4 && (homeSlotMask & 1) == 0) {
                                actors[bonusIndex][0] = toFixedPoint(tilesToPixels(9));
                            }
                        }
                    }
                    bonusTimer = randomInt(100);
                    // A draw below 41 is raised by 40, so 10 becomes 50.
                    if (bonusTimer < 41) {
                        bonusTimer += 40;
                    }
                }
                bonusTimer--;
            }
        } else {
            checkpointStage--;
            if (checkpointStage < 0) {
                checkpointStage = 5;
            }
        }
        // Checked outside the pause gate so a resume still works while exiting or in look-around
        // mode.
        if (resumeRequested) {
            resumeRequested = false;
            exitRequested = false;
            resetLevelData();
            restartLevel();
        }
    }

    private void updateScrollingMode() {
        if (!exitRequested && !frogAlive) {
            updateActors();
            tickFlash();
            updateEffects();
            updateEventQueue();
            // busy2 marks a timeout death. The timeout is not checked while the camera is panning.
            if (!cameraPanning && fixedToInt(timeBar) <= 0 && !frogDead && !levelCleared) {
                busy2 = true;
                startDeath(0);
            }
            if (actionPending) {
                if (!frogDead && !levelCleared && !isBusy && !frogLocked && !isWaiting) {
                    performScrollingMove();
                } else {
                    actionPending = false;
                    canMoveRight = false;
                    animFlagC = false;
                    canMoveUp = false;
                    canMoveDown = false;
                }
            }
            if (timerStarted) {
                updateTimer();
            }
            if (!frogDead) {
                checkFrogScrolling();
            } else if (frogDead) {
                updateDeath();
            }
            // The view follows the frog only when no move, pan, death, clear or busy state is
            // active.
            if (!actionPending && !cameraPanning && !frogDead && !levelCleared && !isBusy) {
                scrollWithFrog();
            }
            if (cameraPanning) {
                panCamera();
            }
            if (!cameraPanning && !frogDead && !levelCleared && !isBusy && timerStarted && !finished && currentStep == stepTarget) {
                timeBar -= fixedMultiply(toFixedPoint(84), toFixedPoint(timeLimit));
                timeTicksLeft--;
            }
            if (elapsedTime - lastSpeedUpTime >= 3000) {
                if (speedLevel < 7) {
                    speedLevel++;
                }
                lastSpeedUpTime = elapsedTime;
            }
            if (isBusy) {
                busyCountdown--;
                busyFlashTimer--;
                if (busyCountdown < 0 && busyFlashTimer < 0) {
                    isBusy = false;
                    busyCountdown = 5;
                } else if (busyFlashTimer < 0) {
                    busyFlashTimer = 5;
                }
            }
            if (busy && restartDelay == 0) {
                restartDelay = 80;
                elapsedTime = 0;
                restartLevel();
            }
            if (busy) {
                restartDelay--;
            }
        } else {
            checkpointStage--;
            if (checkpointStage < 0) {
                checkpointStage = 5;
            }
        }
        if (resumeRequested) {
            resumeRequested = false;
            exitRequested = false;
            resetLevelData();
            restartLevel();
        }
    }

    private void handleKey2(int keyCode) {
        // Once finished, every key goes to updateLineStates.
        if (finished) {
            updateLineStates();
            return;
        }
        // 35 and 42 are the MIDP KEY_POUND and KEY_STAR codes. 50, 56, 54 and 52 are KEY_NUM2, 8,
        // 6 and 4. 1, 6, 5 and 2 equal the UP, DOWN, RIGHT and LEFT game-action values.
        if (keyCode == 35) {
            exitRequested = true;
            stopMusic();
        } else if (keyCode == 42 && !isBusy && !busy && !animFlagA && !busy2) {
            // Star toggles frogAlive. airRemaining and bonusPoints are saved in renderX and
            // renderY on entry and restored on exit.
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
        } else if (!frogAlive && !actionPending && !isWaiting && !isBusy && !busy && !animFlagA && !busy2) {
            // A move is queued only when isNearEdge allows it, and each key sets its own flag for
            // performMove to consume.
            if (keyCode == 50 || keyCode == 1) {
                if (isNearEdge(0, 12)) {
                    animFlagC = true;
                    actionPending = true;
                }
            } else if (keyCode == 56 || keyCode == 6) {
                if (isNearEdge(1, 12)) {
                    canMoveRight = true;
                    actionPending = true;
                }
            } else if (keyCode == 54 || keyCode == 5) {
                if (isNearEdge(2, 12)) {
                    canMoveDown = true;
                    actionPending = true;
                }
            } else if ((keyCode == 52 || keyCode == 2) && isNearEdge(3, 12)) {
                canMoveUp = true;
                actionPending = true;
            }
        }
        // While frogAlive is set, 2 and 8 move airRemaining by 6, clamped to 0..boundsY.
        if (frogAlive) {
            if (keyCode == 50 || keyCode == 1) {
                if (airRemaining > toFixedPoint(0)) {
                    airRemaining -= toFixedPoint(6);
                }
                if (airRemaining <= toFixedPoint(0)) {
                    airRemaining = toFixedPoint(0);
                }
            } else if (keyCode == 56 || keyCode == 6) {
                if (airRemaining < boundsY) {
                    airRemaining += toFixedPoint(6);
                }
                if (airRemaining >= boundsY) {
                    airRemaining = boundsY;
                }
            }
            // Sideways moves apply only to levels wider than 132, stopping before bonusPoints +
            // 132 reaches levelWidth.
            if (levelWidth > 132) {
                if (keyCode == 54 || keyCode == 5) {
                    if (bonusPoints + toFixedPoint(132) < toFixedPoint(levelWidth)) {
                        bonusPoints += toFixedPoint(6);
                        return;
                    }
                } else if ((keyCode == 52 || keyCode == 2) && bonusPoints > toFixedPoint(0)) {
                    bonusPoints -= toFixedPoint(6);
                }
            }
        }
    }
}

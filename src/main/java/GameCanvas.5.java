import javax.microedition.lcdui.Canvas;

/**
 * Game state is held in static fields, so every instance shares it.
 */
public final class GameCanvas extends Canvas implements Runnable {
    static int frameCounter = 0;
    public byte state = 0;
    static int[][] buttonRects = {{0, 0, 78, 24}, {84, 0, 66, 24}, {0, 24, 72, 24}, {72, 24, 60, 24}, {48, 168, 39, 12},
            {120, 72, 27, 12}, {120, 168, 12, 12}, {132, 168, 12, 12}, {108, 168, 12, 12}, {96, 168, 12, 12}};
    static int[][] tileRects = {{0, 48, 24, 24}, {24, 48, 24, 24}, {48, 48, 24, 24}, {72, 48, 24, 24}, {96, 48, 24, 24},
            {0, 72, 24, 24}, {24, 72, 24, 24}, {48, 72, 24, 24}, {72, 72, 24, 24}, {96, 72, 24, 24}};
    static int[][] iconRects = {{60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12},
            {120, 132, 12, 12}, {132, 132, 12, 12}, {144, 132, 12, 12}, {0, 144, 12, 12}, {12, 144, 12, 12}};
    static int[] rowOffsets;
    static int[][] levelData;
    static int[] digitFrames;
    static int[] frameOffsets;
    static int[][] enemyMap;
    static int[][] enemyTable;
    static int[][] bulletTable;
    static int[][] carData;
    static int[][] bonusFrames;
    static int[][] goalMarkerPositions;
    static int[] adTimers;
    static int[] animTimers;
    static int[][] spawnTable;
    static int[][] laneTable;
    static int[][] pathTable;
    static int scrollY;
    // Per actor: x, y, width, height, direction, speed, type, colour, riding flag, lane/group
    static int[][] actors;
    static int actorCount;
    static int playerIndex;
    /**
     * 0, 2 and 4 are the moving phases. A value above 4 ends the hop.
     */
    static int hopPhase;
    static boolean movingUp;
    static boolean movingDown;
    static boolean movingRight;
    static boolean movingLeft;
    static boolean actionPending;
    static int score;
    static int previousScore;
    // One bit per home slot, set once the slot is filled
    static int goalMask;
    static int[][] laneBounds;
    static int scrollThreshold;
    static int maxScrollY;
    static int[][] pathSegments;
    static int pathSegmentCount;
    /**
     * This is indexed by row relative to mapOffsetY. A set entry means that row has already
     * scored.
     */
    static boolean[] rowScored;
    static boolean carriedVertically;
    static int mapOffsetY;
    static byte[] tileMap;
    static byte[] savedTileMap;
    static boolean longHop;
    static boolean superHop;
    static boolean snapping;
    static boolean alignToGrid;
    // Saved state: active flag, group, actor x/y, player x/y/direction, scroll
    static int[] checkpoint;
    /**
     * This counts frames within a super-hop phase. The phase advances when the count reaches 1,
     * and the count then resets to 0.
     */
    static int slowStepCounter;

    private static void updatePlayerHop() {
        int pixelY;
        int playerScreenY = screenY(pixelY = toPixels(actors[playerIndex][1]));
        int stepX = 0;
        int stepY = 0;
        int hopScale;
        // The hop covers 12 pixels times hopScale. longHop is checked first, so it sets the scale
        // to 2 even when superHop is also set.
        if (longHop) {
            hopScale = 2;
        } else if (superHop) {
            hopScale = 3;
        } else {
            hopScale = 1;
        }
        // A super hop moves 12 * 3 / 6 = 6 pixels per frame. Each phase lasts two frames, so the
        // six moves still add up to 12 * 3 = 36.
        if (superHop) {
            if (hopPhase != 0 && hopPhase != 4) {
                if (hopPhase == 2) {
                    stepX = 12 * hopScale / 6;
                    stepY = 12 * hopScale / 6;
                }
            } else {
                stepX = 12 * hopScale / 6;
                stepY = 12 * hopScale / 6;
            }
        } else if (hopPhase != 0 && hopPhase != 4) {
            if (hopPhase == 2) {
                // Phases 0 and 4 each move a third of the hop and phase 2 moves the remainder, so
                // integer division loses no pixels. At scale 1 this is 4 + 4 + 4 = 12, and at
                // scale 2 it is 8 + 8 + 8 = 24.
                stepX = 12 * hopScale - 12 * hopScale / 3 * 2;
                stepY = 12 * hopScale - 12 * hopScale / 3 * 2;
            }
        } else {
            stepX = 12 * hopScale / 3;
            stepY = 12 * hopScale / 3;
        }
        // hopPhase runs 0, 2, 4. The increment after phase 4 ends the hop on that same frame, so a
        // plain hop takes three frames and a super hop six.
        if (hopPhase < 5) {
            if (movingUp) {
                actors[playerIndex][4] = 0;
                actors[playerIndex][1] -= toFixed(stepY);
                // With alignToGrid set, a player that is off the column grid during a vertical hop
                // is nudged one pixel per frame toward the column under its centre (+6). snapping
                // stays set until the hop ends.
                if (alignToGrid) {
                    if (!snapping) {
                        int pixelX;
                        int cellX = columnX(cellAt(pixelX = toPixels(actors[playerIndex][0])));
                        if (pixelX != cellX) {
                            snapping = true;
                        }
                    }
                    if (snapping) {
                        int centerX;
                        int targetX;
                        if ((targetX = toFixed(columnX(cellAt(centerX = toPixels(actors[playerIndex][0]) + 6)))) > actors[playerIndex][0]) {
                            actors[playerIndex][0] += toFixed(1);
                        } else if (targetX < actors[playerIndex][0]) {
                            actors[playerIndex][0] -= toFixed(1);
                        }
                    }
                }
                // playerScreenY was measured before this frame's move, so scrolling follows the
                // position at the start of the frame. scrollY is then clamped at 0.
                if (playerScreenY <= scrollThreshold && scrollY > toFixed(0)) {
                    scrollY -= toFixed(stepY);
                }
                if (scrollY <= toFixed(0)) {
                    scrollY = toFixed(0);
                }
            } else if (movingDown) {
                actors[playerIndex][4] = 1;
                actors[playerIndex][1] += toFixed(stepY);
                if (alignToGrid) {
                    if (!snapping) {
                        int pixelX;
                        int cellX = columnX(cellAt(pixelX = toPixels(actors[playerIndex][0])));
                        if (pixelX != cellX) {
                            snapping = true;
                        }
                    }
                    if (snapping) {
                        int centerX;
                        int targetX;
                        if ((targetX = toFixed(columnX(cellAt(centerX = toPixels(actors[playerIndex][0]) + 6)))) > actors[playerIndex][0]) {
                            actors[playerIndex][0] += toFixed(1);
                        } else if (targetX < actors[playerIndex][0]) {
                            actors[playerIndex][0] -= toFixed(1);
                        }
                    }
                }
                if (playerScreenY >= scrollThreshold && scrollY < maxScrollY) {
                    scrollY += toFixed(stepY);
                }
                if (scrollY >= maxScrollY) {
                    scrollY = maxScrollY;
                }
            } else if (movingRight) {
                actors[playerIndex][4] = 2;
                actors[playerIndex][0] += toFixed(stepX);
                if (alignToGrid) {
                    if (!snapping) {
                        int currentY;
                        int cellY = rowY(rowAt(currentY = toPixels(actors[playerIndex][1])));
                        if (currentY != cellY) {
                            snapping = true;
                        }
                    }
                    // This is the same nudging as for vertical hops, applied to the y axis.
                    if (snapping) {
                        int centerY;
                        int targetY;
                        if ((targetY = toFixed(rowY(cellAt(centerY = toPixels(actors[playerIndex][1]) + 6)))) > actors[playerIndex][1]) {
                            actors[playerIndex][1] += toFixed(1);
                        } else if (targetY < actors[playerIndex][1]) {
                            actors[playerIndex][1] -= toFixed(1);
                        }
                    }
                }
            } else if (movingLeft) {
                actors[playerIndex][4] = 3;
                actors[playerIndex][0] -= toFixed(stepX);
                if (alignToGrid) {
                    if (!snapping) {
                        int currentY;
                        int cellY = rowY(rowAt(currentY = toPixels(actors[playerIndex][1])));
                        if (currentY != cellY) {
                            snapping = true;
                        }
                    }
                    if (snapping) {
                        int centerY;
                        int targetY;
                        if ((targetY = toFixed(rowY(cellAt(centerY = toPixels(actors[playerIndex][1]) + 6)))) > actors[playerIndex][1]) {
                            actors[playerIndex][1] += toFixed(1);
                        } else if (targetY < actors[playerIndex][1]) {
                            actors[playerIndex][1] -= toFixed(1);
                        }
                    }
                }
            }
            // A super hop advances its phase only every second frame
            if (superHop && slowStepCounter == 1) {
                hopPhase += 2;
                slowStepCounter = 0;
            } else if (superHop) {
                slowStepCounter++;
            } else {
                hopPhase += 2;
            }
        }
        if (hopPhase <= 4) {
            return;
        }
        // The final snap uses the same +6 centre offset, so the player lands on the nearest cell
        // even if the per-frame nudging fell short.
        if (alignToGrid) {
            alignToGrid = false;
            actors[playerIndex][0] = toFixed(columnX(cellAt(toPixels(actors[playerIndex][0]) + 6)));
            actors[playerIndex][1] = toFixed(rowY(rowAt(toPixels(actors[playerIndex][1]) + 6)));
            snapping = false;
        }
        // Clearing every direction and hop flag lets a new hop start. The next input has to set
        // them again.
        hopPhase = 0;
        movingLeft = false;
        movingRight = false;
        movingDown = false;
        movingUp = false;
        actionPending = false;
        longHop = false;
        superHop = false;
    }

    private void updateHopWithGoals() {
        int stopEarly = 0;
        int canEnterHome = 0;
        int pixelX = toPixels(actors[playerIndex][0]);
        int pixelY;
        int playerScreenY = screenY(pixelY = toPixels(actors[playerIndex][1]));
        int stepX = 0;
        int stepY = 0;
        if (hopPhase != 0 && hopPhase != 4) {
            if (hopPhase == 2) {
                stepX = 4;
                stepY = 4;
            }
        } else {
            stepX = 4;
            stepY = 4;
        }
        if (hopPhase < 5) {
            if (movingUp) {
                // Below row 2 the move is free. Between rows 1 and 2 only an open home slot lets
                // the player through. At or above row 1 no upward move happens at all.
                if (pixelY > rowY(2) + mapOffsetY) {
                    actors[playerIndex][4] = 0;
                    actors[playerIndex][1] -= toFixed(stepY);
                    if (playerScreenY <= scrollThreshold && scrollY > toFixed(0)) {
                        scrollY -= toFixed(stepY);
                    }
                } else if (pixelY > rowY(1) + mapOffsetY) {
                    // The home row can only be entered through a slot that is still empty
                    int slot;
                    // Slot is (column + 1) / 2, so columns 1 and 2 give slot 1 and bit 0x10, and
                    // columns 9 and 10 give slot 5 and bit 1. Column 3, for example, gives slot 2
                    // and bit 8. When homeRowOpen() is true, any column is accepted and slot is
                    // not computed.
                    if (homeRowOpen() || (slot = (cellAt(pixelX + 6) + 1) / 2) == 1 && (goalMask & 0x10) == 0 || slot == 2 && (goalMask & 8) == 0
                            || slot == 3 && (goalMask & 4) == 0 || slot == 4 && (goalMask & 2) == 0 || slot == 5 && (goalMask & 1) == 0) {
                        canEnterHome = 1;
                    }
                    if (canEnterHome != 0) {
                        actors[playerIndex][4] = 0;
                        actors[playerIndex][1] -= toFixed(stepY);
                    } else {
                        // A blocked entry ends the hop at once instead of waiting out the
                        // remaining phases.
                        stopEarly = 1;
                    }
                }
            } else if (movingDown) {
                actors[playerIndex][4] = 1;
                actors[playerIndex][1] += toFixed(stepY);
                if (playerScreenY >= scrollThreshold && scrollY < maxScrollY) {
                    scrollY += toFixed(stepY);
                }
            } else if (movingRight) {
                actors[playerIndex][4] = 2;
                actors[playerIndex][0] += toFixed(stepX);
            } else if (movingLeft) {
                actors[playerIndex][4] = 3;
                actors[playerIndex][0] -= toFixed(stepX);
            }
            hopPhase += 2;
        }
        if (hopPhase > 4 || stopEarly != 0) {
            // Each row reached by hopping up scores once
            if (movingUp && !rowScored[rowAt(toPixels(actors[playerIndex][1]) - mapOffsetY)]) {
                previousScore = score;
                score += 10;
                // The score wraps to 0 past 99999, so it never exceeds five digits.
                if (score > 99999) {
                    score = 0;
                }
                rowScored[rowAt(toPixels(actors[playerIndex][1]) - mapOffsetY)] = true;
            }
            hopPhase = 0;
            movingLeft = false;
            movingRight = false;
            movingDown = false;
            movingUp = false;
            actionPending = false;
            onHopFinished();
        }
        // This runs every frame, whether or not a hop is in progress, and clears the riding flag
        // of every type-10 actor.
        for (int index = 0; index < actorCount; index++) {
            if (actors[index][6] == 10) {
                actors[index][8] = 0;
            }
        }
    }

    private static void wrapLaneActor(int actor) {
        actors[actor][0] += actors[actor][5];
        int x = actors[actor][0];
        int lane = actors[actor][9];
        int width = toFixed(actors[actor][2]);
        // Once one actor leaves the screen, the whole lane group is shifted back by twice the lane width
        if (actors[actor][4] == 2) {
            // With laneBounds[lane][0] = 24, a rightward actor triggers at x = 156. Every actor in
            // the lane right of 132 then moves back by 48 pixels, which keeps the lane's spacing.
            if (x >= toFixed(132 + laneBounds[lane][0])) {
                for (int index = 0; index < actorCount; index++) {
                    if (lane == actors[index][9] && actors[index][0] > toFixed(132)) {
                        actors[index][0] -= toFixed(2 * laneBounds[lane][0]);
                    }
                }
            }
        } else if (actors[actor][4] == 3 && x + width <= toFixed(-laneBounds[lane][0])) {
            for (int index = 0; index < actorCount; index++) {
                if (lane == actors[index][9] && actors[index][0] < 0) {
                    actors[index][0] += toFixed(2 * laneBounds[lane][0]);
                }
            }
        }
    }

    private void followPath(int actor) {
        int segment = 0;
        int x = actors[actor][0];
        int y = actors[actor][1];
        int width = toFixed(actors[actor][2]);
        int height = toFixed(actors[actor][3]);
        int group = actors[actor][9];
        // Segment positions are compared directly with fixed-point actor positions. Each segment
        // is 1 pixel wide and pathSegments[index][7] cells of 12 pixels tall. When several
        // segments overlap, the last one wins. If none overlaps, segment 0 is used for the turn
        // checks below.
        for (int index = 0; index < pathSegmentCount; index++) {
            int segmentX = pathSegments[index][0];
            int segmentY = pathSegments[index][1];
            int segmentWidth = toFixed(1);
            int segmentHeight = 12 * toFixed(pathSegments[index][7]);
            if (group == pathSegments[index][5] && rectsOverlap(x, y, width, height, segmentX, segmentY, segmentWidth, segmentHeight)) {
                actors[actor][4] = pathSegments[index][3];
                segment = index;
            }
        }
        switch (actors[actor][4]) {
            case 0:
                // On reaching the segment's top, the actor turns horizontal. A value of 2 in
                // pathSegments[segment][2] turns it left with negative speed, and any other value
                // turns it right with positive speed.
                if (actors[actor][1] <= pathSegments[segment][1]) {
                    if (pathSegments[segment][2] == 2) {
                        actors[actor][4] = 3;
                        if (actors[actor][5] > 0) {
                            actors[actor][5] = -actors[actor][5];
                        }
                    } else {
                        actors[actor][4] = 2;
                        if (actors[actor][5] < 0) {
                            actors[actor][5] = -actors[actor][5];
                        }
                    }
                    actors[actor][0] += actors[actor][5];
                    if (actors[actor][8] == 1) {
                        // carriedVertically records whether a riding actor (flag 8 set) moved
                        // vertically this frame. The last riding actor processed decides the
                        // value.
                        carriedVertically = false;
                        return;
                    }
                    break;
                }
                // Vertical moves use the magnitude of the speed, so its sign matters only
                // horizontally.
                actors[actor][1] -= magnitude(actors[actor][5]);
                if (actors[actor][8] == 1) {
                    carriedVertically = true;
                    return;
                }
                break;
            case 1:
                if (actors[actor][1] + height >= pathSegments[segment][1] + 12 * toFixed(pathSegments[segment][7])) {
                    if (pathSegments[segment][2] == 2) {
                        actors[actor][4] = 3;
                        if (actors[actor][5] > 0) {
                            actors[actor][5] = -actors[actor][5];
                        }
                    } else {
                        actors[actor][4] = 2;
                        if (actors[actor][5] < 0) {
                            actors[actor][5] = -actors[actor][5];
                        }
                    }
                    actors[actor][0] += actors[actor][5];
                    if (actors[actor][8] == 1) {
                        carriedVertically = false;
                        return;
                    }
                    break;
                }
                actors[actor][1] += magnitude(actors[actor][5]);
                if (actors[actor][8] == 1) {
                    carriedVertically = true;
                }
                break;
            case 2:
            case 3:
                actors[actor][0] += actors[actor][5];
                if (actors[actor][8] == 1) {
                    carriedVertically = false;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A save happens only when the actor's group differs from the saved one, so repeated calls for
     * the same group keep the first snapshot. 315 tiles are copied, so both tile arrays must hold
     * at least that many.
     */
    private static void saveCheckpoint(int actor) {
        if (checkpoint[1] != actors[actor][9]) {
            checkpoint[0] = 1;
            checkpoint[1] = actors[actor][9];
            checkpoint[2] = actors[actor][0];
            checkpoint[3] = actors[actor][1];
            checkpoint[4] = actors[playerIndex][0];
            checkpoint[5] = actors[playerIndex][1];
            checkpoint[6] = actors[playerIndex][4];
            checkpoint[7] = scrollY;
            for (int index = 0; index < 315; index++) {
                savedTileMap[index] = tileMap[index];
            }
        }
    }

    private static void clearCheckpoint() {
        checkpoint[0] = 0;
        // After this, the next save succeeds for any group other than -1.
        checkpoint[1] = -1;
    }

    /**
     * Only the first type-28 or type-19 actor of the saved group is restored, and it is turned
     * back into type 28. The player, scroll and tiles are restored too. checkpoint[0] stays 1, so
     * the same checkpoint can be restored again.
     */
    private void restoreCheckpoint() {
        if (checkpoint[0] == 1) {
            int group = checkpoint[1];
            for (int index = 0; index < actorCount; index++) {
                if ((actors[index][6] == 28 || actors[index][6] == 19) && actors[index][9] == group) {
                    actors[index][0] = checkpoint[2];
                    actors[index][1] = checkpoint[3];
                    actors[index][6] = 28;
                    actors[playerIndex][0] = checkpoint[4];
                    actors[playerIndex][1] = checkpoint[5];
                    actors[playerIndex][4] = checkpoint[6];
                    scrollY = checkpoint[7];
                    for (int tile = 0; tile < 315; tile++) {
                        tileMap[tile] = savedTileMap[tile];
                    }
                    // The type change can break the type ordering, so the actors are re-sorted
                    // before setting index to actorCount ends the loop.
                    resortActors();
                    index = actorCount;
                }
            }
        }
    }

    /**
     * Sorting by type (column 6) first makes each type's actors contiguous. The type-28 and
     * type-19 runs can then each be sorted by y (column 1) as a single index range.
     */
    private void resortActors() {
        sortActors(6, 0, actorCount);
        updateActorLayers();
        int type19Count = -1;
        int type19Start = -1;
        int type28Count = -1;
        int type28Start = -1;
        for (int index = 0; index < actorCount; index++) {
            if (actors[index][6] == 28) {
                if (type28Start == -1) {
                    type28Start = index;
                    type28Count = 1;
                } else {
                    type28Count++;
                }
            } else if (actors[index][6] == 19) {
                if (type19Start == -1) {
                    type19Start = index;
                    type19Count = 1;
                } else {
                    type19Count++;
                }
            }
        }
        sortActors(1, type28Start, type28Start + type28Count);
        updateActorLayers();
        sortActors(1, type19Start, type19Start + type19Count);
        updateActorLayers();
    }
}

/*
 * Plays stage 7 through its evolution moves: the tongue collects a coin, fire moves a box and key
 * 0 undoes the move, a keypad 2 jump clears water, and reaching the goal loads stage 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EvolutionStageTest {
    /**
     * The map is stored column by column, mapStride entries to a column.
     */
    static int tile(int column, int row) {
        return GameCanvas.mapData[column * GameCanvas.mapStride + row];
    }

    /**
     * Scans for the first object of type 28 or 19 (index 6) and turns its fixed-point y into a row
     * without the half-cell rounding of Phone.frogRow; returns -1 if there is none.
     */
    static int crateRow() {
        for (int i = 0; i < GameCanvas.objectCount; i++) {
            int[] actor = GameCanvas.objects[i];
            if (actor[6] == 28 || actor[6] == 19) {
                return (actor[1] >> 12) / 12;
            }
        }
        return -1;
    }

    @Test
    public void coinTongueBoxUndoDoubleJumpGoal() {
        // Stage 7: a coin, a box, water rows 9 and 10, the goal on row 2.
        Phone.startStage(7);
        for (int i = 0; i < 4; i++) {
            Phone.hop(Phone.UP);
        }
        Phone.hop(Phone.LEFT);
        assertEquals(4, Phone.frogColumn());
        assertEquals(1, GameCanvas.collectibleCount);
        // The wait needs both the coin gone and the tongue back in before the 200 points are
        // checked.
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.collectibleCount == 0 && !GameCanvas.tongueOut;
            }
        });
        assertEquals(200, GameCanvas.score);

        Phone.hop(Phone.RIGHT);
        Phone.hop(Phone.UP);
        Phone.hop(Phone.UP);
        assertEquals(12, Phone.frogRow());
        assertEquals(5, Phone.frogColumn());
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return crateRow() == 10 && !GameCanvas.crateMoved;
            }
        });
        assertEquals(16, tile(5, 10));
        // Key code 48, keypad 0, undoes the move: the box returns to row 11 and both cells get
        // their earlier values.
        Phone.press(48);
        assertEquals(11, crateRow());
        assertEquals(0, tile(5, 10));
        assertEquals(8, tile(5, 11));

        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return crateRow() == 10 && !GameCanvas.crateMoved;
            }
        });
        Phone.hop(Phone.UP);
        Phone.hop(Phone.UP);
        assertEquals(10, Phone.frogRow());
        // From the box on row 10, keypad 2 jumps two rows to 8, past water row 9, and no death
        // animation starts.
        Phone.hop(50);
        assertEquals(8, Phone.frogRow());
        assertFalse(GameCanvas.animActive);

        for (int i = 0; i < 6; i++) {
            Phone.hop(Phone.UP);
        }
        assertTrue(GameCanvas.timerStarted);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.currentLevel == 8 && GameCanvas.screenState == 5;
            }
        });
        assertEquals(8, GameCanvas.maxLevel);
    }
}

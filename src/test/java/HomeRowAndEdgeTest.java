/*
 * Tests hops into the home row and against the level's edges on one stage started for the whole
 * class, so each case first waits until a new frog stands idle on start row 10. hopIntoHomeRow
 * writes the frog's fixed-point position onto row 2 and presses keypad 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The home-row test of a hop (bay, filled bay, hedge) and the level's edges, on stage 1. */
public class HomeRowAndEdgeTest {
    @BeforeClass
    public static void startStage() {
        Phone.startStage(1);
    }

    static void waitForNextFrog() {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !GameCanvas.animActive && !GameCanvas.homeReached && !GameCanvas.lifeStarting && Phone.frogRow() == 10;
            }
        });
    }

    /** Puts the frog on row 2 under the given column and hops up. */
    static void hopIntoHomeRow(int column) {
        waitForNextFrog();
        Phone.frog()[0] = (column * 12) << 12;
        Phone.frog()[1] = 22 << 12;
        Phone.press(50);
    }

    @Test
    public void hedgeKillsAndAFilledBayRefusesTheHop() {
        // Column 4 is hedge: the hop costs a life and leaves the bay mask at 0.
        int lives = GameCanvas.lives;
        hopIntoHomeRow(4);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.animActive;
            }
        });
        assertEquals(lives - 1, GameCanvas.lives);
        assertEquals(0, GameCanvas.homeSlotMask);

        // With the middle bay marked as filled, the hop from column 5 is refused: the frog stays
        // on row 2 and no home is reached.
        GameCanvas.homeSlotMask = 4;
        hopIntoHomeRow(5);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !GameCanvas.actionPending;
            }
        });
        assertEquals(2, Phone.frogRow());
        assertFalse(GameCanvas.homeReached);
        assertEquals(4, GameCanvas.homeSlotMask);
    }

    @Test
    public void hopsPastTheEdgeOrBelowTheStartRowAreRefused() {
        waitForNextFrog();
        Phone.frog()[0] = 0;
        // Keypad 4 at column 0 and keypad 8 on start row 10 are refused outright, so actionPending
        // stays false; keypad 6 still hops right to column 1.
        Phone.press(52);
        assertFalse(GameCanvas.actionPending);
        assertEquals(0, Phone.frogColumn());
        Phone.press(56);
        assertFalse(GameCanvas.actionPending);
        assertEquals(10, Phone.frogRow());
        Phone.hop(54);
        assertEquals(1, Phone.frogColumn());
    }
}

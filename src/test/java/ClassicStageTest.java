/*
 * Plays stage 1 as the classic game: a hop scores, a car on the road costs a life and the score,
 * and a hop into the middle home bay fills it and brings a new frog to row 10 without losing a
 * life.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClassicStageTest {
    @Test
    public void hopVehicleAndHome() {
        Phone.startStage(1);
        int row = Phone.frogRow();
        // Key code 50 is the keypad 2 key, which hops one row up here.
        Phone.hop(50);
        assertEquals(row - 1, Phone.frogRow());
        assertEquals(10, GameCanvas.score);

        // Waiting on the road: a car comes by and costs a life.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.lives == 2;
            }
        });
        assertEquals(0, GameCanvas.score);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !GameCanvas.animActive && !GameCanvas.lifeStarting;
            }
        });
        assertEquals(10, Phone.frogRow());

        // Below the middle bay (column 5), then a hop into it.
        Phone.frog()[0] = 60 << 12;
        Phone.frog()[1] = 22 << 12;
        Phone.press(50);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.homeReached;
            }
        });
        // Filling the middle bay sets mask value 4, and reaching home gives at least 60 points.
        assertEquals(4, GameCanvas.homeSlotMask);
        assertTrue(GameCanvas.score >= 60);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !GameCanvas.homeReached;
            }
        });
        assertEquals(10, Phone.frogRow());
        assertEquals(2, GameCanvas.lives);
    }
}

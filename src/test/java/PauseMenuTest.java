/*
 * Checks the pause menu in play: pausing by the right soft key or key 35, Resume, the sound item
 * saving its state, and the screen 13 confirmation, which either returns to the paused game or
 * ends at the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void resumeSoundMainMenu() throws Exception {
        Phone.startStage(1);
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(GameCanvas.gamePaused);
        assertEquals("Resume", Phone.canvas.rightSoftLabel);
        Phone.press(Phone.FIRE);
        assertFalse(GameCanvas.gamePaused);

        // Key code 35 is the pound key.
        Phone.press(35);
        assertTrue(GameCanvas.gamePaused);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(GameCanvas.soundOn);
        assertEquals(1, Phone.savedSettings()[0]);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(13, GameCanvas.screenState);
        // On screen 13 the right soft key goes back to the paused game, while fire goes on to the
        // main menu.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, GameCanvas.screenState);
        assertTrue(GameCanvas.gamePaused);

        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(13, GameCanvas.screenState);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(1);
        assertFalse(GameCanvas.gamePaused);
    }
}

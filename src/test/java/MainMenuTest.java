/*
 * Checks that the main menu's seven items wrap, that the level item steps up to maxLevel and back
 * to 1, and that the sound item saves its state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void cursorWrapsLevelStepsSoundIsSaved() throws Exception {
        Phone.startToMenu();
        Phone.press(Phone.UP);
        assertEquals(6, Phone.canvas.menuCursor);
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.canvas.menuCursor);

        GameCanvas.maxLevel = 3;
        // With maxLevel 3, right and fire both step the level: 1, 2, 3, then back to 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertEquals(2, GameCanvas.currentLevel);
        Phone.press(Phone.FIRE);
        assertEquals(3, GameCanvas.currentLevel);
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameCanvas.currentLevel);

        assertFalse(GameCanvas.soundOn);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertTrue(GameCanvas.soundOn);
        // Sound on is saved as 1 in the first byte, and sound off as 2.
        assertEquals(1, Phone.savedSettings()[0]);
        Phone.press(Phone.FIRE);
        assertFalse(GameCanvas.soundOn);
        assertEquals(2, Phone.savedSettings()[0]);
    }
}

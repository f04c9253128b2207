/*
 * Checks the exit confirmation from the main menu: the left soft key returns to the menu, and the
 * right one ends the game thread, clears gameThread and shows the purchase prompt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class ExitTest {
    @Test
    public void noReturnsYesEndsTheGame() throws Exception {
        Phone.startToMenu();
        Thread game = Frogger25th.gameThread;
        // Two presses up wrap the cursor from 0 to 6, then to 5, the item that opens screen 4.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(4, GameCanvas.screenState);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(1, GameCanvas.screenState);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        game.join(2000);
        assertFalse(game.isAlive());
        assertEquals(null, Frogger25th.gameThread);
        assertTrue(Display.getDisplay(Phone.midlet()).getCurrent() instanceof PurchasePromptCanvas);
    }
}

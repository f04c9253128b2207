/*
 * Checks that the demo limit on stage 1 stops the game thread and counts the demo in memory and in
 * the fourth saved byte, and that No on the prompt ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class DemoLimitTest {
    @Test
    public void limitShowsThePromptAndCountsItsNoEndsTheMidlet() throws Exception {
        Phone.startStage(1);
        Thread game = Frogger25th.gameThread;
        // Four frogs home: the next hop that ends at row 5 or above ends the demo.
        Phone.canvas.landedCount = 4;
        // A y of 70 px is row 6, so a hop up with keypad 2 lands on row 5.
        Phone.frog()[1] = 70 << 12;
        Phone.press(50);
        game.join(3000);
        assertFalse(game.isAlive());
        assertEquals(1, GameCanvas.demoCounter);
        assertEquals(1, Phone.savedSettings()[3]);
        PurchasePromptCanvas prompt = (PurchasePromptCanvas) Display.getDisplay(Phone.midlet()).getCurrent();

        // Down then fire answers No, and the current MIDlet is then no longer the game.
        prompt.keyPressed(Phone.DOWN);
        prompt.keyPressed(Phone.FIRE);
        assertFalse(Phone.midlet() instanceof Frogger25th);
    }
}

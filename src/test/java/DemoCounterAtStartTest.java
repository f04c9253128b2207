/*
 * Checks that a demo counter of three read from the saved settings shows the purchase prompt at
 * the next start and ends the game thread.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class DemoCounterAtStartTest {
    @Test
    public void aCounterOfThreeShowsThePromptAtStart() {
        Phone.startToMenu();
        Thread game = Frogger25th.gameThread;
        GameCanvas.demoCounter = 3;
        // Toggling sound saves the settings with the counter of three; clearing it in memory
        // before the restart leaves only the saved value to bring up the prompt.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        GameCanvas.demoCounter = 0;
        GameCanvas.screenState = 0;
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return Display.getDisplay(Phone.midlet()).getCurrent() instanceof PurchasePromptCanvas;
            }
        });
        Phone.sleep(200);
        assertFalse(game.isAlive());
    }
}

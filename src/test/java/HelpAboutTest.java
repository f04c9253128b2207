/*
 * Checks paging through help (screen 2) and about (screen 3) from the main menu, and that leaving
 * either one returns to the menu with its page reset to 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void keysTurnPagesAndTheLastPageReturns() {
        Phone.startToMenu();
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals(2, GameCanvas.screenState);
        // The right soft key and fire each turn one page forward, and the left soft key turns one
        // back.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(2, GameCanvas.helpPage);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(1, GameCanvas.helpPage);
        // From page 1, six presses reach page 7, still on help; one more leaves.
        for (int i = 1; i < 7; i++) {
            Phone.press(Phone.FIRE);
        }
        assertEquals(2, GameCanvas.screenState);
        Phone.press(Phone.FIRE);
        assertEquals(1, GameCanvas.screenState);
        assertEquals(0, GameCanvas.helpPage);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(3, GameCanvas.screenState);
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.SOFT_RIGHT);
        }
        assertEquals(6, GameCanvas.aboutPage);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, GameCanvas.screenState);
        assertEquals(0, GameCanvas.aboutPage);
    }
}

/*
 * Checks that a fresh start shows the splash, screen state 10, then the main menu with the cursor
 * on item 0 and the right soft key reading Select.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenMainMenu() {
        Phone.start();
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.screenState == 10;
            }
        });
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.screenState == 1;
            }
        });
        assertEquals(0, Phone.canvas.menuCursor);
        assertEquals("Select", Phone.canvas.rightSoftLabel);
    }
}

/*
 * Checks that pressing up on the main menu, which wraps the cursor to its last item, then fire
 * shows the purchase prompt.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class BuyNowTest {
    @Test
    public void buyNowShowsThePrompt() {
        Phone.startToMenu();
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Display.getDisplay(Phone.midlet()).getCurrent() instanceof PurchasePromptCanvas);
    }
}

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LifecycleTest {
    @Test
    public void pauseAppPausesStartAppResumes() throws Exception {
        Phone.startStage(1);
        Frogger25th midlet = (Frogger25th) Phone.midlet();
        Thread game = Frogger25th.gameThread;
        midlet.pauseApp();
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.gamePaused;
            }
        });
        midlet.startApp();
        assertSame(game, Frogger25th.gameThread);
        assertTrue(game.isAlive());
        Phone.press(Phone.FIRE);
        assertFalse(GameCanvas.gamePaused);
        int row = Phone.frogRow();
        Phone.hop(50);
        assertTrue(Phone.frogRow() == row - 1);
    }
}

/*
 * Checks that the MIDlet's pauseApp pauses the game and startApp resumes it with the same living
 * thread, and that hiding the canvas behind another screen stops the music until Resume on the
 * pause menu plays it again.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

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
        // startApp on the paused MIDlet must keep the running thread rather than start another;
        // fire on the pause menu then resumes, and a hop shows that play goes on.
        midlet.startApp();
        assertSame(game, Frogger25th.gameThread);
        assertTrue(game.isAlive());
        Phone.press(Phone.FIRE);
        assertFalse(GameCanvas.gamePaused);
        int row = Phone.frogRow();
        Phone.hop(50);
        assertTrue(Phone.frogRow() == row - 1);

        // Another screen hides the game in play, as an incoming call does: the music stops.
        assertNotNull(GameCanvas.musicPlayer);
        Display.getDisplay(midlet).setCurrent(new Form("call"));
        // The sleep gives the switch of screens time to take effect before the music is checked.
        Phone.sleep(200);
        assertFalse(Phone.canvas.isShown());
        assertNull(GameCanvas.musicPlayer);
        // Shown again, the game waits on its pause menu, and Resume plays the stage's music.
        Display.getDisplay(midlet).setCurrent(Phone.canvas);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.gamePaused && GameCanvas.musicPlayer == null;
            }
        });
        Phone.press(Phone.FIRE);
        assertNotNull(GameCanvas.musicPlayer);
    }
}

import org.microemu.app.Headless;

/**
 * Runs the MIDlet as the phone does: MicroEmulator headless, with its in-memory record store, the
 * MIDlet creating GameCanvas and starting its thread. Each test class runs in a JVM of its own.
 */
class Phone {
    interface Condition {
        boolean holds();
    }

    static GameCanvas canvas;

    static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "midlet.jad", "Frogger25th"});
        waitFor(new Condition() {
            public boolean holds() {
                return Frogger25th.gameCanvas != null;
            }
        });
        canvas = Frogger25th.gameCanvas;
    }

    /** Starts the phone and waits for the main menu. */
    static void startToMenu() {
        start();
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.screenState == 1;
            }
        });
    }

    /** Polls until the condition holds; fails after ten seconds. */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(5);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        sleep(30);
    }
}

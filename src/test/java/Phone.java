import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet as the phone does: MicroEmulator headless, with its in-memory record store, the
 * MIDlet creating GameCanvas and starting its thread. Each test class runs in a JVM of its own.
 */
class Phone {
    interface Condition {
        boolean holds();
    }

    /**
     * Key codes the game reads for the arrows, fire and soft keys. Keypad digits are passed as
     * their character codes, for example 50 for '2'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static GameCanvas canvas;

    /**
     * Headless runs the MIDlet from midlet.jad. The canvas exists only once the MIDlet has
     * started, so it is polled for.
     */
    static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "midlet.jad", "Frogger25th"});
        waitFor(new Condition() {
            public boolean holds() {
                return Frogger25th.gameCanvas != null;
            }
        });
        canvas = Frogger25th.gameCanvas;
    }

    static void waitForScreen(final int screenState) {
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.screenState == screenState;
            }
        });
    }

    /** Starts the phone and waits for the main menu. */
    static void startToMenu() {
        start();
        waitForScreen(1);
    }

    /** Plays the given stage from the main menu, past its help text and its opening pan. */
    static void startStage(int level) {
        startToMenu();
        // All eight stages are unlocked so that any level can be chosen.
        GameCanvas.maxLevel = 8;
        GameCanvas.currentLevel = level;
        press(FIRE);
        waitForScreen(5);
        // Fire turns the help pages, at most 80 times, 60 ms apart. A stuck tutorial then ends in
        // the fifteen-second wait below instead of looping forever.
        for (int i = 0; i < 80 && GameCanvas.tutorialActive; i++) {
            press(FIRE);
            sleep(60);
        }
        waitFor(new Condition() {
            public boolean holds() {
                return !GameCanvas.tutorialActive && !GameCanvas.cameraPanning && !GameCanvas.lifeStarting;
            }
        });
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static int[] frog() {
        return GameCanvas.objects[GameCanvas.playerIndex];
    }

    static int frogColumn() {
        // The shift drops the 12 fraction bits, and +6 rounds to the nearest 12 px tile: 65 px is
        // column 5, 66 px is column 6.
        return ((frog()[0] >> 12) + 6) / 12;
    }

    static int frogRow() {
        return ((frog()[1] >> 12) + 6) / 12;
    }

    /** Presses a key and waits until the hop it started has ended. */
    static void hop(int keyCode) {
        // After the hop ends it waits 120 ms more before the caller's next key.
        press(keyCode);
        waitFor(new Condition() {
            public boolean holds() {
                return !GameCanvas.actionPending;
            }
        });
        sleep(120);
    }

    /** The last settings record the game saved: sound, maxLevel, currentLevel, demo counter. */
    static byte[] savedSettings() throws Exception {
        RecordStore store = RecordStore.openRecordStore("f", false);
        // Record IDs rise by one with each add, so the newest record is the next ID minus one.
        // Opening without create fails when store "f" is absent.
        byte[] record = store.getRecord(store.getNextRecordID() - 1);
        store.closeRecordStore();
        return record;
    }

    /** Polls until the condition holds; fails after fifteen seconds. */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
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
        // keyPressed is called on the test thread, and the 30 ms lets the game thread act on it.
        canvas.keyPressed(keyCode);
        sleep(30);
    }
}

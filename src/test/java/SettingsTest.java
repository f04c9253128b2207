/*
 * Tests saved settings on one phone started for the class. restartGame sets screen state 0 and
 * waits through the splash to the menu, and each test then checks the values in memory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings are read back at the game's next start (splash); out-of-range values are clamped. */
public class SettingsTest {
    @BeforeClass
    public static void startPhone() {
        Phone.startToMenu();
    }

    static void restartGame() {
        GameCanvas.screenState = 0;
        Phone.waitForScreen(10);
        Phone.waitForScreen(1);
    }

    @Test
    public void savedSettingsAreReadAtTheNextStart() {
        // maxLevel 3 is set in memory only; the level and sound changes below save it in the
        // record.
        GameCanvas.maxLevel = 3;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        restartGame();
        assertTrue(GameCanvas.soundOn);
        assertEquals(3, GameCanvas.maxLevel);
        assertEquals(2, GameCanvas.currentLevel);
    }

    @Test
    public void outOfRangeValuesAreClamped() throws Exception {
        RecordStore.deleteRecordStore("f");
        RecordStore store = RecordStore.openRecordStore("f", true);
        // Bytes in record order: sound 2 reads as off, maxLevel -5 and level 0 become 1, and
        // counter -3 becomes 0.
        store.addRecord(new byte[] {2, -5, 0, -3}, 0, 4);
        store.closeRecordStore();
        restartGame();
        assertFalse(GameCanvas.soundOn);
        assertEquals(1, GameCanvas.maxLevel);
        assertEquals(1, GameCanvas.currentLevel);
        assertEquals(0, GameCanvas.demoCounter);
    }
}

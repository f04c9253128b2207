/*
 * Loads stage 1 and stage 7 from the main menu and checks what the loader built: stage count,
 * control mode, objects and their order, the map and the frog's start. play lifts maxLevel so any
 * stage can be chosen; quitToMenu leaves through the pause menu's fourth item and its
 * confirmation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The stage loader on the shipped stages.bin. */
public class StageLoaderTest {
    static void play(int level) {
        GameCanvas.maxLevel = 8;
        GameCanvas.currentLevel = level;
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(5);
    }

    static void quitToMenu() {
        Phone.press(Phone.SOFT_RIGHT);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(1);
    }

    @Test
    public void classicAndEvolutionStagesLoad() {
        Phone.startToMenu();
        play(1);
        // Stage 1 is the classic mode 0; the frog is type 27 on column 5 (60 px), and its y is row
        // 10 plus mapOffsetY.
        assertEquals(8, GameCanvas.stageCount);
        assertEquals(0, GameCanvas.controlMode);
        // The frog, the home fly and seven lanes of an object and its copy.
        assertEquals(16, GameCanvas.objectCount);
        assertEquals(27, Phone.frog()[6]);
        assertEquals(60, Phone.frog()[0] >> 12);
        assertEquals(10 * 12 + GameCanvas.mapOffsetY, Phone.frog()[1] >> 12);
        assertEquals(8, GameCanvas.objects[GameCanvas.bonusIndex][6]);
        // Objects are sorted by field 9, never decreasing.
        for (int i = 1; i < GameCanvas.objectCount; i++) {
            assertTrue(GameCanvas.objects[i - 1][9] <= GameCanvas.objects[i][9]);
        }
        // Equal keys keep their file order: row 2's log before its copy, 72 px to the right.
        assertTrue(GameCanvas.objects[1][0] < GameCanvas.objects[2][0]);
        quitToMenu();

        play(7);
        assertEquals(1, GameCanvas.controlMode);
        assertEquals(3, GameCanvas.objectCount);
        assertEquals(1, GameCanvas.collectibleCount);
        // Stage 7 is mode 1 with a 220-cell map whose column 5 holds 8 on row 11 and 15 on row 2;
        // the frog starts on column 5, row 18.
        assertEquals(220, GameCanvas.mapColumns * GameCanvas.mapRows);
        assertEquals(8, GameCanvas.mapData[5 * GameCanvas.mapStride + 11]);
        assertEquals(15, GameCanvas.mapData[5 * GameCanvas.mapStride + 2]);
        assertEquals(6, GameCanvas.worldIndex);
        assertEquals(5, Phone.frogColumn());
        assertEquals(18, Phone.frogRow());
    }
}

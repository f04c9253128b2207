import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
   static int state = 0;
   public byte menuCursor = 0;

   /**
    * drawMainMenu walks this whole array in order, and menuCursor is compared with the array
    * index. Row position and selection index are the same number.
    */
   public String[] menuLabels = {"Play", "Level", "Sound", "Help", "About", "Exit", "Buy Now"};
   public String[] pauseMenuItems = {"Resume", "Sound", "Help", "Main Menu"};
   /**
    * Each entry holds four ints. Entry 8 matches the region drawMenuCursor draws (108, 168, 12,
    * 12), as does menuTextRects[17].
    */
   static int[][] buttonRects = {{0, 0, 78, 24}, {84, 0, 66, 24}, {0, 24, 72, 24}, {72, 24, 60, 24},
           {48, 168, 39, 12}, {120, 72, 27, 12}, {120, 168, 12, 12}, {132, 168, 12, 12}, {108, 168, 12, 12},
           {96, 168, 12, 12}};
   /**
    * Ten 24x24 cells: two rows of five, at y 48 and y 72, with x stepping by 24.
    */
   static int[][] tileRects = {{0, 48, 24, 24}, {24, 48, 24, 24}, {48, 48, 24, 24}, {72, 48, 24, 24}, {96, 48, 24, 24},
           {0, 72, 24, 24}, {24, 72, 24, 24}, {48, 72, 24, 24}, {72, 72, 24, 24}, {96, 72, 24, 24}};
   static int[][] menuTextRects = {{0, 96, 72, 12}, {0, 108, 48, 12}, {0, 120, 48, 12}, {0, 132, 60, 12}, {84, 120, 48, 12},
           {132, 120, 24, 12}, {108, 96, 36, 12}, {48, 108, 24, 12}, {72, 108, 24, 12}, {24, 144, 84, 12},
           {132, 36, 24, 12}, {132, 24, 24, 12}, {132, 60, 24, 12}, {132, 48, 24, 12}, {108, 144, 3, 12},
           {72, 96, 36, 12}, {96, 168, 12, 12}, {108, 168, 12, 12}, {120, 168, 12, 12}, {132, 168, 12, 12}};
   /**
    * Ten 12x12 cells stepping 12 along y 132, then continuing at x 0 on y 144.
    */
   static int[][] iconRects = {{60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12},
           {120, 132, 12, 12}, {132, 132, 12, 12}, {144, 132, 12, 12}, {0, 144, 12, 12}, {12, 144, 12, 12}};
   static int[] rowOffsets;
   static int[] dialogRowOffsets;
   static int[] jumpOffsets;
   static String[] musicTrackNames;
   static int[][] bannerRects;
   static int[][] bannerSizes;
   static int[][] carFrames;
   static int[][] levelData;
   static int[] digitFrames;
   static int[] delayTable;
   static int[][] bonusIcons;
   static int[][] carFrames2;
   static int[][] actorTable;
   static int[][] coinTable;
   static int[] bannerRect;
   static int[][] bonusTable2;
   static int[][] logFramesRight;
   static int[][] layoutTable;
   static int[][] enemyMap;
   static int[][] enemyTable;
   static int[][] bulletTable;
   static int[][] carData;
   static int[][] flyFrames;
   static int[][] bonusFrames;
   static int[] laneOrder;
   static int[][] bonusPathPoints;
   static int[][] bonusPathPointsB;
   static int[][] doorMap;
   static int[][] goalMarkerPositions;
   static int[][] cursorFrames;
   static int[][] croakFrames;
   static int[][] croakFramesAlt;
   static int[][] dotPositions;
   static int[][] gatorFrames;
   static int[] frameOffsetsX;
   static int[][] patrolPoints;
   static int[][] boxPositionsB;
   static int[][] boxPositionsC;
   static int[][] animalTable;
   static int[][] frogSpriteFrames;
   static int[][] chopperFramesA;
   static int[][] chopperFrames;
   static int[][] arrowPositions;
   static int[][] arrowPositionsB;
   static int[] laneSpeeds;
   static int[] jumpFrameUp;
   static int[] jumpFrameUpAlt;
   static int[] adTimers;
   static int[] flowOffsets;
   static int[][] digitRects;
   static int[][] animTable;
   static int[][] bonusRects;
   static int[][] hudRects;
   static String[] helpLinesSet1;
   static String[] helpLinesSet4;
   static String[] helpLinesSet7;
   static int[][] sinkFramesA;
   static int[][] dropTable;
   static int[][] laneTable;
   static int[][] ammoTable;
   static int[][] effectTable;
   static int[][] bugSprites;
   static int[][] bonusTable;
   static String[] creditsLines;
   static int[][] borderRects;
   static Frogger25th midlet;
   static Graphics graphics;
   static RecordStore recordStore;
   static Random random;
   static Player musicPlayer;
   static Image[] images;
   Image[] stageImages;
   static int frameCounter;
   static int tickCount;
   static int keyCode;
   static int keyState;
   static int lastKey;
   static boolean soundOn;
   static byte[] saveData;
   static int textColor;
   static int textY;
   static int lineHeight;
   static boolean paused;
   static boolean keyUpPressed;
   static boolean keyDownPressed;
   static boolean keyLeftPressed;
   static boolean keyRightPressed;
   static boolean firePressed;
   static boolean starPressed;
   static boolean zeroPressed;
   static int scrollX;
   static int scrollY;
   static int scrollTarget;
   static int[][] objects;
   static int objectCount;
   static int laneCount;
   static int frogX;
   static int frogY;
   static int frogDir;
   static int frogFrame;
   static int frogState;
   static boolean frogJumping;
   static int jumpStep;
   static int jumpDistance;
   static int lives;
   static int score;
   static int highScore;
   static int[] homesFilled;
   static int homeCount;
   static int timeLeft;
   static int timeMax;
   static boolean frogDead;
   static boolean frogOnLog;
   static boolean levelCleared;
   static boolean gameOverFlag;
   static boolean showReady;
   static boolean bonusActive;
   static boolean flyVisible;
   static int flyHome;
   static int flyTimer;
   static int deathTimer;
   static int deathFrame;
   static int readyTimer;
   static int bonusX;
   static int bonusY;
   static int bonusTimer;
   static int gatorHome;
   static int gatorTimer;
   static int[][] segmentPositions;
   static int segmentCount;
   static int stageIndex;
   static int currentLevel;
   static int maxLevel;
   static int mapRows;
   static int mapCols;
   static int tileSize;
   static int cameraX;
   static int cameraY;
   static int goalIndex;
   static int[][] coinPositions;
   static int coinCount;
   static int[][] boxPositions;
   static int boxCount;
   static int coinsCollected;
   static int tongueLength;
   static int tongueDir;
   static int tongueTimer;
   static int[][] mapObjects;
   static int mapObjectCount;
   static int undoCount;
   static int[] goalPosition;
   static int goalFrame;
   static boolean tongueOut;
   static int[][] animTable2;
   static int animTick;
   static int waterFrame;
   static int blinkTimer;
   static int blinkFrame;
   static int introTimer;
   static int introStep;
   static int splashTimer;
   static int loadStep;
   static int loadProgress;
   static int menuTimer;
   static int menuScroll;
   static int helpPage;
   static boolean[] collected;
   static int collectedCount;
   static boolean doubleJump;
   static boolean jumpQueued;
   static int queuedDir;
   static int pushDir;
   static int pushTimer;
   static int pushBox;
   static boolean pushing;
   static int sinkTimer;
   static int[] sinkPosition;
   static int sinkFrame;
   static int dropTimer;
   static int dropFrame;
   static int dropIndex;
   static boolean dropping;
   static int[] respawnPosition;
   static int respawnTimer;
   static int stageTimer;
   static int stageTimeLimit;
   static int bonusScore;
   static boolean timeBonusShown;
   static int effectX;
   static int effectY;
   static int effectFrame;
   static int effectTimer;
   static int carTimer;
   static int logTimer;
   static int turtleTimer;
   static int turtleFrame;
   static int diveTimer;
   static int diveFrame;
   static boolean turtlesDiving;
   static boolean turtlesSurfaced;
   static int messageTimer;
   static int messageIndex;
   static int messageY;
   static boolean messageVisible;
   static boolean stageStarted;
   static boolean stagePaused;
   int pauseSelection;
   boolean pauseMenuOpen;
   static boolean messageShown;
   static int scrollOffset;
   static int scrollMax;
   static int scrollSpeed;
   static int helpLine;
   static int helpLineCount;
   static int helpScroll;
   static int aboutScroll;
   static int aboutLineCount;
   static int buyTimer;
   static int exitTimer;
   static int soundVolume;
   static byte[] mapData;
   static byte[] mapBackup;
   static boolean mapLoaded;
   static boolean undoAvailable;
   static boolean mapDirty;
   static int mapWidth;
   static int mapHeight;
   static int[][] enemies;
   static boolean enemiesActive;
   static boolean enemiesFrozen;
   static int enemyCount;
   static boolean chopperActive;
   static int chopperX;
   static int chopperY;
   static int[] checkpoints;
   static int[][] particles;
   static int particleCount;
   static int particleTimer;
   static int flashTimer;
   static boolean flashOn;
   static int[] undoStack;
   static int[][] laneObjects;
   static int[][] laneOffsets;
   static int[][] homeSlots;
   static int[][] laneTimers;
   static int[][] laneFrames;
   static int laneTick;
   static int[] frogColumns;
   static int[] frogRows;
   static boolean victory;
   static int victoryTimer;
   static int victoryFrame;
   static int fadeLevel;
   static int fadeStep;
   static int fadeTimer;
   static int creditsY;
   static int creditsTimer;
   static int creditsLine;
   static int creditsCount;
   static boolean creditsDone;
   static int restartTimer;
   static int restartStep;
   static boolean restartPending;
   static int soundTrack;
   static int soundLoops;
   static int soundDelay;
   static int[][] cornerPositions;
   static int frameDelay;
   static int frameTime;
   static long lastFrameTime;
   static boolean running;
   static int canvasWidth;
   static int canvasHeight;
   static int offsetX;
   static int offsetY;
   static int clipX;
   static int clipY;
   static int clipSize;
   DataInputStream dataInput;
   public String leftSoftLabel = "";
   public String bodyMessage = "";
   static int currentMusic;
   String exitTitle = "Exit?";
   /**
    * The quit dialog draws these in order and highlights the one whose index equals menuCursor.
    */
   String[] exitOptions = {"Yes", "No"};
   String pausedTitle = "Paused";
   int pauseCursor;
   boolean exitConfirm = false;
   boolean resumePending = false;
   int inputDelay = 0;
   boolean repaintPending = false;

   static {
      int[][] logoRects = new int[][]{{0, 156, 84, 12}, {0, 168, 48, 12}, {84, 156, 60, 12}};
      int[] menuOrder = new int[]{0, 2, 3, 1, 4, 6};
      int[] pauseOrder = new int[]{0, 1, 2};
      GameCanvas.rowOffsets = new int[]{12, 12, 24, 18, 12, 24, 36, 12, 12, 60, 48, 36, 24, 36, 12, 18, 6, 36, 12, 12, 24, 36, 12, 12, 24, 24, 12, 12, 12, 12, 12, 12, 6, 18, 12, 12, 48, 12};
      GameCanvas.dialogRowOffsets = new int[]{0, 3, 6};
      GameCanvas.jumpOffsets = new int[]{0, -6};
      GameCanvas.musicTrackNames = new String[]{"f25_title", "f25_win", "f25_gameover", "f25_ingame1", "f25_ingame2", "f25_ingame3", "f25_ingame4", "f25_ingame5"};
      GameCanvas.bannerRects = new int[][]{{84, 24, 96, 18, 108, 18}, {84, 0, 96, 0, 108, 0}, {84, 36, 96, 36, 108, 36}, {84, 48, 96, 48, 108, 48}};
      GameCanvas.bannerSizes = new int[][]{{12, 12, 12, 18, 12, 18}, {12, 12, 12, 18, 12, 18}, {12, 12, 12, 12, 18, 12}, {12, 12, 12, 12, 18, 12}};
      // Each row holds six ints. Rows 16 and 25 have -12 first and zero for the next five values,
      // unlike the other rows.
      GameCanvas.carFrames = new int[][]{{180, 144, 12, 12, 0, 0}, {180, 156, 12, 12, 0, 0}, {180, 168, 12, 12, 0, 0}, {180, 180, 12, 12, 0, 0}, {72, 66, 12, 18, 0, 0}, {72, 48, 12, 18, 0, 0}, {126, 36, 18, 12, 0, 0}, {126, 48, 18, 12, 0, 0}, {156, 0, 12, 12, 0, 0}, {156, 12, 12, 12, 0, 0}, {156, 24, 12, 12, 0, 0}, {156, 36, 12, 24, 0, -12}, {156, 60, 12, 24, 0, -12}, {156, 84, 12, 24, 0, -12}, {156, 144, 24, 24, -6, -12}, {156, 168, 24, 24, -6, -12}, {-12, 0, 0, 0, 0, 0}, {144, 0, 12, 12, 0, 0}, {144, 12, 12, 12, 0, 0}, {144, 24, 12, 12, 0, 0}, {144, 36, 12, 24, 0, -12}, {144, 60, 12, 24, 0, -12}, {144, 84, 12, 24, 0, -12}, {132, 144, 24, 24, -6, -12}, {132, 168, 24, 24, -6, -12}, {-12, 0, 0, 0, 0, 0}, {84, 60, 24, 18, -6, -6}, {84, 78, 24, 18, -6, -6}};
      GameCanvas.levelData = new int[][]{{0, 12, 24, 12}, {0, 0, 0, 0}, {24, 12, 30, 12}, {0, 0, 0, 0}};
      // Index 0 maps to 54 and indices 1..9 map to 6 * (d - 1), e.g. 3 -> 12. 54 is the step after
      // 48, the value for 9.
      GameCanvas.digitFrames = new int[]{54, 0, 6, 12, 18, 24, 30, 36, 42, 48};
      GameCanvas.delayTable = new int[]{84, 12, 12, 12};
      GameCanvas.bonusIcons = new int[][]{{72, 12, 12, 12}, {72, 0, 12, 12}, {72, 24, 12, 12}, {72, 36, 12, 12}};
      // carFrames2, actorTable and coinTable hold the same values but are three separate arrays. A
      // write to one never changes the others.
      GameCanvas.carFrames2 = new int[][]{{0, 132}, {0, 144}, {0, 180}, {12, 0}, {12, 12}, {-12, 0}, {0, 96}, {0, 108}, {0, 120}, {0, 156}, {0, 168}};
      GameCanvas.actorTable = new int[][]{{0, 132}, {0, 144}, {0, 180}, {12, 0}, {12, 12}, {-12, 0}, {0, 96}, {0, 108}, {0, 120}, {0, 156}, {0, 168}};
      GameCanvas.coinTable = new int[][]{{0, 132}, {0, 144}, {0, 180}, {12, 0}, {12, 12}, {-12, 0}, {0, 96}, {0, 108}, {0, 120}, {0, 156}, {0, 168}};
      GameCanvas.bannerRect = new int[]{12, 96, 12, 12};
      GameCanvas.bonusTable2 = new int[][]{{48, 36}, {48, 48}, {48, 60}, {48, 72}};
      GameCanvas.logFramesRight = new int[][]{{36, 36}, {36, 48}, {36, 60}};
      GameCanvas.layoutTable = new int[][]{{60, 36}, {60, 48}, {60, 60}, {60, 72}};
      GameCanvas.enemyMap = new int[][]{{24, 36}, {24, 48}, {24, 60}};
      GameCanvas.enemyTable = new int[][]{{24, 72}};
      GameCanvas.bulletTable = new int[][]{{12, 108}, {12, 114}, {12, 120}, {12, 126}, {12, 132}, {12, 138}};
      GameCanvas.carData = new int[][]{{30, 108}, {30, 114}, {30, 120}, {30, 126}, {30, 132}, {30, 138}};
      GameCanvas.flyFrames = new int[][]{{24, 6}, {12, 36}, {12, 48}, {12, 60}, {12, 24}, {24, 24}};
      GameCanvas.bonusFrames = new int[][]{{0, 0}, {0, 12}, {0, 24}, {0, 36}, {0, 48}, {0, 60}, {0, 72}, {0, 84}};
      GameCanvas.laneOrder = new int[]{2, 1, 0};
      // This path and bonusPathPointsB each have eleven points, and both end on the point they
      // start from.
      GameCanvas.bonusPathPoints = new int[][]{{36, 72}, {120, 96}, {120, 96}, {120, 108}, {120, 108}, {120, 120}, {120, 132}, {120, 144}, {120, 156}, {-12, 0}, {36, 72}};
      GameCanvas.bonusPathPointsB = new int[][]{{108, 96}, {108, 96}, {108, 108}, {108, 108}, {108, 120}, {108, 120}, {108, 132}, {108, 132}, {108, 144}, {108, 144}, {108, 96}};
      GameCanvas.doorMap = new int[][]{{168, 0}, {168, 24}, {168, 48}, {168, 72}, {168, 96}, {168, 120}};
      GameCanvas.goalMarkerPositions = new int[][]{{24, 168}, {24, 180}};
      GameCanvas.cursorFrames = new int[][]{{180, 24}};
      GameCanvas.croakFrames = new int[][]{{84, 144}, {84, 168}};
      GameCanvas.croakFramesAlt = new int[][]{{84, 96}, {84, 120}};
      GameCanvas.dotPositions = new int[][]{{42, 36}, {42, 54}};
      // In every row the fourth plus fifth value is 12, e.g. 18 + -6 and 24 + -12. The rows read
      // the same forwards and backwards, so stepping through them plays out and back.
      GameCanvas.gatorFrames = new int[][]{{12, 150, 12, 6, 6}, {12, 144, 12, 6, 6}, {12, 156, 12, 12, 0}, {12, 174, 12, 18, -6}, {24, 144, 12, 24, -12}, {12, 174, 12, 18, -6}, {12, 156, 12, 12, 0}, {12, 144, 12, 6, 6}, {12, 150, 12, 6, 6}};
      int[][] pathStartA = new int[][]{{12, 96}, {12, 108}};
      int[][] pathStartB = new int[][]{{24, 96}, {24, 108}};
      int[][] spriteSheetPoints = new int[][]{{0, 0}, {0, 96}, {96, 0}, {96, 96}, {192, 0}};
      // Each entry is twice its index, e.g. index 4 -> 8.
      GameCanvas.frameOffsetsX = new int[]{0, 2, 4, 6, 8, 10};
      GameCanvas.patrolPoints = new int[][]{{-12, 0}, {48, 96}, {48, 108}, {48, 120}, {48, 132}};
      GameCanvas.boxPositionsB = new int[][]{{48, 144}, {60, 96}, {60, 108}, {60, 120}, {60, 132}, {60, 144}};
      GameCanvas.boxPositionsC = new int[][]{{72, 96}, {72, 108}, {72, 120}, {72, 132}, {72, 144}};
      GameCanvas.animalTable = new int[][]{{132, 24, 12, 12, 0, 0}, {120, 0, 12, 12, 0, 0}, {108, 72, 12, 12, 0, 0}, {132, 84, 12, 12, 0, 0}};
      GameCanvas.frogSpriteFrames = new int[][]{{132, 0, 0, 0, 132, 0, 0, 0}, {120, 24, 0, 0, 120, 12, 0, -12}, {132, 72, 0, 0, 120, 72, -12, 0}, {108, 84, 0, 0, 108, 84, 0, 0}};
      GameCanvas.chopperFramesA = new int[][]{{12, 84}, {24, 84}, {36, 84}, {48, 84}, {60, 84}, {72, 84}};
      GameCanvas.chopperFrames = new int[][]{{18, 84}, {30, 84}, {42, 84}, {54, 84}, {66, 84}, {78, 84}};
      GameCanvas.arrowPositions = new int[][]{{36, 168}, {36, 180}};
      GameCanvas.arrowPositionsB = new int[][]{{36, 144}, {36, 156}};
      // Each entry is 60 times its index, e.g. index 3 -> 180.
      GameCanvas.laneSpeeds = new int[]{0, 60, 120, 180, 240, 300, 360};
      GameCanvas.jumpFrameUp = new int[]{60, 0};
      GameCanvas.jumpFrameUpAlt = new int[]{60, 12};
      GameCanvas.adTimers = new int[]{72, 0};
      GameCanvas.flowOffsets = new int[]{72, 12};
      GameCanvas.digitRects = new int[][]{{0, 0}, {12, 0}, {24, 0}, {36, 0}, {48, 0}};
      GameCanvas.animTable = new int[][]{{0, 12}, {12, 12}, {24, 12}, {36, 12}, {48, 12}};
      GameCanvas.bonusRects = new int[][]{{0, 24}, {0, 48}};
      GameCanvas.hudRects = new int[][]{{48, 156}, {48, 168}, {48, 180}, {60, 156}, {60, 168}, {60, 180}, {72, 156}, {72, 168}};
      // These lines name the keys 2, 4, 6, 8, *, # and the right soft key. If the key handling
      // changes, the text must change with it.
      GameCanvas.helpLinesSet1 = new String[]{"Welcome to", "Frogger", "Evolution!", "The game is", "split up into", "two parts.", "Classic mode:", "stages 1-3,", "and a new", "evolution mode:", "stages 4-8.", "The goal of,", "the classic", "mode is to", "hop five frogs", "to their homes.", "Watch out for", "the cars", "and don\'t jump", "into the water!", "To jump", "TAP arrows", "2,4,6,8.", "Press * to scroll", "the stage.", "Press the", "right soft key", "or # to see", "the pause menu."};
      // This text names FIRE for the tongue and 2, 4, 6, 8 for the double jump. It must be kept in
      // step with the key handling.
      GameCanvas.helpLinesSet4 = new String[]{"Help Frogger", "find the goal", "and collect", "all of the coins", "to clear the", "stage.", "To get a coin,", "Either jump", "on it or", "let Frogger", "use his tongue.", "Press the FIRE", "key to extend", "Frogger\'s tongue.", "There are gaps", "of water that", "Frogger has to", "jump across.", "This requires a", "double jump.", "To double jump,", "press 2, 4,", "6, or 8 to", "jump twice as", "far!", "", "Press * to scroll", "the stage.", "Press the", "right soft key", "or # to see", "the pause menu."};
      // This text also names 0 for undo. That binding must stay in step with the key handling.
      GameCanvas.helpLinesSet7 = new String[]{"In this stage", "Frogger will", "have to push", "around some", "boxes to finish", "the stage.", "To push a box", "use Frogger\'s", "tongue.", "If you make", "a mistake,", "hit 0 to undo!", "Once a box is", "pushed into", "a gap, Frogger", "can jump on it.", "Just to review:", "To get a", "coin jump on", "it or use", "Frogger\'s tongue.", "Press the FIRE", "key to extend", "Frogger\'s tongue.", "To double jump", "press 2, 4,", "6, or 8", "", "press *", "to scroll.", "Press the", "right soft key", "or # to see", "the pause menu."};
      GameCanvas.sinkFramesA = new int[][]{{48, 24}, {48, 36}, {48, 48}};
      GameCanvas.dropTable = new int[][]{{12, 24}, {12, 36}, {12, 48}};
      GameCanvas.laneTable = new int[][]{{12, 60}, {24, 60}, {36, 60}};
      GameCanvas.ammoTable = new int[][]{{0, 80}, {12, 80}, {24, 80}, {48, 72}, {36, 72}, {0, 80}, {24, 80}, {0, 80}};
      GameCanvas.effectTable = new int[][]{{60, 60}, {72, 60}, {84, 60}, {96, 84}, {84, 60}, {72, 60}, {60, 60}};
      GameCanvas.bugSprites = new int[][]{{96, 0}, {96, 12}, {96, 24}, {96, 36}, {96, 48}, {96, 60}, {96, 72}};
      GameCanvas.bonusTable = new int[][]{{60, 84}, {72, 84}};
      GameCanvas.creditsLines = new String[]{"Classic Mode", "(Stages 1-3)", "", "Hop five frogs", "to their homes!", "", "To jump", "TAP arrows,", "2,4,6,8", "Classic Mode", "(Stages 1-3)", "", "To scroll press *", "To see the", "pause menu press", "the right soft key", " or #.", "", "Evolution Mode", "(Stages 4-8)", "", "Help Frogger", "find the goal", "and collect all", "of the coins", "to clear the stage!", "", "Evolution Mode", "(Stages 4-8)", "", "To jump", "Press  UP, DOWN,", "LEFT, RIGHT", "To double jump", "Press,", "2,4,6,8", "Evolution Mode", "(Stages 4-8)", "", "To collect a coin", "jump on it or use", "Frogger\'s tongue.", "To push a box", "also use", "Frogger\'s tongue.", "Evolution Mode", "(Stages 4-8)", "", "To extend", "Frogger\'s tongue", "press FIRE,5", "To undo a", "puzzle box move", "press 0", "Evolution Mode", "(Stages 4-8)", "", "To scroll press *", "To see the", "pause menu press", "the right soft key", " or #.", "", "General Help", "", "For customer", "support please", "contact us at,", "helpdesk", "@games.example", "", ""};
      GameCanvas.borderRects = new int[][]{{92, 56, 4, 8}, {80, 56, 4, 8}, {52, 60, 8, 4}, {68, 60, 8, 4}, {56, 60, 8, 4}, {48, 60, 8, 4}, {72, 60, 8, 4}, {64, 60, 8, 4}};
      // A single generator created at class load and shared by every use in the class.
      GameCanvas.random = new Random();
      String[] musicFiles = new String[]{"f25_gameover.mid", "f25_ingame1.mid", "f25_ingame2.mid", "f25_ingame3.mid", "f25_ingame4.mid", "f25_ingame5.mid", "f25_title.mid", "f25_win.mid"};
      GameCanvas.images = new Image[13];
      GameCanvas.saveData = new byte[4];
      // Fixed capacity of 300 objects of 12 ints each. objectCount must never exceed 300, or
      // writes fall outside the array.
      GameCanvas.objects = new int[300][12];
      // One slot for each of the five homes named in the help text.
      GameCanvas.homesFilled = new int[5];
      GameCanvas.segmentPositions = new int[6][2];
      // Room for 30 coins. coinCount must stay at or below 30.
      GameCanvas.coinPositions = new int[30][2];
      GameCanvas.boxPositions = new int[5][2];
      // Room for 70 entries of 8 ints each. mapObjectCount must stay within that.
      GameCanvas.mapObjects = new int[70][8];
      GameCanvas.goalPosition = new int[2];
      GameCanvas.animTable2 = new int[5][3];
      // 35 flags, which is more than the 30 coin slots.
      GameCanvas.collected = new boolean[35];
      GameCanvas.sinkPosition = new int[2];
      GameCanvas.respawnPosition = new int[2];
      // mapData and mapBackup have the same length, 315, so a full-length copy between them fits
      // either way.
      GameCanvas.mapData = new byte[315];
      GameCanvas.mapBackup = new byte[315];
      // Room for 20 enemies of 7 ints each. enemyCount must stay at or below 20.
      GameCanvas.enemies = new int[20][7];
      GameCanvas.checkpoints = new int[10];
      // Room for 15 particles of 5 ints each. particleCount must stay at or below 15.
      GameCanvas.particles = new int[15][5];
      // Room for 100 entries. undoCount must stay within that.
      GameCanvas.undoStack = new int[100];
      GameCanvas.laneObjects = new int[10][20];
      GameCanvas.laneOffsets = new int[9][20];
      GameCanvas.homeSlots = new int[4][20];
      GameCanvas.laneTimers = new int[10][20];
      GameCanvas.laneFrames = new int[10][20];
      GameCanvas.frogColumns = new int[7];
      GameCanvas.frogRows = new int[7];
      GameCanvas.cornerPositions = new int[4][2];
      // -1 is outside the index range of musicTrackNames, so no track counts as current at start.
      GameCanvas.currentMusic = -1;
   }

   // Draws the menu cursor arrow just left of the given position.
   private static void drawMenuCursor(int i, int i0) {
      // The 12 subtracted from x equals the 12-pixel width of the cursor region, so the arrow's
      // right edge meets x.
      drawSpriteRegion(3, i - 12, i0, 108, 168, 12, 12);
   }

   private void drawMainMenu() {
      GameCanvas.textColor = -1;
      int dummyMenuWidth = 132;
      GameCanvas.lineHeight = getLineHeight();
      // One width, taken from "Sound <OFF>", fixes the cursor column for every row at (132 -
      // width) / 2. A label drawn wider than this string will reach past that column toward the
      // arrow.
      int textWidth = textWidth(GameCanvas.textColor, "Sound <OFF>");
      // Starting one line above 80 puts the first row at 80 - lineHeight and the second at 80.
      GameCanvas.textY = 80 - getLineHeight();

      // The splash is drawn before the menu text so the labels and cursor land on top of it.
      drawSplash();

      int i2 = 0;
      while (i2 < this.menuLabels.length) {
         if (i2 == this.menuCursor) {
            // The arrow is raised 2 pixels to line up with the text baseline used by
            // drawTextCenter.
            drawMenuCursor((dummyMenuWidth - textWidth) / 2, GameCanvas.textY - 2);
         }

         // Labels are matched by exact text. Renaming "Level" or "Sound" in menuLabels drops the
         // value suffix shown after it.
         if (this.menuLabels[i2].equals("Level")) {
            drawTextCenter(GameCanvas.textColor, dummyMenuWidth / 2, GameCanvas.textY, this.menuLabels[i2] + " " + "<" + currentLevel + ">");
         } else if (this.menuLabels[i2].equals("Sound")) {
            drawTextCenter(GameCanvas.textColor, dummyMenuWidth / 2, GameCanvas.textY, this.menuLabels[i2] + " " + (soundOn ? "<ON>" : "<OFF>"));
         } else {
            drawTextCenter(GameCanvas.textColor, dummyMenuWidth / 2, GameCanvas.textY, this.menuLabels[i2]);
         }

         GameCanvas.textY += GameCanvas.lineHeight;
         ++i2;
      }
   }

   private void showMessage(String msg, String body) {
      // The flag is static but the two strings belong to this instance. All three are set together
      // here.
      GameCanvas.messageShown = true;
      this.leftSoftLabel = msg;
      this.bodyMessage = body;
   }

   /**
    * The box is sized from pauseMenuItems, not exitOptions: height is (pauseMenuItems.length + 3)
    * * lineHeight + 6, so a 12-pixel line gives (4 + 3) * 12 + 6 = 90. Adding or removing a pause
    * item resizes this dialog.
    */
   private void drawQuitDialog() {
      GameCanvas.textColor = -1;
      int dummyMenuWidth = 132;
      GameCanvas.lineHeight = getLineHeight();
      int textWidth = textWidth(GameCanvas.textColor, "Sound <OFF>");
      GameCanvas.textY = 40;
      // The box starts 24 pixels left of the cursor column and is 48 wider than the measured text.
      // The 12-pixel arrow drawn at column - 12 therefore stays inside it. The top sits 6 above
      // the first line, at 34.
      drawFramedBox((dummyMenuWidth - textWidth) / 2 - 24, GameCanvas.textY - 6, textWidth + 48,
              (this.pauseMenuItems.length + 3) * GameCanvas.lineHeight + 6);

      drawSmallTextCenter("Do you really", dummyMenuWidth / 2, GameCanvas.textY);
      GameCanvas.textY += GameCanvas.lineHeight;
      drawSmallTextCenter("want to quit?", dummyMenuWidth / 2, GameCanvas.textY);
      GameCanvas.textY += GameCanvas.lineHeight;
      int i6 = 0;
      while (i6 < this.exitOptions.length) {
         drawTextCenter(GameCanvas.textColor, dummyMenuWidth / 2, GameCanvas.textY, this.exitOptions[i6]);
         // The dialog reuses menuCursor, so it must be 0 or 1 while the dialog is open. Any other
         // value draws no arrow.
         if (i6 == this.menuCursor) {
            drawMenuCursor((dummyMenuWidth - textWidth) / 2, GameCanvas.textY - 2);
         }

         GameCanvas.textY += GameCanvas.lineHeight;
         ++i6;
      }
   }
}

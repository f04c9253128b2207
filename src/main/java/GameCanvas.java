import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
private static final byte MENU_PLAY = 0;
private static final byte MENU_LEVEL = 1;
private static final byte MENU_SOUND = 2;
private static final byte MENU_HELP = 3;
private static final byte MENU_ABOUT = 4;
private static final byte MENU_EXIT = 5;
private static final byte MENU_BUY_NOW = 6;

private static final byte PAUSE_MENU_RESUME = 0;
private static final byte PAUSE_MENU_SOUND = 1;
private static final byte PAUSE_MENU_HELP = 2;
private static final byte PAUSE_MENU_MAIN = 3;

private static final byte INITIAL = 0;
private static final byte MENU_SCREEN = 1;
private static final byte HELP_SCREEN = 2;
private static final byte ABOUT_SCREEN = 3;
private static final byte QUIT_SCREEN = 4;
private static final byte GAME_SCREEN = 5;
private static final byte INTRO_SCREEN = 6;
private static final byte SPLASH_SCREEN = 10;
private static final byte LOAD_IMGS = 11;
private static final byte GAME_LOAD_IMGS = 12;
private static final byte MSG_EXIT = 13;

private static final int KEY_SOFT_LEFT = -6;
private static final int KEY_SOFT_RIGHT = -7;

private static final int KONAMI_LOGO = 4;
private static final int IA_X = 0;
	static final int SCREEN_WIDTH = 132;
	static final int SCREEN_HEIGHT = 160;
   static int demoCounter = 0;
   /**
    * Indexes menuLabels; the main menu switch uses the same values 0 to 6.
    */
   public byte menuCursor = 0;

   /**
    * FIRE switches on menuCursor using the MENU_* constants, while LEFT/RIGHT compare label text.
    * Order and text must both match.
    */
   /**
    * drawMainMenu walks this whole array in order, and menuCursor is compared with the array
    * index. Row position and selection index are the same number.
    */
   public String[] menuLabels = {"Play", "Level", "Sound", "Help", "About", "Exit", "Buy Now"};
   /**
    * Order must match the PAUSE_MENU_* constants.
    */
   public String[] pauseMenuItems = {"Resume", "Sound", "Help", "Main Menu"};
   // Sprite sheet rectangles: {x, y, width, height}
   /**
    * Each entry holds four ints. Entry 8 matches the region drawMenuCursor draws (108, 168, 12,
    * 12), as does menuTextRects[17].
    */
   static int[][] buttonRects = {{0, 0, 78, 24}, {84, 0, 66, 24}, {0, 24, 72, 24}, {72, 24, 60, 24},
           {48, 168, 39, 12}, {120, 72, 27, 12}, {120, 168, 12, 12}, {132, 168, 12, 12}, {108, 168, 12, 12},
           {96, 168, 12, 12}};
   // Large digit sprites 0-9: {x, y, width, height}
   /**
    * Ten 24x24 cells: two rows of five, at y 48 and y 72, with x stepping by 24.
    */
   static int[][] bigDigitRects = {{0, 48, 24, 24}, {24, 48, 24, 24}, {48, 48, 24, 24}, {72, 48, 24, 24}, {96, 48, 24, 24},
           {0, 72, 24, 24}, {24, 72, 24, 24}, {48, 72, 24, 24}, {72, 72, 24, 24}, {96, 72, 24, 24}};
   static int[][] menuTextRects = {{0, 96, 72, 12}, {0, 108, 48, 12}, {0, 120, 48, 12}, {0, 132, 60, 12}, {84, 120, 48, 12},
           {132, 120, 24, 12}, {108, 96, 36, 12}, {48, 108, 24, 12}, {72, 108, 24, 12}, {24, 144, 84, 12},
           {132, 36, 24, 12}, {132, 24, 24, 12}, {132, 60, 24, 12}, {132, 48, 24, 12}, {108, 144, 3, 12},
           {72, 96, 36, 12}, {96, 168, 12, 12}, {108, 168, 12, 12}, {120, 168, 12, 12}, {132, 168, 12, 12}};
   // Small digit sprites 0-9: {x, y, width, height}
   /**
    * Ten 12x12 cells stepping 12 along y 132, then continuing at x 0 on y 144.
    */
   static int[][] smallDigitRects = {{60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12},
           {120, 132, 12, 12}, {132, 132, 12, 12}, {144, 132, 12, 12}, {0, 144, 12, 12}, {12, 144, 12, 12}};
   static int[] sizeTable;
   static int[] dialogRowOffsets;
   static int[] jumpOffsets;
   static String[] musicTrackNames;
   static int[][] frogHopFrames;
   static int[][] frogHopSizes;
   static int[][] frogAnimFrames;
   static int[][] hudRects;
   static int[] digitFrames;
   static int[] lifeIconRect;
   static int[][] frogIcons;
   static int[][] turtleFrames;
   static int[][] turtleFramesAlt;
   static int[][] turtleFramesExtra;
   static int[] logRect;
   static int[][] gatorHeadFrames;
   static int[][] gatorTailFrames;
   static int[][] gatorHeadFramesFlipped;
   static int[][] gatorTailFramesFlipped;
   static int[][] gatorBodyFrames;
   static int[][] flowFramesLeft;
   static int[][] flowFramesRight;
   static int[][] critterFrames;
   static int[][] snakeFrames;
   static int[] snakeSegmentOrder;
   static int[][] lilyPadFrames;
   static int[][] sinkingPadFrames;
   static int[][] sparkleFrames;
   static int[][] blinkFrames;
   static int[][] bonusTakenFrames;
   static int[][] bikeFrames;
   static int[][] bikeFramesReversed;
   static int[][] boxFrames;
   static int[][] croakFrames;
   static int[] frameOffsetsX;
   static int[][] leverFrames;
   static int[][] leverFramesAlt;
   static int[][] walkerFrames;
   static int[][] tongueFrogFrames;
   static int[][] tongueFrames;
   static int[][] truckFramesLeft;
   static int[][] truckFramesRight;
   static int[][] busFramesLeft;
   static int[][] busFramesRight;
   static int[] laneSpeeds;
   static int[] checkpointFrame;
   static int[] checkpointFrameOn;
   static int[] switchFrame;
   static int[] switchFrameOn;
   static int[][] trapFrames;
   static int[][] trapFramesAlt;
   static int[][] jumperFrames;
   static int[][] pickupFrames;
   static String[] helpLinesSet1;
   static String[] helpLinesSet4;
   static String[] helpLinesSet7;
   static int[][] sliderFramesForward;
   static int[][] sliderFramesBackward;
   static int[][] fallerFrames;
   static int[][] springFrames;
   static int[][] crumbleFrames;
   static int[][] bugSprites;
   static int[][] flyerFrames;
   static String[] helpPageLines;
   static int[][] borderRects;
   static Frogger25th midlet;
   static Graphics graphics;
   static RecordStore recordStore;
   static Random random;
   static Player musicPlayer;
   static Image[] images;
   Image[] creditImages;
   // Drawing origin added by the offset drawing helpers
   static int offsetX;
   static int offsetY;
   static int screenWidth;
   static int screenHeight;
   // Current screen: 1 = main menu, 2 = help pages, 3 = about pages, 4 = exit confirmation, 5 = in game
   static int screenState;
   static boolean soundOn;
   static byte[] saveData;
   static int textFont;
   static int textY;
   static int lineHeight;
   // Requests for the music tracks 0 to 7, served by playQueuedTrack()
   static boolean queuedTrack0;
   static boolean queuedTrack1;
   static boolean queuedTrack2;
   static boolean queuedTrack3;
   static boolean queuedTrack4;
   static boolean queuedTrack5;
   static boolean queuedTrack6;
   static boolean queuedTrack7;
   static int worldIndex;
   /**
    * Horizontal view offset in fixed point. Key panning and updateGame change it in 6-pixel
    * steps. Both stop stepping left at 0 and stop stepping right once viewX + 132 reaches
    * levelWidth.
    */
   static int viewX;
   /**
    * Vertical offset in fixed point. It is panned by keys while lookMode is true, and
    * handleKeyInput holds it within 0..boundsY.
    */
   static int viewY;
   // per actor: 0 x, 1 y (fixed point), 2 width, 3 height, 4 direction, 5 speed, 6 type, 7.. state
   // Per actor: x, y, width, height, direction, speed, type, colour, riding flag, lane/group
   // Per actor: x, y, ..., [4] flag, [5] speed, [6] type, [7] frame, [8] phase, [9] timer, [10] start x, [11] variant
   /**
    * In each actor row, [0] and [1] are the fixed-point x and y and [4] is the facing, 0–3. [6]
    * is a type, and 28 is the type FIRE can push. [7], [8] and [10] are set when the actor is
    * pushed.
    */
   /**
    * Column layout as read here: 0 and 1 are fixed-point x and y, 2 and 3 are pixel width and
    * height, 4 is compared with 2 and 3 to choose a facing, 6 selects the drawing case, and 7, 8
    * and 11 pick frames or variants per case.
    */
   static int[][] objects;
   static int objectCount;
   static int playerIndex;
   static int spawnX;
   static int spawnY;
   static int spawnDir;
   /**
    * 0, 2 and 4 are the moving phases. A value above 4 ends the hop.
    */
   static int hopPhase;
   static int animState;
   static boolean animActive;
   static int animKind;
   static int blinkDelay;
   static int animTimer;
   static int frameHold;
   static int poseTicks;
   static int[] homeFrogFrames;
   static int homeFrogTimer;
   static int pauseTimer;
   static int endDelay;
   static boolean finishedFlag;
   static boolean homeReached;
   static boolean movingUp;
   static boolean movingDown;
   static boolean movingRight;
   static boolean movingLeft;
   static boolean actionPending;
   static int turtleTimer;
   static int turtleShortCycles;
   static int turtleFrame;
   static int turtleDiveFrame;
   static int turtleDiveLimit;
   static int gatorHeadFrame;
   static int gatorTailFrame;
   static int flowFrame;
   static int gatorTimer;
   static int backdropIndex;
   static int[][] hudAnchors;
   static int stageCount;
   // Highest selectable level
   static int maxLevel;
   // Level chosen in the menu (1-based)
   static int currentLevel;
   static int score;
   static int previousScore;
   static int lives;
   // One bit per home slot, set once the slot is filled
   // Bit mask of occupied home slots
   static int homeSlotMask;
   static int cameraX;
   static int carrierIndex;
   static int flowTimer;
   static int[][] groupSpacing;
   static int markerCount;
   static int[][] markers;
   static int scrollThreshold;
   static int startX;
   static int boundsY;
   static int mapRows;
   static int mapColumns;
   static int[][] pathSegments;
   static int pathSegmentCount;
   static int triggerMode;
   static int[] goalPosition;
   static int speedSwapTimer;
   static boolean speedSwapFlag;
   static int[][] links;
   static int linkCount;
   static int divingTurtleGroup;
   static int groupTurtleTimer;
   static int groupTurtleShortCycles;
   static int groupTurtleDiveHold;
   static int groupTurtleFrame;
   static int groupTurtleDiveFrame;
   static int groupTurtleDiveLimit;
   static int turtleGroupCount;
   static int timeBar;
   static int timeLimit;
   static int timeTicksLeft;
   /**
    * This is indexed by row relative to mapOffsetY. A set entry means that row has already
    * scored.
    */
   static boolean[] rowScored;
   static int lastExtraLifeScore;
   static boolean lifeStarting;
   /**
    * While true, in-game keys are dropped.
    */
   static boolean gameOver;
   static int lifeStartCountdown;
   static int restartDelay;
   static int blinkDir;
   static int sparkleDelay;
   static boolean sparkleActive;
   static int sparkleFrame;
   static int[] sparklePosition;
   static int blinkTimer;
   static int blinkPhase;
   static int bonusTimer;
   static int bonusTakenFrame;
   static boolean bonusTaken;
   static int[] bonusTakenPosition;
   static int bonusIndex;
   static int cycleStepTimer;
   static int cycleTimer;
   static int cycleIndex;
   static boolean frogLocked;
   static int bikeIndex;
   static int bikeTimer;
   static int boxFrame;
   static int boxTimer;
   static int croakFrame;
   static int croakFrameAlt;
   static int delayTimer;
   static int holdTimer;
   static int effectTimer;
   static int effectPhase;
   // True while the game is paused
   static boolean gamePaused;
   static boolean lookMode;
   static int scrollBlink;
   static int lifeStartBlinkTimer;
   static int frameCount;
   static boolean timedOut;
   static boolean allStagesCleared;
   static boolean restartRequested;
   int drawnScore;
   boolean livesChanged;
   static boolean fullRedraw;
   static int frameCountMax;
   // Page shown on the about screen
   static int aboutPage;
   // Page shown on the help screen
   static int helpPage;
   static int levelWidth;
   static int mapHeight;
   static int mapDepth;
   static int mapStride;
   static int controlMode;
   static int mapOffsetY;
   static int cameraStepY;
   static int cameraLead;
   /**
    * mapData is indexed col * mapStride + row. col is bounded by mapDepth and row by mapStride.
    * For example, mapStride 10, col 3 and row 2 give index 32. Every lookup in handleKeyInput
    * keeps this order.
    */
   static byte[] mapData;
   static byte[] mapBackup;
   static boolean longHop;
   static boolean superHop;
   static boolean tongueOut;
   static int tongueLength;
   static int tongueTimer;
   // Per effect: active, -, x, y, type, frame, delay
   static int[][] effects;
   static boolean snapping;
   static boolean alignToGrid;
   static int collectibleCount;
   static boolean timerStarted;
   /**
    * savedViewY and savedViewX hold viewY and viewX as they were when star entered the
    * lookMode mode. They are copied back when the mode is left.
    */
   static int savedViewY;
   static int savedViewX;
   // Saved state: active flag, group, actor x/y, player x/y/direction, scroll
   static int[] checkpoint;
   // Ring buffer of 15 events: active, x, y, frame, delay
   static int[][] eventQueue;
   static int queueSize;
   static int queueHead;
   static int nextCrateId;
   static boolean crateMoved;
   static int[] speedTable;
   static int[][] walkerPaths;
   static int[][] jumperPaths;
   static int[][] turretPaths;
   static int[][] crawlerPaths;
   static int[][] flyerPaths;
   static int textDelay;
   static int[] tutorialLinesShown;
   // Help text lines revealed per section
   static int[] tutorialSectionState;
   // Help text section state (1 = done, 2 = showing)
   static boolean tutorialActive;
   // Help text line boundaries of the current level's sections
   static int line1Start;
   static int line1End;
   static int line2End;
   static int line3End;
   static int line4End;
   static int line5End;
   static int line6End;
   static int line7End;
   static int worldVariant;
   static boolean respawnSaved;
   static int respawnViewY;
   static int respawnViewX;
   static boolean cameraPanning;
   static int panDirection;
   static int panDelay;
   static int panStartDelay;
   static int[][] turretPositions;
   static int fillTile;
   /**
    * This counts frames within a super-hop phase. The phase advances when the count reaches 1,
    * and the count then resets to 0.
    */
   static int slowStepCounter;
   static long splashStartTime;
   static boolean introStarted;
   static int loadStep;
   static int gameLoadStep;
   static int introTicks;
   static int barBackColor;
   static int barFillColor;
   static int barValue;
   static int barMax;
   DataInputStream dataInput;
   // Soft key label strings (left and right)
   public String leftSoftLabel = "";
   public String rightSoftLabel = "";
   static int currentMusic;
   String exitTitle = "Exit?";
   /**
    * Index 0 leaves to the main menu, index 1 resumes the game.
    */
   /**
    * The quit dialog draws these in order and highlights the one whose index equals menuCursor.
    */
   String[] exitOptions = {"Yes", "No"};
   String pausedTitle = "Paused";
   int lastPlayerX;
   /**
    * Set once exit is confirmed on screen 4.
    */
   boolean exitConfirm = false;
   boolean interrupted = false;
   /**
    * Counts scored landings in checkHomeLanding. Four or more, near the top rows, ends the demo.
    */
   int landedCount = 0;
   /**
    * Set when help closes back into the paused game.
    */
   boolean repaintPending = false;

   static {
      GameCanvas.sizeTable = new int[]{12, 12, 24, 18, 12, 24, 36, 12, 12, 60, 48, 36, 24, 36, 12, 18, 6, 36, 12, 12, 24, 36, 12, 12, 24, 24, 12, 12, 12, 12, 12, 12, 6, 18, 12, 12, 48, 12};
      GameCanvas.dialogRowOffsets = new int[]{0, 3, 6};
      GameCanvas.jumpOffsets = new int[]{0, -6};
      GameCanvas.musicTrackNames = new String[]{"f25_title", "f25_win", "f25_gameover", "f25_ingame1", "f25_ingame2", "f25_ingame3", "f25_ingame4", "f25_ingame5"};
      GameCanvas.frogHopFrames = new int[][]{{84, 24, 96, 18, 108, 18}, {84, 0, 96, 0, 108, 0}, {84, 36, 96, 36, 108, 36}, {84, 48, 96, 48, 108, 48}};
      GameCanvas.frogHopSizes = new int[][]{{12, 12, 12, 18, 12, 18}, {12, 12, 12, 18, 12, 18}, {12, 12, 12, 12, 18, 12}, {12, 12, 12, 12, 18, 12}};
      // Each row holds six ints. Rows 16 and 25 have -12 first and zero for the next five values,
      // unlike the other rows.
      GameCanvas.frogAnimFrames = new int[][]{{180, 144, 12, 12, 0, 0}, {180, 156, 12, 12, 0, 0}, {180, 168, 12, 12, 0, 0}, {180, 180, 12, 12, 0, 0}, {72, 66, 12, 18, 0, 0}, {72, 48, 12, 18, 0, 0}, {126, 36, 18, 12, 0, 0}, {126, 48, 18, 12, 0, 0}, {156, 0, 12, 12, 0, 0}, {156, 12, 12, 12, 0, 0}, {156, 24, 12, 12, 0, 0}, {156, 36, 12, 24, 0, -12}, {156, 60, 12, 24, 0, -12}, {156, 84, 12, 24, 0, -12}, {156, 144, 24, 24, -6, -12}, {156, 168, 24, 24, -6, -12}, {-12, 0, 0, 0, 0, 0}, {144, 0, 12, 12, 0, 0}, {144, 12, 12, 12, 0, 0}, {144, 24, 12, 12, 0, 0}, {144, 36, 12, 24, 0, -12}, {144, 60, 12, 24, 0, -12}, {144, 84, 12, 24, 0, -12}, {132, 144, 24, 24, -6, -12}, {132, 168, 24, 24, -6, -12}, {-12, 0, 0, 0, 0, 0}, {84, 60, 24, 18, -6, -6}, {84, 78, 24, 18, -6, -6}};
      GameCanvas.hudRects = new int[][]{{0, 12, 24, 12}, {0, 0, 0, 0}, {24, 12, 30, 12}, {0, 0, 0, 0}};
      // Index 0 maps to 54 and indices 1..9 map to 6 * (d - 1), e.g. 3 -> 12. 54 is the step after
      // 48, the value for 9.
      GameCanvas.digitFrames = new int[]{54, 0, 6, 12, 18, 24, 30, 36, 42, 48};
      GameCanvas.lifeIconRect = new int[]{84, 12, 12, 12};
      GameCanvas.frogIcons = new int[][]{{72, 12, 12, 12}, {72, 0, 12, 12}, {72, 24, 12, 12}, {72, 36, 12, 12}};
      // turtleFrames, turtleFramesAlt and turtleFramesExtra hold the same values but are three separate arrays. A
      // write to one never changes the others.
      GameCanvas.turtleFrames = new int[][]{{0, 132}, {0, 144}, {0, 180}, {12, 0}, {12, 12}, {-12, 0}, {0, 96}, {0, 108}, {0, 120}, {0, 156}, {0, 168}};
      GameCanvas.turtleFramesAlt = new int[][]{{0, 132}, {0, 144}, {0, 180}, {12, 0}, {12, 12}, {-12, 0}, {0, 96}, {0, 108}, {0, 120}, {0, 156}, {0, 168}};
      GameCanvas.turtleFramesExtra = new int[][]{{0, 132}, {0, 144}, {0, 180}, {12, 0}, {12, 12}, {-12, 0}, {0, 96}, {0, 108}, {0, 120}, {0, 156}, {0, 168}};
      GameCanvas.logRect = new int[]{12, 96, 12, 12};
      GameCanvas.gatorHeadFrames = new int[][]{{48, 36}, {48, 48}, {48, 60}, {48, 72}};
      GameCanvas.gatorTailFrames = new int[][]{{36, 36}, {36, 48}, {36, 60}};
      GameCanvas.gatorHeadFramesFlipped = new int[][]{{60, 36}, {60, 48}, {60, 60}, {60, 72}};
      GameCanvas.gatorTailFramesFlipped = new int[][]{{24, 36}, {24, 48}, {24, 60}};
      GameCanvas.gatorBodyFrames = new int[][]{{24, 72}};
      GameCanvas.flowFramesLeft = new int[][]{{12, 108}, {12, 114}, {12, 120}, {12, 126}, {12, 132}, {12, 138}};
      GameCanvas.flowFramesRight = new int[][]{{30, 108}, {30, 114}, {30, 120}, {30, 126}, {30, 132}, {30, 138}};
      GameCanvas.critterFrames = new int[][]{{24, 6}, {12, 36}, {12, 48}, {12, 60}, {12, 24}, {24, 24}};
      GameCanvas.snakeFrames = new int[][]{{0, 0}, {0, 12}, {0, 24}, {0, 36}, {0, 48}, {0, 60}, {0, 72}, {0, 84}};
      GameCanvas.snakeSegmentOrder = new int[]{2, 1, 0};
      // This path and sinkingPadFrames each have eleven points, and both end on the point they
      // start from.
      GameCanvas.lilyPadFrames = new int[][]{{36, 72}, {120, 96}, {120, 96}, {120, 108}, {120, 108}, {120, 120}, {120, 132}, {120, 144}, {120, 156}, {-12, 0}, {36, 72}};
      GameCanvas.sinkingPadFrames = new int[][]{{108, 96}, {108, 96}, {108, 108}, {108, 108}, {108, 120}, {108, 120}, {108, 132}, {108, 132}, {108, 144}, {108, 144}, {108, 96}};
      GameCanvas.sparkleFrames = new int[][]{{168, 0}, {168, 24}, {168, 48}, {168, 72}, {168, 96}, {168, 120}};
      GameCanvas.blinkFrames = new int[][]{{24, 168}, {24, 180}};
      GameCanvas.bonusTakenFrames = new int[][]{{180, 24}};
      GameCanvas.bikeFrames = new int[][]{{84, 144}, {84, 168}};
      GameCanvas.bikeFramesReversed = new int[][]{{84, 96}, {84, 120}};
      GameCanvas.boxFrames = new int[][]{{42, 36}, {42, 54}};
      // In every row the fourth plus fifth value is 12, e.g. 18 + -6 and 24 + -12. The rows read
      // the same forwards and backwards, so stepping through them plays out and back.
      GameCanvas.croakFrames = new int[][]{{12, 150, 12, 6, 6}, {12, 144, 12, 6, 6}, {12, 156, 12, 12, 0}, {12, 174, 12, 18, -6}, {24, 144, 12, 24, -12}, {12, 174, 12, 18, -6}, {12, 156, 12, 12, 0}, {12, 144, 12, 6, 6}, {12, 150, 12, 6, 6}};
      // Each entry is twice its index, e.g. index 4 -> 8.
      GameCanvas.frameOffsetsX = new int[]{0, 2, 4, 6, 8, 10};
      GameCanvas.leverFrames = new int[][]{{-12, 0}, {48, 96}, {48, 108}, {48, 120}, {48, 132}};
      GameCanvas.leverFramesAlt = new int[][]{{48, 144}, {60, 96}, {60, 108}, {60, 120}, {60, 132}, {60, 144}};
      GameCanvas.walkerFrames = new int[][]{{72, 96}, {72, 108}, {72, 120}, {72, 132}, {72, 144}};
      GameCanvas.tongueFrogFrames = new int[][]{{132, 24, 12, 12, 0, 0}, {120, 0, 12, 12, 0, 0}, {108, 72, 12, 12, 0, 0}, {132, 84, 12, 12, 0, 0}};
      GameCanvas.tongueFrames = new int[][]{{132, 0, 0, 0, 132, 0, 0, 0}, {120, 24, 0, 0, 120, 12, 0, -12}, {132, 72, 0, 0, 120, 72, -12, 0}, {108, 84, 0, 0, 108, 84, 0, 0}};
      GameCanvas.truckFramesLeft = new int[][]{{12, 84}, {24, 84}, {36, 84}, {48, 84}, {60, 84}, {72, 84}};
      GameCanvas.truckFramesRight = new int[][]{{18, 84}, {30, 84}, {42, 84}, {54, 84}, {66, 84}, {78, 84}};
      GameCanvas.busFramesLeft = new int[][]{{36, 168}, {36, 180}};
      GameCanvas.busFramesRight = new int[][]{{36, 144}, {36, 156}};
      // Each entry is 60 times its index, e.g. index 3 -> 180.
      GameCanvas.laneSpeeds = new int[]{0, 60, 120, 180, 240, 300, 360};
      GameCanvas.checkpointFrame = new int[]{60, 0};
      GameCanvas.checkpointFrameOn = new int[]{60, 12};
      GameCanvas.switchFrame = new int[]{72, 0};
      GameCanvas.switchFrameOn = new int[]{72, 12};
      GameCanvas.trapFrames = new int[][]{{0, 0}, {12, 0}, {24, 0}, {36, 0}, {48, 0}};
      GameCanvas.trapFramesAlt = new int[][]{{0, 12}, {12, 12}, {24, 12}, {36, 12}, {48, 12}};
      GameCanvas.jumperFrames = new int[][]{{0, 24}, {0, 48}};
      GameCanvas.pickupFrames = new int[][]{{48, 156}, {48, 168}, {48, 180}, {60, 156}, {60, 168}, {60, 180}, {72, 156}, {72, 168}};
      // These lines name the keys 2, 4, 6, 8, *, # and the right soft key. If the key handling
      // changes, the text must change with it.
      GameCanvas.helpLinesSet1 = new String[]{"Welcome to", "Frogger", "Evolution!", "The game is", "split up into", "two parts.", "Classic mode:", "stages 1-3,", "and a new", "evolution mode:", "stages 4-8.", "The goal of,", "the classic", "mode is to", "hop five frogs", "to their homes.", "Watch out for", "the cars", "and don\'t jump", "into the water!", "To jump", "TAP arrows", "2,4,6,8.", "Press * to scroll", "the stage.", "Press the", "right soft key", "or # to see", "the pause menu."};
      // This text names FIRE for the tongue and 2, 4, 6, 8 for the double jump. It must be kept in
      // step with the key handling.
      GameCanvas.helpLinesSet4 = new String[]{"Help Frogger", "find the goal", "and collect", "all of the coins", "to clear the", "stage.", "To get a coin,", "Either jump", "on it or", "let Frogger", "use his tongue.", "Press the FIRE", "key to extend", "Frogger\'s tongue.", "There are gaps", "of water that", "Frogger has to", "jump across.", "This requires a", "double jump.", "To double jump,", "press 2, 4,", "6, or 8 to", "jump twice as", "far!", "", "Press * to scroll", "the stage.", "Press the", "right soft key", "or # to see", "the pause menu."};
      // This text also names 0 for undo. That binding must stay in step with the key handling.
      GameCanvas.helpLinesSet7 = new String[]{"In this stage", "Frogger will", "have to push", "around some", "boxes to finish", "the stage.", "To push a box", "use Frogger\'s", "tongue.", "If you make", "a mistake,", "hit 0 to undo!", "Once a box is", "pushed into", "a gap, Frogger", "can jump on it.", "Just to review:", "To get a", "coin jump on", "it or use", "Frogger\'s tongue.", "Press the FIRE", "key to extend", "Frogger\'s tongue.", "To double jump", "press 2, 4,", "6, or 8", "", "press *", "to scroll.", "Press the", "right soft key", "or # to see", "the pause menu."};
      GameCanvas.sliderFramesForward = new int[][]{{48, 24}, {48, 36}, {48, 48}};
      GameCanvas.sliderFramesBackward = new int[][]{{12, 24}, {12, 36}, {12, 48}};
      GameCanvas.fallerFrames = new int[][]{{12, 60}, {24, 60}, {36, 60}};
      GameCanvas.springFrames = new int[][]{{0, 80}, {12, 80}, {24, 80}, {48, 72}, {36, 72}, {0, 80}, {24, 80}, {0, 80}};
      GameCanvas.crumbleFrames = new int[][]{{60, 60}, {72, 60}, {84, 60}, {96, 84}, {84, 60}, {72, 60}, {60, 60}};
      GameCanvas.bugSprites = new int[][]{{96, 0}, {96, 12}, {96, 24}, {96, 36}, {96, 48}, {96, 60}, {96, 72}};
      GameCanvas.flyerFrames = new int[][]{{60, 84}, {72, 84}};
      GameCanvas.helpPageLines = new String[]{"Classic Mode", "(Stages 1-3)", "", "Hop five frogs", "to their homes!", "", "To jump", "TAP arrows,", "2,4,6,8", "Classic Mode", "(Stages 1-3)", "", "To scroll press *", "To see the", "pause menu press", "the right soft key", " or #.", "", "Evolution Mode", "(Stages 4-8)", "", "Help Frogger", "find the goal", "and collect all", "of the coins", "to clear the stage!", "", "Evolution Mode", "(Stages 4-8)", "", "To jump", "Press  UP, DOWN,", "LEFT, RIGHT", "To double jump", "Press,", "2,4,6,8", "Evolution Mode", "(Stages 4-8)", "", "To collect a coin", "jump on it or use", "Frogger\'s tongue.", "To push a box", "also use", "Frogger\'s tongue.", "Evolution Mode", "(Stages 4-8)", "", "To extend", "Frogger\'s tongue", "press FIRE,5", "To undo a", "puzzle box move", "press 0", "Evolution Mode", "(Stages 4-8)", "", "To scroll press *", "To see the", "pause menu press", "the right soft key", " or #.", "", "General Help", "", "For customer", "support please", "contact us at,", "helpdesk", "@games.example", "", ""};
      GameCanvas.borderRects = new int[][]{{92, 56, 4, 8}, {80, 56, 4, 8}, {52, 60, 8, 4}, {68, 60, 8, 4}, {56, 60, 8, 4}, {48, 60, 8, 4}, {72, 60, 8, 4}, {64, 60, 8, 4}};
      // A single generator created at class load and shared by every use in the class.
      GameCanvas.random = new Random();
      GameCanvas.images = new Image[13];
      GameCanvas.saveData = new byte[4];
      // Fixed capacity of 300 objects of 12 ints each. objectCount must never exceed 300, or
      // writes fall outside the array.
      GameCanvas.objects = new int[300][12];
      // One slot for each of the five homes named in the help text.
      GameCanvas.homeFrogFrames = new int[5];
      GameCanvas.hudAnchors = new int[6][2];
      // Room for 30 coins. markerCount must stay at or below 30.
      GameCanvas.groupSpacing = new int[30][2];
      GameCanvas.markers = new int[5][2];
      // Room for 70 entries of 8 ints each. pathSegmentCount must stay within that.
      GameCanvas.pathSegments = new int[70][8];
      GameCanvas.goalPosition = new int[2];
      GameCanvas.links = new int[5][3];
      // 35 flags, which is more than the 30 coin slots.
      GameCanvas.rowScored = new boolean[35];
      GameCanvas.sparklePosition = new int[2];
      GameCanvas.bonusTakenPosition = new int[2];
      // mapData and mapBackup have the same length, 315, so a full-length copy between them fits
      // either way.
      GameCanvas.mapData = new byte[315];
      GameCanvas.mapBackup = new byte[315];
      // Room for 20 enemies of 7 ints each. collectibleCount must stay at or below 20.
      GameCanvas.effects = new int[20][7];
      GameCanvas.checkpoint = new int[10];
      // Room for 15 particles of 5 ints each. queueSize must stay at or below 15.
      GameCanvas.eventQueue = new int[15][5];
      // Room for 100 entries. triggerMode must stay within that.
      GameCanvas.speedTable = new int[100];
      GameCanvas.walkerPaths = new int[10][20];
      GameCanvas.jumperPaths = new int[9][20];
      GameCanvas.turretPaths = new int[4][20];
      GameCanvas.crawlerPaths = new int[10][20];
      GameCanvas.flyerPaths = new int[10][20];
      GameCanvas.tutorialLinesShown = new int[7];
      GameCanvas.tutorialSectionState = new int[7];
      GameCanvas.turretPositions = new int[4][2];
      // -1 is outside the index range of musicTrackNames, so no track counts as current at start.
      GameCanvas.currentMusic = -1;
   }

   // Draws the menu cursor arrow just left of the given position.
   private static void drawMenuCursor(int x, int y) {
      // The 12 subtracted from x equals the 12-pixel width of the cursor region, so the arrow's
      // right edge meets x.
      drawSpriteRegion(3, x - 12, y, 108, 168, 12, 12);
   }

   private void drawMainMenu() {
      GameCanvas.textFont = -1;
      GameCanvas.lineHeight = getDefaultSize();
      // One width, taken from "Sound <OFF>", fixes the cursor column for every row at (132 -
      // width) / 2. A label drawn wider than this string will reach past that column toward the
      // arrow.
      int textWidth = textWidth(GameCanvas.textFont, "Sound <OFF>");
      // Starting one line above 80 puts the first row at 80 - lineHeight and the second at 80.
      GameCanvas.textY = 80 - getDefaultSize();

      // The title background is drawn before the menu text so the labels and cursor land on top
      // of it.
      drawTitleBackground();

      int i = 0;
      while (i < this.menuLabels.length) {
         if (i == this.menuCursor) {
            // The arrow is raised 2 pixels to line up with the text baseline used by
            // drawTextCenter.
            drawMenuCursor((SCREEN_WIDTH - textWidth) / 2, GameCanvas.textY - 2);
         }

         // Labels are matched by exact text. Renaming "Level" or "Sound" in menuLabels drops the
         // value suffix shown after it.
         if (this.menuLabels[i].equals("Level")) {
            drawTextCenter(GameCanvas.textFont, SCREEN_WIDTH / 2, GameCanvas.textY, this.menuLabels[i] + " " + "<" + currentLevel + ">");
         } else if (this.menuLabels[i].equals("Sound")) {
            drawTextCenter(GameCanvas.textFont, SCREEN_WIDTH / 2, GameCanvas.textY, this.menuLabels[i] + " " + (soundOn ? "<ON>" : "<OFF>"));
         } else {
            drawTextCenter(GameCanvas.textFont, SCREEN_WIDTH / 2, GameCanvas.textY, this.menuLabels[i]);
         }

         GameCanvas.textY += GameCanvas.lineHeight;
         ++i;
      }
   }

   private void setSoftKeyLabels(String left, String right) {
      // The flag is static but the two strings belong to this instance. All three are set together
      // here.
      GameCanvas.fullRedraw = true;
      this.leftSoftLabel = left;
      this.rightSoftLabel = right;
   }

   /**
    * The box is sized from pauseMenuItems, not exitOptions: height is (pauseMenuItems.length + 3)
    * * lineHeight + 6, so a 12-pixel line gives (4 + 3) * 12 + 6 = 90. Adding or removing a pause
    * item resizes this dialog.
    */
   private void drawQuitDialog() {
      GameCanvas.textFont = -1;
      GameCanvas.lineHeight = getDefaultSize();
      int textWidth = textWidth(GameCanvas.textFont, "Sound <OFF>");
      GameCanvas.textY = 40;
      // The box starts 24 pixels left of the cursor column and is 48 wider than the measured text.
      // The 12-pixel arrow drawn at column - 12 therefore stays inside it. The top sits 6 above
      // the first line, at 34.
      drawFramedBox((SCREEN_WIDTH - textWidth) / 2 - 24, GameCanvas.textY - 6, textWidth + 48,
              (this.pauseMenuItems.length + 3) * GameCanvas.lineHeight + 6);

      drawSmallTextCenter("Do you really", SCREEN_WIDTH / 2, GameCanvas.textY);
      GameCanvas.textY += GameCanvas.lineHeight;
      drawSmallTextCenter("want to quit?", SCREEN_WIDTH / 2, GameCanvas.textY);
      GameCanvas.textY += GameCanvas.lineHeight;
      int i = 0;
      while (i < this.exitOptions.length) {
         drawTextCenter(GameCanvas.textFont, SCREEN_WIDTH / 2, GameCanvas.textY, this.exitOptions[i]);
         // The dialog reuses menuCursor, so it must be 0 or 1 while the dialog is open. Any other
         // value draws no arrow.
         if (i == this.menuCursor) {
            drawMenuCursor((SCREEN_WIDTH - textWidth) / 2, GameCanvas.textY - 2);
         }

         GameCanvas.textY += GameCanvas.lineHeight;
         ++i;
      }
   }


private void showExitPrompt()
{
textFont = -1;
lineHeight = getDefaultSize();
textWidth(textFont, "Exit?");
// This places the prompt one text line above the vertical centre, e.g. 80-12 = 68.
textY = (SCREEN_HEIGHT/2) - getDefaultSize();
drawTitleBackground();
drawTextCenter(textFont, SCREEN_WIDTH >> 1, textY, exitTitle);
}

private void showPauseMenu()
{
textFont = -1;
lineHeight = getDefaultSize();
// The box and the arrow are both sized from this widest text.
int widthMaxText = textWidth(textFont, "Sound <OFF>"); // Widest entry of the menu
textY = 40;
// There is a 24 px margin either side, and the height covers the title, a gap line, four items and
// one spare line. A 12 px line gives (4+3)*12+6 = 90.
drawFramedBox(
(SCREEN_WIDTH - widthMaxText)/2 - 24,
textY - 6,
widthMaxText + 48,
(pauseMenuItems.length+3)*lineHeight + 6
);
drawTextCenter(textFont, SCREEN_WIDTH >> 1, textY , pausedTitle);
textY += lineHeight*2;
for ( int i=0; i < pauseMenuItems.length; i++)
{
	if (pauseMenuItems[i].equals("Sound"))
			{
                            drawTextCenter(textFont,
                                    SCREEN_WIDTH >> 1,
                                    textY,
                                    pauseMenuItems[i]+" "+(soundOn? "<ON>":"<OFF>"));
                        }
                        else
                        {
                            drawTextCenter(textFont, SCREEN_WIDTH >> 1, textY, pauseMenuItems[i]);
                        }
	if (i==menuCursor) drawMenuCursor((SCREEN_WIDTH-widthMaxText)/2, textY-2);
	textY+=lineHeight;
}
}

public GameCanvas (Frogger25th app)
{
setFullScreenMode(true);
midlet = app;
graphics = null;

screenWidth = getWidth();
screenHeight = getHeight();
textFont = -1;
// These offsets centre the 132x160 layout and are negative on smaller screens. A 176x208 screen
// gives 22, 24.
offsetX =  (screenWidth - SCREEN_WIDTH)/2;
offsetY =  (screenHeight - SCREEN_HEIGHT)/2;
screenState = INITIAL;
try
{
        images[KONAMI_LOGO] = Image.createImage("/konami_logo.png");
}
    catch (Exception e)
    {
    }

frameCount=0;
frameCountMax=10;
aboutPage=0;
helpPage=0;
}

public final void run()
{
long startTime = System.currentTimeMillis();

while(!exitConfirm)
{
// While hidden, the state is not advanced and visibility is polled every 50 ms.
if(!isShown())
{
try { Thread.sleep(50); }catch (Exception ex) {}
continue;
}
startTime = System.currentTimeMillis();

switch(screenState)
{
// This clears introStarted so the splash runs initGame on its first frame.
case INITIAL:
introStarted = false;
screenState = SPLASH_SCREEN;
break;

case GAME_SCREEN:
updateGame();
break;

case INTRO_SCREEN:
tickIntroWait();
break;

case SPLASH_SCREEN:
updateSplash();
break;

case LOAD_IMGS:
loadMenuImages();
break;

case GAME_LOAD_IMGS:
loadGameStageImages();
break;
}

lastPlayerX = objects[playerIndex][IA_X];

repaint();
// Blocks until the frame is painted, so each update is drawn before the next one.
serviceRepaints();
// The rest of the frame's 50 ms is slept away, so the game runs at 20 frames a second.
long frameTime = System.currentTimeMillis() - startTime;
if (frameTime < 50)
{
try { Thread.sleep(50 - frameTime); } catch (Exception ex) {}
}
}
}

protected final void hideNotify()
{
handleVisibility(1);
}

protected final void showNotify()
{
handleVisibility(0);
}

/**
 * 1 means hidden, 0 means shown.
 */
final void handleVisibility(int hidden)
{
if(hidden==1)
{
    // Hidden while the stage loads: pending requests for tracks 3 to 7 are dropped.
    if (screenState==GAME_LOAD_IMGS)
    {
        interrupted = true;
        queuedTrack3 = queuedTrack4 = queuedTrack5 = queuedTrack6 = queuedTrack7 = false;
    }
    else if (screenState==GAME_SCREEN)
    {
        interrupted = true;
        // Hidden in game: the pending request for track 0 is dropped and the music stops.
        queuedTrack0 = false;
        stopMusic();
    }
    else
    {
        stopMusic();
    }
}
else if(hidden==0)
{
    repaintPending = true;
    // Music restarts on show, but not while loading, not on the exit prompt, and not in help
    // opened from the pause menu.
    if(screenState != LOAD_IMGS && screenState != GAME_LOAD_IMGS && screenState != MSG_EXIT)
    {
        if (screenState == HELP_SCREEN && gamePaused)
        {
            return;
        }
        playMusic();
        fullRedraw = true;
    }
}
}

protected final void keyPressed(int keyCode)
{
if ((keyCode == KEY_SOFT_LEFT) || (keyCode == KEY_SOFT_RIGHT)){
	      handleSoftKey(keyCode);
        return;
}

int action = getGameAction(keyCode);

// Keypad digits keep their own codes, other keys are mapped to their game action
if (keyCode != KEY_NUM2 && keyCode != KEY_NUM4 && keyCode != KEY_NUM6 && keyCode != KEY_NUM8 && keyCode != KEY_NUM5)
{
// From here keyCode holds either a raw code or an action constant, so the tests below check both.
switch (action)
    {
         case UP:
         case LEFT:
         case RIGHT:
         case DOWN:
         case FIRE:
         keyCode = action;
         break;
    }
}

switch(screenState)
{
case MENU_SCREEN:
if(keyCode==KEY_NUM2||keyCode==UP)
{
if(menuCursor>0)
menuCursor--;
else menuCursor=(byte)(menuLabels.length-1);
}
if(keyCode==KEY_NUM8||keyCode==DOWN)
{
if(menuCursor<(menuLabels.length-1))
menuCursor++;
else menuCursor=0;
}

if(keyCode==KEY_NUM4 || keyCode==LEFT)
{
// LEFT and RIGHT both toggle sound. Level wraps between 1 and maxLevel.
if (menuLabels[menuCursor].equals("Sound"))
{
soundOn = !soundOn;
saveSettings();

// Turning sound on also requests track 0.
if (soundOn) {playMusic(); queuedTrack0=true;}
else {stopMusic(); soundOn=false;}
}
if (menuLabels[menuCursor].equals("Level"))
{
if(currentLevel>1) currentLevel--;
else currentLevel=maxLevel;
}
}
if(keyCode==KEY_NUM6 || keyCode==RIGHT)
{
if (menuLabels[menuCursor].equals("Sound"))
{
soundOn = !soundOn;
saveSettings();

if (soundOn) {playMusic(); queuedTrack0=true;}
else {stopMusic(); soundOn=false;}
}
if (menuLabels[menuCursor].equals("Level"))
{
if(currentLevel<maxLevel) currentLevel++;
else currentLevel=1;
}
}

if(keyCode==KEY_NUM5||keyCode==FIRE)
{
switch(menuCursor)
{
    case MENU_PLAY:
    menuCursor=0;
    startGame();
    break;

    case MENU_LEVEL:
    // FIRE on Level steps up, like RIGHT.
    if(currentLevel<maxLevel) currentLevel++;
    else currentLevel=1;
    break;

    case MENU_SOUND:
    soundOn = !soundOn;
    saveSettings();

     if (soundOn)
     {
     playMusic();
     queuedTrack0=true;
     }
    else
    {
    stopMusic();
    soundOn=false;
    }
    break;

    case MENU_HELP:
    screenState=HELP_SCREEN;
    setSoftKeyLabels("Back", "Next");
    break;

    case MENU_ABOUT:
    screenState=ABOUT_SCREEN;
    setSoftKeyLabels("Back", "Next");
    break;

    case MENU_EXIT:
    screenState=QUIT_SCREEN;
    setSoftKeyLabels("No","Yes");
    break;

    case MENU_BUY_NOW:
    midlet.endDemo();
    exitConfirm = true;
    break;
}
}
break;

case HELP_SCREEN:
// Any key turns the page. Help has pages 0 to 7 and About has 0 to 6; a key on the last page
// leaves.
if(helpPage < 7)
{
helpPage++;
return;
}
helpPage = 0;

// Help opened from the pause menu returns to the paused game.
if(gamePaused)
{
    // Back to the pause menu of the running game
    screenState = GAME_SCREEN;
    fullRedraw = true;
    repaintPending = true;
    setSoftKeyLabels("", "Resume");
}
else
{
screenState = MENU_SCREEN;
setSoftKeyLabels("", "Select");
}
break;

case ABOUT_SCREEN:
if(aboutPage < 6)
{
aboutPage++;
return;
}
aboutPage=0;
screenState = MENU_SCREEN;
setSoftKeyLabels("", "Select");
break;

case GAME_SCREEN:
if(!finishedFlag)
{
// Every in-game key is dropped while input is locked.
if (gameOver) return;
if(gamePaused)
{
if(keyCode==KEY_NUM2||keyCode==UP)
{
if(menuCursor>0)
menuCursor--;
else menuCursor=(byte)(pauseMenuItems.length-1);
}
else if(keyCode==KEY_NUM8||keyCode==DOWN)
{
if(menuCursor<(pauseMenuItems.length-1))
menuCursor++;
else menuCursor=0;
}
else if(keyCode==KEY_NUM4||keyCode==LEFT||keyCode==KEY_NUM6||keyCode==RIGHT)
{
if (pauseMenuItems[menuCursor].equals("Sound"))
{
soundOn = !soundOn;
saveSettings();
if (soundOn) playMusic();
else stopMusic();
}
}
else if(keyCode==KEY_NUM5||keyCode==FIRE)
{
switch(menuCursor)
{
case PAUSE_MENU_RESUME:
resumeGame();
break;

case PAUSE_MENU_SOUND:
soundOn = !soundOn;
saveSettings();
if (soundOn) playMusic();
else stopMusic();
break;

case PAUSE_MENU_HELP:
screenState=HELP_SCREEN;
setSoftKeyLabels("Back", "Next");
break;

case PAUSE_MENU_MAIN:
screenState=MSG_EXIT;
setSoftKeyLabels("", "Back");
menuCursor=0;
break;
}
}
else if(keyCode==KEY_POUND)
{
gamePaused=false;
setSoftKeyLabels("", "Pause");
playMusic();
}
}
else
{
    // With controlMode other than 0, keys are dropped while prizes are shown.
    if(controlMode == 0)
	{
        handleClassicKey(keyCode);
    }
    else if(!timerStarted)
	{
	handleKeyInput(keyCode);
    }
}
}
break;

case MSG_EXIT:
if(keyCode==KEY_NUM2||keyCode==UP)
{
if(menuCursor>0)
menuCursor--;
else menuCursor=(byte)(exitOptions.length-1);
}
else if(keyCode==KEY_NUM8||keyCode==DOWN)
{
if(menuCursor<(exitOptions.length-1))
menuCursor++;
else menuCursor=0;
}
else if(keyCode==KEY_NUM5||keyCode==FIRE)
{
switch(menuCursor)
{
case 0:
gamePaused = false;
tutorialActive=false;
score=0;
startMenu();
break;

case 1: // Resume Game....
screenState=GAME_SCREEN;
setSoftKeyLabels("", "Resume");
menuCursor=0;
break;
}
}
break;
}
}

protected final void keyReleased(int keyCode){}

/**
 * Record layout: byte 0 is sound (1 on, 2 off, 0 never saved), then maxLevel, currentLevel and
 * demoCounter. Values are cast to byte, so anything above 127 reads back negative and is clamped
 * by applySettings. The store is deleted first so it holds a single record.
 */
static void saveSettings()
{
clearSaveData();
if (soundOn) { saveData[0]=(byte)(1);}
else { saveData[0]=(byte)(2);}

saveData[1]=(byte)(maxLevel);
saveData[2]=(byte)(currentLevel);
saveData[3]=(byte)(demoCounter);
try
{
RecordStore.deleteRecordStore("f");
recordStore = RecordStore.openRecordStore("f", true);

recordStore.addRecord(saveData, 0, saveData.length);

recordStore.closeRecordStore();
} catch (RecordStoreException ex) {} }

private static void loadSettings()
{
clearSaveData();
try
{
recordStore = RecordStore.openRecordStore("f", true);

// Record ids start at 1 and the last record wins. getRecord replaces saveData with a new array.
// With no records, saveData stays zeroed and applySettings changes nothing.
for (int i=1; i<=recordStore.getNumRecords(); i++)
{
saveData = recordStore.getRecord(i);
}
recordStore.closeRecordStore();
applySettings();} catch (RecordStoreException ex) {} }

private static void applySettings()
{
// A zero first byte means nothing was saved, so the defaults set in initGame stay.
if (saveData[0] > 0)
{

if (saveData[0]==2) { soundOn=false; }
else { soundOn=true; }

maxLevel=saveData[1];

if (maxLevel<=0) { maxLevel=1; }

currentLevel=saveData[2];
if (currentLevel<=0) { currentLevel=1; }

demoCounter=saveData[3];
if (demoCounter<=0) {demoCounter=0;}
}
}

private static void clearSaveData()
{
for (int i= 0; i<saveData.length; i++)
saveData[i] = 0;
}

private static void releaseImagesExcept(int keepIndex)
{
// Slots 0 to 12 are cleared, except the one given.
for( int i=0; i< 13 ; ++i )
if( i != keepIndex)
images[i] = null;

System.gc();
}

private static void loadGameImages()
{
releaseImagesExcept( KONAMI_LOGO);

try
{
System.gc();
images[11] = Image.createImage("/t3.png");
System.gc();
images[9] = Image.createImage("/char.png");
System.gc();

} catch (Exception ex) {}}

private void playMusic()
{
 // No music plays in a paused game.
 if(screenState==GAME_SCREEN && gamePaused) return;

// A currentMusic of -1 means no track is selected.
if(!soundOn || currentMusic==-1)
    return;

try
{
if (musicPlayer != null) { releasePlayer();}

musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/"+ musicTrackNames[currentMusic] +".mid"), "audio/midi");
musicPlayer.realize();
musicPlayer.prefetch();
// Tracks 1 and 2 play once; the others loop forever (-1).
if(currentMusic==1 || currentMusic==2)
{
musicPlayer.setLoopCount(1);
}else{
musicPlayer.setLoopCount(-1);
}
if(soundOn) musicPlayer.start();
}
catch (Exception ex) {ex.printStackTrace(); } }

private static void stopMusic()
{
try
{
	if (musicPlayer != null && musicPlayer.getState() != Player.CLOSED)
	{
		musicPlayer.stop();
		musicPlayer.deallocate();
		musicPlayer.close();
		musicPlayer = null;
	}
} catch (Exception ex) {ex.printStackTrace(); } }

static void releasePlayer()
{
    try
{
	if (musicPlayer != null && musicPlayer.getState() != Player.CLOSED)
		{
			// A player is stopped only when started, then closed. stopMusic also deallocates.
			if (musicPlayer.getState() == Player.STARTED)
			{
			musicPlayer.stop();
			}
			musicPlayer.close();
		}
		musicPlayer = null;

}catch (Exception ex){ex.printStackTrace(); } }

private void playTrack(int track)
{
    currentMusic=track;
    try
    {

        if(musicPlayer!= null) releasePlayer();

        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/"+musicTrackNames[track]+".mid" ), "audio/midi");
        musicPlayer.realize();
        musicPlayer.prefetch();

        if(track==1 || track==2)
        {
            musicPlayer.setLoopCount(1);
        }
        else
        {
            musicPlayer.setLoopCount(-1);
        }
        if(soundOn) {musicPlayer.start();}
    }
    catch(Exception e) {e.printStackTrace();}
}

// Requests the track that belongs to the current stage
private static void queueStageTrack()
{
// Difficulty 0 to 7 requests tracks 3, 4, 5, 6, 7, 6, 4, 5. Any other value requests nothing.
switch (worldIndex)
{
case 0:
queuedTrack3=true;
break;
case 1:
queuedTrack4=true;
break;
case 2:
queuedTrack5=true;
break;
case 3:
queuedTrack6=true;
break;
case 4:
queuedTrack7=true;
break;
case 5:
queuedTrack6=true;
break;
case 6:
queuedTrack4=true;
break;
case 7:
queuedTrack5=true;
break;
}
}

private static void initHudAnchors()
{
hudAnchors[0][0] = 0;
hudAnchors[0][1] = 136;
// Button 1 sits 18 px to the right of hudRects[0][2].
hudAnchors[1][0] = hudRects[0][2]+12+6;
hudAnchors[1][1] = 138;
hudAnchors[2][0] = 6;
hudAnchors[2][1] = 138;
hudAnchors[3][0] = 3;
hudAnchors[3][1] = 146;
}

private void openStageStream()
{
dataInput = null;
try
{
dataInput = new DataInputStream(getClass().getResourceAsStream("/stages.bin"));
} catch (Exception ex) {}
}

/**
 * Any read failure, including end of stream or no stream, yields 0.
 */
private int readStageByte()
{
byte value = 0;
try
{
value = dataInput.readByte();
} catch (Exception ex) {}
return value;
}

private static int relativeX(int x)
{
return x - fixedToInt(viewX);
}

private static int relativeY(int y)
{
return y - fixedToInt(viewY);
}

private static int tilesToPixelsX(int tiles)
{
// Tiles are 12 px, e.g. 5 tiles are 60 px.
return tiles * 12;
}

private static int tilesToPixelsY(int tiles)
{
return tiles * 12;
}

/**
 * Integer division truncates toward zero, e.g. 23 gives 1 and -5 gives 0.
 */
private static int pixelsToTilesX(int pixels)
{
return pixels / 12;
}

private static int pixelsToTilesY(int pixels)
{
return pixels / 12;
}

private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
{
// Edges are inclusive, so touching rectangles count as overlapping, e.g. x1=0, w1=12 and x2=12.
if (y2 + h2 >= y1 && y2 <= y1 + h1 && x2 + w2 >= x1 && x2 <= x1 + w1)
{
return true;
}
return false;
}

// Starts the first requested track, returns false when none is pending
private boolean playQueuedTrack()
{
// Requests are served in fixed order, lowest track first, one per call. Other set flags wait for
// later calls.
if (queuedTrack0) { queuedTrack0 = false; playTrack(0); }
else if (queuedTrack1) { queuedTrack1 = false; playTrack(1); }
else if (queuedTrack2) { queuedTrack2 = false; playTrack(2); }
else if (queuedTrack3) { queuedTrack3 = false; playTrack(3); }
else if (queuedTrack4) { queuedTrack4 = false; playTrack(4); }
else if (queuedTrack5) { queuedTrack5 = false; playTrack(5); }
else if (queuedTrack6) { queuedTrack6 = false; playTrack(6); }
else
{
if (!queuedTrack7) return false;
queuedTrack7 = false;
playTrack(7);
}
return true;
}

private void updateSplash()
{
if (!introStarted)
{
splashStartTime = System.currentTimeMillis();
initGame();
introStarted = true;
return;
}
// The 3 s count starts before initGame, so load time is part of the splash.
if (System.currentTimeMillis() - splashStartTime >= 3000L)
{
introTicks = 0;
screenState = INTRO_SCREEN;
}
}

private void tickIntroWait()
{
// The intro lasts 30 frames before the menu loads.
if (introTicks == 30)
{
startMenu();
return;
}
introTicks++;
}

private void startMenu()
{
loadStep = 0;
releasePlayer();
screenState = LOAD_IMGS;
setSoftKeyLabels("", "");
}

private void startGame()
{
lastExtraLifeScore = 0;
previousScore = 0;
gameLoadStep = 0;
releasePlayer();
screenState = GAME_LOAD_IMGS;
setSoftKeyLabels("", "");
landedCount = 0;
}

// Loads one group of menu images per frame
private void loadMenuImages()
{
try
{
switch (loadStep)
{
case 0:
releaseImagesExcept(9);
images[2] = Image.createImage("/title.png");
loadStep++;
break;
case 1:
System.gc();
creditImages = new Image[6];
for (int i = 0; i < creditImages.length; i++)
{
creditImages[i] = Image.createImage("/credits" + i + ".png");
}
loadStep++;
break;
// This step loads nothing and only spends one frame.
case 2:
loadStep++;
break;
case 3:
images[3] = Image.createImage("/ffontsp00.png");
loadStep++;
break;
case 4:
images[KONAMI_LOGO] = Image.createImage("/konami_logo.png");
loadStep++;
break;
case 5:
images[5] = Image.createImage("/konami_support.png");
loadStep++;
break;
case 6:
images[6] = Image.createImage("/soft_arrow.png");
loadStep++;
break;
case 7:
// loadStep is not advanced here; finishMenuLoading must change screenState or this step repeats
// every frame.
finishMenuLoading();
break;
}
// An exception skips the step increment, so the same step is retried next frame.
System.gc();
} catch (Exception ex) {}
}

// Ends the menu loading: shows the main menu and starts the title track
private void finishMenuLoading()
{
screenState = MENU_SCREEN;
menuCursor = MENU_PLAY;
loadStep = 0;
setSoftKeyLabels("", "Select");
playTrack(0);
}

// Loads one group of stage images per frame
private void loadGameStageImages()
{
try
{
switch (gameLoadStep)
{
case 0:
releaseImagesExcept(9);
resetLevelData();
// The background is picked by worldIndex, e.g. 3 gives /bckgrnd_03_00.png. Only 0 to 9 keep the
// two-digit pattern.
images[0] = Image.createImage("/bckgrnd_0" + worldIndex + "_00.png");
backdropIndex = 0;
gameLoadStep++;
break;
case 1:
images[1] = Image.createImage("/obj1_0.png");
gameLoadStep++;
break;
case 2:
images[10] = Image.createImage("/obj1_1.png");
gameLoadStep++;
break;
case 3:
images[3] = Image.createImage("/ffontsp00.png");
gameLoadStep++;
break;
case 4:
images[8] = Image.createImage("/font_ui00.png");
gameLoadStep++;
break;
case 5:
System.gc();
images[6] = Image.createImage("/soft_arrow.png");
gameLoadStep++;
break;
case 6:
// The last step switches to play and stores the settings.
setSoftKeyLabels("", "Pause");
screenState = GAME_SCREEN;
saveSettings();
return;
}
} catch (Exception ex) {}
}

private void initGame()
{
openStageStream();
stageCount = readStageByte();
initHudAnchors();

gamePaused = false;
allStagesCleared = false;
soundOn = false;
maxLevel = 1;
currentLevel = 1;
score = 0;
lastExtraLifeScore = 0;
previousScore = 0;
scrollBlink = 5;
loadGameImages();

// soundOn is still false here, so playTrack prepares a requested track without starting it.
playQueuedTrack();

// Stored settings override the defaults set above.
loadSettings();

  // A stored demoCounter of 3 or more ends the demo at start-up.
  if (demoCounter>=3)
  {
    midlet.endDemo();
    exitConfirm = true;
  }

    buildRampTable();
}

/**
 * Loads stage currentLevel from /stages.bin. After the stage count, each stage record holds the
 * mode byte (0 classic, 1 evolution), the world variant byte, the bytes buildLevel reads, the
 * tile layer (mapColumns * mapRows bytes, one column after another) and the entity layer (a
 * count, then code, column and row of each entity for spawnEntity). Records differ in length, so
 * the earlier stages are read through in full.
 */
private void resetLevelData()
{
openStageStream();
stageCount = readStageByte();
for (int stage = 1; stage <= currentLevel; stage++)
{
objectCount = 0;
collectibleCount = 0;
nextCrateId = 0;
controlMode = readStageByte();
worldVariant = readStageByte();
buildLevel();
mapStride = mapRows;
mapDepth = mapColumns;
for (int i = 0; i < mapColumns * mapRows; i++)
{
mapData[i] = (byte) readStageByte();
}
int entityCount = readStageByte();
for (int i = 0; i < entityCount; i++)
{
int code = readStageByte();
int column = readStageByte();
int row = readStageByte();
spawnEntity(code, toFixedPoint(tilesToPixelsX(column)), toFixedPoint(tilesToPixelsY(row)));
}
}

worldIndex = currentLevel - 1;
lives = 3;
homeSlotMask = 0;
timerStarted = false;
finishedFlag = false;
pauseTimer = 0;
endDelay = 0;
respawnSaved = false;
bonusTaken = false;
sparkleActive = false;
crateMoved = false;
clearCheckpoint();
for (int i = 0; i < effects.length; i++)
{
effects[i][0] = 0;
}
for (int i = 0; i < eventQueue.length; i++)
{
eventQueue[i][0] = 0;
}
queueSize = 0;
queueHead = 0;

// Stages 1, 4 and 7 open with their help text.
tutorialActive = currentLevel == 1 || currentLevel == 4 || currentLevel == 7;
if (tutorialActive)
{
layoutLines();
}
// An evolution stage opens with the camera panning over it.
cameraPanning = controlMode == 1;
panDirection = 0;
panDelay = 0;
panStartDelay = 0;
queueStageTrack();
restartLevel();
}

private static void buildRampTable()
{
int val = 0;
// Entry i holds i times one tenth of fixed-point 1, for i from 0 to 99.
int inc = toFixedPoint(1) / 10;

for (int i = 0; i < 100; ++i)
{
speedTable[i] = val;
val += inc;
}
}

private static int scaledRamp(int val)
{
// |val| indexes the table, so it must be below 100. The result keeps the sign and is scaled by
// 12/16, e.g. 160 gives 120.
int result = speedTable[absValue(val)];

if (val < 0) {
result = -result;
}
return result*12/16;
}

private static int rampValue(int val) { return toFixedPoint(val);}



	/**
	 * Stage bytes are consumed strictly in this order, so adding, removing or reordering a read
	 * shifts every later field.
	 */
	private void buildLevel()
	{
		int matchCount = 0;
		int slot = 0;
		cameraStepY = -3;
		mapOffsetY = -2;
		cameraLead = -9;
		timeLimit = readStageByte();
		// This byte is read only to keep the stream aligned.
		readStageByte();
		scrollThreshold = tilesToPixelsY(readStageByte());
		startX = toFixedPoint(tilesToPixelsX(readStageByte()));
		boundsY = toFixedPoint(tilesToPixelsY(readStageByte()));
		spawnDir = 0;
		mapColumns = readStageByte();
		mapRows = readStageByte();
		// A map is 12 pixels per row and per column, so 20 columns give a width of 240.
		levelWidth = mapColumns * 12;
		mapHeight = mapRows * 12;
		markerCount = readStageByte();
		for (int n = 0; n < markerCount; n++)
		{
			markers[n][0] = tilesToPixelsY(readStageByte());
			markers[n][1] = tilesToPixelsY(readStageByte());
		}

		pathSegmentCount = readStageByte();
		if (pathSegmentCount > 0)
		{
			for (int n = 0; n < pathSegmentCount; n++)
			{
				pathSegments[n][0] = toFixedPoint(tilesToPixelsX(readStageByte()));
				pathSegments[n][1] = toFixedPoint(tilesToPixelsY(readStageByte()));
				pathSegments[n][2] = readStageByte();
				pathSegments[n][3] = readStageByte();
				pathSegments[n][4] = readStageByte();
				pathSegments[n][5] = readStageByte();
				pathSegments[n][6] = scaledRamp(readStageByte());
				pathSegments[n][7] = readStageByte();
			}
		}
		triggerMode = readStageByte();
		linkCount = readStageByte();
		if (linkCount > 0)
		{
			for (int n = 0; n < linkCount; n++)
			{
				links[n][0] = readStageByte();
				links[n][1] = scaledRamp(readStageByte());
				links[n][2] = scaledRamp(readStageByte());
			}

		}
		turtleGroupCount = readStageByte();
		int groupCount = readStageByte();
		int replaceLimit = readStageByte();
		for (int group = 0; group < groupCount; group++)
		{
			int memberCount = readStageByte();
			int spacingX = readStageByte() * 12;
			int spacingY = readStageByte() * 12;
			for (int member = 0; member < memberCount; member++)
			{
				// Only columns 0 to 10 come from the stage; column 11 is filled by the copy below.
				for (int col = 0; col < 11; col++)
				{
					if (col == 5)
						objects[slot][col] = scaledRamp(readStageByte());
					else
						objects[slot][col] = readStageByte();
				}

				// This is called while columns 0 and 1 still hold raw stage bytes.
				int offsetYLocal = sceneOffset(slot);
				// Kinds 3 and 10 with column 7 equal to 1 keep the stage value in column 9. Every
				// other object is keyed by its raw row byte.
				if ((objects[slot][6] == 3 || objects[slot][6] == 10) && objects[slot][7] == 1)
				{
				} else
				{
					objects[slot][9] = objects[slot][1];
				}
				if (spacingX > 0 && spacingY > 0)
				{
					// groupSpacing is indexed by column 9, so that value must stay within its
					// bounds.
					groupSpacing[objects[slot][9]][0] = spacingX;
					groupSpacing[objects[slot][9]][1] = spacingY;
				}
				objects[slot][0] = toFixedPoint(tilesToPixelsX(objects[slot][0]));
				objects[slot][1] = toFixedPoint(tilesToPixelsY(objects[slot][1]));
				objects[slot][1] += toFixedPoint(offsetYLocal);
				if (objects[slot][6] == 12)
					objects[slot][0] += toFixedPoint(6);
				objects[slot][2] = sizeTable[objects[slot][2]];
				objects[slot][3] = sizeTable[objects[slot][3]];
				// This counts kind-1 objects whose pixel y, minus column 8, is exactly two cells.
				if (replaceLimit > 0 && fixedToInt(objects[slot][1]) - objects[slot][8] == tilesToPixelsY(2) && objects[slot][6] == 1)
					matchCount++;
				if (objects[slot][6] == 27)
				{
					spawnX = fixedToInt(objects[slot][0]);
					spawnY = fixedToInt(objects[slot][1]);
				}
				slot++;
				objectCount++;
				// Kinds 10, 11 and 27, and groups with no horizontal spacing, get no copy.
				if (objects[slot - 1][6] == 10 || objects[slot - 1][6] == 11 || objects[slot - 1][6] == 27 || spacingX <= 0)
					continue;
				// add a mirrored copy of the object spaced apart horizontally
				for (int col = 0; col < 12; col++)
					objects[slot][col] = objects[slot - 1][col];

				if (objects[slot][6] == 3 && objects[slot][7] == 1)
				{
					// When no trigger matches, the default value equals toFixedPoint(-1), so the
					// copy goes right.
					if (getTriggerValue(objects[slot][9]) == toFixedPoint(-1))
						objects[slot][0] += toFixedPoint(spacingX);
					else
						objects[slot][0] -= toFixedPoint(spacingX);
				} else
				if (objects[slot][4] == 2)
					objects[slot][0] -= toFixedPoint(spacingX);
				else
				if (objects[slot][4] == 3)
					objects[slot][0] += toFixedPoint(spacingX);
				// Only the copy is replaced, and the count restarts after each replacement.
				if (matchCount > replaceLimit)
				{
					matchCount = 0;
					objects[slot][2] = 36;
					objects[slot][3] = 12;
					objects[slot][6] = 2;
				}
				slot++;
				objectCount++;
			}

		}

		// Sorting reorders rows, so the index lookups below must run after it.
		sortActors(9, 0, objectCount);
		findPlayerIndex();
		findCarrierIndex();
		findBonusIndex();
	}

	/**
	 * The search takes the first kind-5 object and returns the first row sharing its column 9.
	 * That is at most its own index. With no kind-5 object, carrierIndex keeps its previous
	 * value.
	 */
	private static void findCarrierIndex()
	{
		for (int i = 0; i < objectCount; i++)
			if (objects[i][6] == 5)
			{
				for (int j = 0; j < objectCount; j++)
					if (objects[i][9] == objects[j][9])
					{
						carrierIndex = j;
						return;
					}

				break;
			}

	}

	/**
	 * The last kind-27 object wins; with none, playerIndex is unchanged.
	 */
	private static void findPlayerIndex()
	{
		for (int i = 0; i < objectCount; i++)
			if (objects[i][6] == 27)
				playerIndex = i;

	}

	private static void findBonusIndex()
	{
		// The index stays -1 when no kind-8 object exists; otherwise the last one wins.
		bonusIndex = -1;
		for (int i = 0; i < objectCount; i++)
			if (objects[i][6] == 8)
				bonusIndex = i;

	}

	/**
	 * The id is matched against column 5 of the pathSegments, and column 6 of the match is returned.
	 */
	private static int getTriggerValue(int id)
	{
		for (int j = 0; j < pathSegmentCount; j++)
			if (id == pathSegments[j][5])
				return pathSegments[j][6];

		return toFixedPoint(-1);
	}

	private static int findLinkIndex(int id)
	{
		for (int j = 0; j < linkCount; j++)
			if (id == links[j][0])
				return j;

		// -1 means no link has this id.
		return -1;
	}

	/**
	 * Stable insertion sort of the object rows from to to - 1 by one column, so that rows with
	 * equal keys keep their file order. Whole rows are moved; a range of fewer than two rows is
	 * left as it is.
	 */
	private static void sortActors(int column, int from, int to)
	{
		for (int i = from + 1; i < to; i++)
		{
			int[] row = objects[i];
			int j = i - 1;
			while (j >= from && objects[j][column] > row[column])
			{
				objects[j + 1] = objects[j];
				j--;
			}
			objects[j + 1] = row;
		}
	}

	/**
	 * Pixel offset of an object inside its 12-px row. The classic frog stands mapOffsetY above the
	 * row line, as the hop and home-row tests count; every other object sits on it. The kind
	 * (column 6) is not rewritten after loading, so the offset is the same at load time and later.
	 */
	private static int sceneOffset(int index)
	{
		return objects[index][6] == 27 && controlMode == 0 ? mapOffsetY : 0;
	}

	/**
	 * Appends one object at index objectCount. Unlisted types add nothing and leave the count
	 * unchanged.
	 */
	private void spawnEntity(int type, int x, int y)
	{
		int slot = objectCount;
		switch (type)
		{
		default:
			break;

		case 0:
			objectCount++;
			collectibleCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 26;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][7] = randomInRange(0, 7);
			objects[slot][8] = 1;
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			if (worldVariant == 0)
				objects[slot][6] = 31;
			else
				objects[slot][6] = 38;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][5] = rampValue(2);
			// Types 1 to 8 select walkerPaths rows 0 to 7. Column 8 is the path step, and column 4
			// starts at step 0.
			objects[slot][9] = type - 1;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][11] = 0;
			objects[slot][10] = 40;
			objects[slot][4] = walkerPaths[objects[slot][9]][objects[slot][8]];
			break;

		case 9:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 6;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][4] = 2;
			objects[slot][5] = 0;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][10] = 40;
			objects[slot][9] = 1;
			break;

		case 95:
		case 96:
		case 97:
		case 98:
		case 99:
		case 100:
		case 101:
		case 102:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 39;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][5] = rampValue(2);
			// Types 95 to 102 select crawlerPaths rows 0 to 7.
			objects[slot][9] = type - 95;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][11] = 0;
			objects[slot][4] = crawlerPaths[objects[slot][9]][objects[slot][8]];
			break;

		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			// Types 10 to 25 give kind 15, 26 to 41 kind 16, 42 to 49 kind 32 (6 wide), and 50 to
			// 57 kind 33.
			if(type < 26) {
				objects[slot][6] = 15;
				objects[slot][2] = 12;
				objects[slot][3] = 12;
				objects[slot][7] = randomInRange(0, 7);
				objects[slot][10] = 0;
			} else if(type < 42) {
				objects[slot][6] = 16;
				objects[slot][2] = 12;
				objects[slot][3] = 12;
				objects[slot][7] = 0;
				objects[slot][10] = 0;
			} else if(type < 50) {
				objects[slot][6] = 32;
				objects[slot][2] = 6;
				objects[slot][3] = 12;
				objects[slot][7] = 0;
				objects[slot][10] = 0;
			} else {
				objects[slot][6] = 33;
				objects[slot][2] = 12;
				objects[slot][3] = 12;
				objects[slot][7] = 0;
				objects[slot][10] = 0;
			}
			// size, direction and speed depend on the exact type
			int width;
			int direction;
			int speed;
			int height;
			// The direction is (type - 10) mod 4. Directions 0 and 3 move with negative speed, and
			// 1 and 2 with positive speed. Types 18 to 25, 34 to 41, 46 to 49 and 54 to 57 get
			// half height.
			if(type == 10 || type == 18 || type == 26 || type == 34 || type == 42 || type == 46 || type == 50 || type == 54) {
				width = 24;
				direction = 0;
				speed = -10;
				if(type == 18 || type == 34 || type == 46 || type == 54)
					height = 12;
				else
					height = 24;
			} else if(type == 11 || type == 19 || type == 27 || type == 35 || type == 43 || type == 47 || type == 51 || type == 55) {
				width = 24;
				direction = 1;
				speed = 10;
				if(type == 19 || type == 35 || type == 47 || type == 55)
					height = 12;
				else
					height = 24;
			} else if(type == 12 || type == 20 || type == 28 || type == 36 || type == 44 || type == 48 || type == 52 || type == 56) {
				width = 24;
				direction = 2;
				speed = 10;
				if(type == 20 || type == 36 || type == 48 || type == 56)
					height = 12;
				else
					height = 24;
			} else if(type == 13 || type == 21 || type == 29 || type == 37 || type == 45 || type == 49 || type == 53 || type == 57) {
				width = 24;
				direction = 3;
				speed = -10;
				if(type == 21 || type == 37 || type == 49 || type == 57)
					height = 12;
				else
					height = 24;
			} else if(type == 14 || type == 22 || type == 30 || type == 38) {
				width = 36;
				direction = 0;
				speed = -10;
				if(type == 22 || type == 38)
					height = 18;
				else
					height = 36;
			} else if(type == 15 || type == 23 || type == 31 || type == 39) {
				width = 36;
				direction = 1;
				speed = 10;
				if(type == 23 || type == 39)
					height = 18;
				else
					height = 36;
			} else if(type == 16 || type == 24 || type == 32 || type == 40) {
				width = 36;
				direction = 2;
				speed = 10;
				if(type == 24 || type == 40)
					height = 18;
				else
					height = 36;
			} else {
				width = 36;
				direction = 3;
				speed = -10;
				if(type == 25 || type == 41)
					height = 18;
				else
					height = 36;
			}
			// Columns 8 and 9 hold the fixed-point extent, separate from the size in columns 2 and
			// 3. Type 22, for example, gives 36 wide, 18 high, direction 0 and velocity
			// -speedTable[10].
			objects[slot][8] = toFixedPoint(height);
			objects[slot][9] = toFixedPoint(width);
			objects[slot][4] = direction;
			int velocity = speedTable[absValue(speed)];
			if(speed < 0)
				velocity = -velocity;
			objects[slot][5] = velocity;
			break;

		case 75:
		case 77:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			if (type == 75)
				objects[slot][6] = 22;
			else
				objects[slot][6] = 23;
			objects[slot][7] = 0;
			break;

		case 94:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][2] = 12;
			objects[slot][3] = 15;
			objects[slot][6] = 24;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][10] = 0;
			objects[slot][11] = 0;
			objects[slot][4] = 0;
			break;

		case 92:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][2] = 12;
			objects[slot][3] = 18;
			objects[slot][6] = 25;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			break;

		case 81:
			objectCount++;
			objects[slot][0] = x;
			// The object sits 6 pixels lower, and columns 7 and 8 keep that starting point.
			objects[slot][1] = y + toFixedPoint(6);
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][6] = 36;
			objects[slot][4] = 0;
			objects[slot][9] = randomInRange(1, 9);
			objects[slot][10] = 0;
			objects[slot][5] = rampValue(5);
			objects[slot][7] = x;
			objects[slot][8] = objects[slot][1];
			objects[slot][11] = 0;
			break;

		case 93:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 30;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][5] = rampValue(-2);
			objects[slot][7] = 0;
			objects[slot][8] = 2;
			// Column 10 keeps the starting x.
			objects[slot][10] = objects[slot][0];
			objects[slot][4] = 0;
			objects[slot][9] = randomInRange(0, 50);
			break;

		case 88:
		case 89:
		case 90:
		case 91:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][3] = 12;
			objects[slot][6] = 18;
			objects[slot][8] = randomInRange(0, 2);
			objects[slot][9] = 0;
			switch (type)
			{
			case 88:
				objects[slot][2] = 24;
				// Column 7 records the spawn type. 88 and 90 are 24 wide, 89 and 91 are 36 wide,
				// and 90 and 91 ramp negatively.
				objects[slot][7] = 88;
				objects[slot][10] = 3;
				objects[slot][11] = rampValue(1);
				break;

			case 89:
				objects[slot][2] = 36;
				objects[slot][7] = 89;
				objects[slot][10] = 3;
				objects[slot][11] = rampValue(1);
				break;

			case 90:
				objects[slot][2] = 24;
				objects[slot][7] = 90;
				objects[slot][10] = 3;
				objects[slot][11] = rampValue(-1);
				break;

			case 91:
				objects[slot][2] = 36;
				objects[slot][7] = 91;
				objects[slot][10] = 3;
				objects[slot][11] = rampValue(-1);
				break;
			}
			break;

		case 86:
		case 87:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][2] = 36;
			objects[slot][3] = 12;
			objects[slot][6] = 37;
			objects[slot][7] = type;
			objects[slot][8] = 6;
			objects[slot][10] = 0;
			objects[slot][11] = 1;
			break;

		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 34;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][5] = rampValue(2);
			// Types 66 to 74 select jumperPaths rows 0 to 8.
			objects[slot][9] = type - 66;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][11] = 0;
			objects[slot][4] = jumperPaths[objects[slot][9]][objects[slot][8]];
			break;

		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 40;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][5] = rampValue(2);
			// Types 103 to 110 select flyerPaths rows 0 to 7.
			objects[slot][9] = type - 103;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][11] = 0;
			objects[slot][4] = flyerPaths[objects[slot][9]][objects[slot][8]];
			break;

		case 79:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][6] = 21;
			objects[slot][7] = 79;
			objects[slot][8] = 0;
			objects[slot][10] = 0;
			objects[slot][11] = 0;
			objects[slot][9] = 0;
			objects[slot][4] = 0;
			break;

		case 82:
		case 83:
		case 84:
		case 85:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 17;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][5] = rampValue(1);
			objects[slot][9] = type - 82;
			// The turret's spawn position is also recorded per turret index, 0 to 3.
			turretPositions[objects[slot][9]][0] = objects[slot][0];
			turretPositions[objects[slot][9]][1] = objects[slot][1];
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][11] = 0;
			objects[slot][4] = turretPaths[objects[slot][9]][objects[slot][8]];
			// Column 10 is 0 for 82 and 84 and 1 for 83 and 85.
			if (type == 82 || type == 84)
				objects[slot][10] = 0;
			else
				objects[slot][10] = 1;
			break;

		case 60:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 28;
			objects[slot][4] = 0;
			objects[slot][7] = 0;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][8] = 0;
			objects[slot][10] = 0;
			// Each switch takes the next id in spawn order.
			objects[slot][9] = nextCrateId++;
			break;

		case 61:
			objectCount++;
			objects[slot][0] = x;
			objects[slot][1] = y;
			objects[slot][6] = 20;
			objects[slot][2] = 12;
			objects[slot][3] = 12;
			objects[slot][4] = 2;
			objects[slot][5] = 0;
			objects[slot][7] = 0;
			objects[slot][8] = 0;
			objects[slot][10] = 1;
			objects[slot][9] = 1;
			break;
		}
	}



    private void checkHomeLanding() {
        int playerX = fixedToInt(objects[playerIndex][0]) + 6;

        int playerY = fixedToInt(objects[playerIndex][1]);
        // This runs on every call while the player is at or above row 5 after four or more
        // landings. Nothing here clears landedCount or exitConfirm, so demoCounter and
        // endDemo() repeat each tick while it holds.
        if ((playerY + mapOffsetY) <= tilesToPixelsY(5)
                && (landedCount >= 4)) {
            demoCounter++;
            midlet.endDemo();
            exitConfirm = true;
        }
        if ((playerY + mapOffsetY) <= tilesToPixelsY(1)) {
            // hitsObstacle() is only evaluated when hopPhase is 0. A blocked slot kills the player
            // instead of scoring.
            if (hopPhase == 0 && hitsObstacle()) {
                startDeath(0);
            } else if (hopPhase == 0) {
                // Two tile columns map to one home slot. Columns 1-2 give slot 1, 3-4 give slot 2,
                // and so on up to 9-10 for slot 5. Column 0 gives 0 and column 11 gives 6, and
                // neither of those sets a bit.
                int slotIndex = (pixelsToTilesX(playerX) + 1) / 2;

                // Slot 1 sets the highest of the five low bits and slot 5 the lowest.
                // updateHomeTimer needs all five (0x1f == 31), so filling a slot twice adds
                // nothing.
                if (slotIndex == 1) {
                    homeSlotMask |= 16;
                } else if (slotIndex == 2) {
                    homeSlotMask |= 8;
                } else if (slotIndex == 3) {
                    homeSlotMask |= 4;
                } else if (slotIndex == 4) {
                    homeSlotMask |= 2;
                } else if (slotIndex == 5) {
                    homeSlotMask |= 1;
                }

                homeReached = true;
                sparkleActive = true;
                // previousScore keeps the score from before this award. startDeath rolls score back
                // to it when controlMode is 0, so a death right after landing undoes the points.
                previousScore = score;
                score += 50;

                landedCount++;

                // Once score passes 99999 it is reset to zero, not wrapped. Every award in this
                // class repeats this check.
                if (score > 99999) {
                    score = 0;
                }

                // The two end timers drain pauseTimer first and then endDelay, so the next
                // step waits about 30 + 70 ticks.
                pauseTimer = 30;
                endDelay = 70;
                int slotColumn = pixelsToTilesX(playerX);
                // Snaps the player to the left edge of its tile column on row 1, so the bonus test
                // below compares the same column.
                objects[playerIndex][0] = toFixedPoint(tilesToPixelsX(slotColumn));
                objects[playerIndex][1] = toFixedPoint(tilesToPixelsY(1));
                sparklePosition[0] = fixedToInt(objects[playerIndex][0]);
                sparklePosition[1] = fixedToInt(objects[playerIndex][1]);

                if (bonusIndex > -1) {
                    int bonusColumn = pixelsToTilesX(fixedToInt(objects[bonusIndex][0]));
                    // A bonus only counts in the column the player landed in. It is then parked at
                    // x = -24, off the left edge, so it cannot be taken again.
                    if (bonusColumn == slotColumn) {
                        bonusTakenPosition[0] = fixedToInt(objects[bonusIndex][0]);
                        bonusTakenPosition[1] = fixedToInt(objects[bonusIndex][1]);
                        objects[bonusIndex][0] = toFixedPoint(-24);
                        previousScore = score;
                        score += 200;
                        if (score > 99999) {
                            score = 0;
                        }
                        bonusTaken = true;
                    }
                }

                score += timeTicksLeft * 10;
                if (score > 99999) {
                    score = 0;
                }
            }
        }
    }

    /**
     * The home row has five bays, on the odd columns 1 to 9 where drawHomeFrogs draws the home
     * frogs. Column 0, the even columns between the bays and anything right of 9 are hedge. Whether
     * a bay is filled is tested by the callers.
     */
    private static boolean hitsObstacle() {
        int column = pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + 6);
        return column <= 0 || column > 9 || column % 2 == 0;
    }

    /**
     * Returns true if any actor touched the player this tick. startDeath may run more than once in
     * one pass. The player's hurtbox is 6x5 at offset (3,3). Carriers 15-17 use a 9x9 box one
     * pixel down. Several types are tested by their inner half, offset by a quarter of width and
     * height.
     */
    private boolean checkActorCollisions() {
        boolean collided = false;

        for (int i = 0; i < objectCount; i++) {
            switch (objects[i][6]) {
                case 6: {
                    // actionPending is set while a block is being pushed in checkLanding. It
                    // suspends carrying and pickups for types 6, 15-17, 20 and 26.
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]), objects[i][2], objects[i][3])) {
                            collided = true;
                            // State 9 in slot 7 makes this actor deadly. Otherwise it marks itself
                            // touched in slot 8 and carries the player by its speed. Type 6 uses
                            // death kind 2 and type 20 uses kind 0.
                            if (objects[i][7] != 9) {
                                objects[i][8] = 1;
                                objects[playerIndex][0] += objects[i][5];
                            } else if (objects[i][7] == 9) {
                                startDeath(2);
                            }
                        }
                    }
                    break;
                }
                // objects the player rides on
                case 15:
                case 16:
                case 17: {
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])), fixedToInt(objects[playerIndex][1]) + 1, 9, 9, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]), objects[i][2], objects[i][3])) {
                            collided = true;
                            // The player takes the carrier's whole fixed-point position, not an
                            // offset, so it stays locked to the carrier while they overlap.
                            objects[playerIndex][0] = objects[i][0];
                            objects[playerIndex][1] = objects[i][1];

                            int carrierScreenY = relativeY(fixedToInt(objects[i][1]));
                            if (objects[i][4] == 0) {
                                // viewY is kept between toFixedPoint(0) and boundsY.
                                // Direction 0 spends it by the carrier's absolute speed on lane
                                // indices below scrollThreshold. Direction 1 refills it on
                                // indices above. A lane equal to scrollThreshold does neither.
                                if (carrierScreenY < scrollThreshold && viewY > toFixedPoint(0)) {
                                    viewY -= absValue(objects[i][5]);
                                }
                                if (viewY < toFixedPoint(0)) {
                                    viewY = toFixedPoint(0);
                                }
                            } else if (objects[i][4] == 1) {
                                if (carrierScreenY > scrollThreshold && viewY < boundsY) {
                                    viewY += absValue(objects[i][5]);
                                }
                                if (viewY > boundsY) {
                                    viewY = boundsY;
                                }
                            }

                        }
                    }
                    break;
                }
                case 18: {
                    if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]) + (objects[i][3] / 4), objects[i][2], objects[i][3] / 2)) {
                        // Type 18 carries by slot 11 rather than by the speed in slot 5, and only
                        // its middle half in height counts.
                        objects[playerIndex][0] += objects[i][11];
                        collided = true;
                    }
                    break;
                }
                case 20: {
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]), objects[i][2], objects[i][3])) {
                            collided = true;
                            if (objects[i][7] != 9) {
                                objects[i][8] = 1;
                                objects[playerIndex][0] += objects[i][5];
                            } else if (objects[i][7] == 9) {
                                startDeath(0);
                            }
                        }
                    }
                    break;
                }
                case 21: {
                    if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0]) + (objects[i][2] / 4)), fixedToInt(objects[i][1]) + (objects[i][3] / 4), objects[i][2] / 2, objects[i][3] / 2)) {
                        // For variant 79 the deadly state is 0 in slot 8. For every other variant
                        // it is 4.
                        if (objects[i][7] == 79) {
                            if (objects[i][8] == 0) {
                                startDeath(0);
                            }
                        } else if (objects[i][8] == 4) {
                            startDeath(0);
                        }
                        collided = true;
                    }
                    break;
                }
                case 22:
                case 23: {
                    if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0]) + (objects[i][2] / 4)), fixedToInt(objects[i][1]) + (objects[i][3] / 4), objects[i][2] / 2, objects[i][3] / 2)) {
                        // Slot 7 goes from 0 to 1 on first touch, so the switch work below runs
                        // once per actor. Later overlaps only report a collision.
                        if (objects[i][7] == 0) {
                            objects[i][7] = 1;

                            clearCheckpoint();
                            if (objects[i][6] == 22) {
                                triggerActorsAt(fixedToInt(objects[i][0]));
                            } else if (objects[i][6] == 23) {
                                // Type 23 acts by its tile column. Column 10 activates type-37
                                // actors of variant 86. Column 9 returns every type-17 actor to
                                // its anchor at path step 0 and activates variant 87.
                                if (pixelsToTilesX(fixedToInt(objects[i][0])) == 10) {
                                    for (int j = 0; j < objectCount; j++) {
                                        if (objects[j][6] == 37 && objects[j][7] == 86) {
                                            objects[j][10] = 1;
                                        }
                                    }
                                } else if (pixelsToTilesX(fixedToInt(objects[i][0])) == 9) {
                                    for (int j = 0; j < objectCount; j++) {
                                        if (objects[j][6] == 17) {
                                            objects[j][10] = 1;
                                            objects[j][0] = turretPositions[objects[j][9]][0];
                                            objects[j][1] = turretPositions[objects[j][9]][1];

                                            objects[j][8] = 0;
                                            objects[j][11] = 0;
                                            // Direction is re-read from turretPaths for the anchor index
                                            // at step 0, so the actor restarts its path.
                                            objects[j][4] = turretPaths[objects[j][9]][objects[j][8]];
                                            panDirection = 1;
                                            cameraPanning = true;
                                        } else if (objects[j][6] == 37 && objects[j][7] == 87) {
                                            objects[j][10] = 1;
                                        }
                                    }
                                }
                            }

                            // Records air, scroll and the switch position at the moment of touch.
                            respawnSaved = true;
                            respawnViewY = viewY;
                            respawnViewX = viewX;
                            spawnX = fixedToInt(objects[i][0]);
                            spawnY = fixedToInt(objects[i][1]);
                            // find the neighbouring tile of type 16
                            for (int dir = 0; dir < 4; dir++) {
                                int column = pixelsToTilesX(fixedToInt(objects[i][0]));
                                int row = pixelsToTilesY(fixedToInt(objects[i][1]));
                                switch (dir) {
                                    case 0:
                                        // mapData is column-major, with index = column * mapStride
                                        // + row. Rows are bounded by mapStride and columns by
                                        // mapDepth.
                                        if (row - 1 > -1 && mapData[column * mapStride + (row - 1)] == 16) {
                                            spawnDir = 0;
                                        }
                                        break;

                                    case 1:
                                        if (row + 1 < mapStride && mapData[column * mapStride + (row + 1)] == 16) {
                                            spawnDir = 1;
                                        }
                                        break;

                                    case 2:
                                        if (column + 1 < mapDepth && mapData[(column + 1) * mapStride + row] == 16) {
                                            spawnDir = 2;
                                        }
                                        break;

                                    case 3:
                                        if (column - 1 > -1 && mapData[(column - 1) * mapStride + row] == 16) {
                                            spawnDir = 3;
                                        }
                                        break;
                                }
                            }

                        }
                        collided = true;
                    }
                    break;
                }
                case 24: {
                    if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]) + (objects[i][3] / 4), objects[i][2], objects[i][3] / 2)) {
                        objects[i][8] = 1;
                    }

                    break;
                }
                case 26: {
                    if (actionPending != true) {
                        if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]), objects[i][2], objects[i][3])) {
                            enqueueEvent(fixedToInt(objects[i][0]), fixedToInt(objects[i][1]));
                            // Collected items are parked two widths left of x = 0 instead of being
                            // removed, so objectCount and indices stay fixed. collectibleCount counts
                            // items still to collect, and checkGoal needs it at 0.
                            objects[i][0] = toFixedPoint(-objects[i][2] * 2);
                            collectibleCount -= 1;
                            collided = true;
                            score += 200;
                            if (score > 99999) {
                                score = 0;
                            }
                        }
                    }

                    break;
                }
                case 30: {
                    int playerBoxX = relativeX(fixedToInt(objects[playerIndex][0])) + 3;
                    int playerBoxY = fixedToInt(objects[playerIndex][1]) + 3;
                    int actorBoxX = relativeX(fixedToInt(objects[i][0]) + (objects[i][2] / 4));
                    int actorBoxY = fixedToInt(objects[i][1]) + (objects[i][3] / 4);
                    int actorBoxW = objects[i][2] / 2;
                    int actorBoxH = objects[i][3] / 2;
                    // Type 30 only hurts while slot 8 is 1.
                    if (objects[i][8] == 1 && rectsOverlap(playerBoxX, playerBoxY, 6, 5, actorBoxX, actorBoxY, actorBoxW, actorBoxH)) {
                        startDeath(0);
                        collided = true;
                    }
                    break;
                }
                case 31:
                case 32:
                case 33:
                case 34:
                case 38:
                case 39:
                case 40: {
                    int playerBoxX = relativeX(fixedToInt(objects[playerIndex][0])) + 3;
                    int playerBoxY = fixedToInt(objects[playerIndex][1]) + 3;
                    int actorBoxX = relativeX(fixedToInt(objects[i][0]) + (objects[i][2] / 4));
                    int actorBoxY;

                    // Types 31 and 38 test a box raised by 3 pixels. The other mine types use the
                    // plain centred inner half.
                    if (objects[i][6] != 31 && objects[i][6] != 38) {
                        actorBoxY = fixedToInt(objects[i][1]) + (objects[i][3] / 4);
                    } else {
                        actorBoxY = fixedToInt(objects[i][1]) - 3 + (objects[i][3] / 4);
                    }
                    if (rectsOverlap(playerBoxX, playerBoxY, 6, 5, actorBoxX, actorBoxY, objects[i][2] / 2, objects[i][3] / 2)) {
                        startDeath(0);
                        collided = true;
                    }
                    break;
                }
                case 36: {
                    // Type 36 only hurts while slot 11 is 1.
                    if (objects[i][11] == 1) {
                        if (rectsOverlap(relativeX(fixedToInt(objects[playerIndex][0])) + 3, fixedToInt(objects[playerIndex][1]) + 3, 6, 5, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]), objects[i][2], objects[i][3])) {
                            startDeath(0);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Type-26 actors can also be hit at range by a one-pixel-thin probe in the facing
        // direction. With tongueLength 1 the reach is 6 pixels right beside the player. Any other
        // value gives 18 pixels; upward or leftward it starts 12 * tongueLength away, so tongueLength 2
        // starts 24 pixels up.
        if (tongueOut) {
            for (int j = 0; j < objectCount; j++) {
                if (objects[j][6] == 26) {
                    int tongueX = relativeX(fixedToInt(objects[playerIndex][0]) + 3);
                    int tongueY = fixedToInt(objects[playerIndex][1]) + 3;
                    int pickupX = relativeX(fixedToInt(objects[j][0]));
                    int pickupY = fixedToInt(objects[j][1]);
                    int pickupW = objects[j][2];
                    int pickupH = objects[j][3];

                    int hitX;
                    int hitY;
                    int hitW;
                    int hitH;

                    // reach area in front of the player, depending on its direction
                    switch (objects[playerIndex][4]) {
                        case 0: {
                            hitX = tongueX + 6;
                            hitY = tongueY - 12 * tongueLength;
                            hitW = 1;
                            hitH = tongueLength != 1 ? 18 : 6;
                            break;
                        }

                        case 1: {
                            hitX = tongueX + 6;
                            hitY = tongueY + 12;
                            hitW = 1;
                            hitH = tongueLength != 1 ? 18 : 6;
                            break;
                        }

                        case 2:
                        {
                            hitX = tongueX + 12;
                            hitY = tongueY + 6;
                            hitW = tongueLength == 1 ? 6 : 18;
                            hitH = 1;
                            break;
                        }

                        default: {
                            hitX = tongueX - 12 * tongueLength;
                            hitY = tongueY + 6;
                            hitW = tongueLength == 1 ? 6 : 18;
                            hitH = 1;
                            break;
                        }
                    }
                    if (rectsOverlap(hitX, hitY, hitW, hitH, pickupX, pickupY, pickupW, pickupH)) {
                        int pickupColumn = pixelsToTilesX(pickupX);
                        int pickupRow = pixelsToTilesY(pickupY);
                        enqueueEvent(fixedToInt(objects[j][0]), fixedToInt(objects[j][1]));
                        objects[j][0] = toFixedPoint(-objects[j][2] * 2);
                        collectibleCount -= 1;
                        collided = true;
                        score += 200;
                        if (score > 99999) {
                            score = 0;
                        }
                        // The hit actor's cell changes: tile 13 becomes 16 and tile 10 becomes
                        // fillTile. Other tiles stay as they are.
                        if (mapData[pickupColumn * mapStride + pickupRow] == 13) {
                            mapData[pickupColumn * mapStride + pickupRow] = 16;
                        } else if (mapData[pickupColumn * mapStride + pickupRow] == 10) {
                            mapData[pickupColumn * mapStride + pickupRow] = (byte) fillTile;
                        }
                    }
                }
            }
        }
        // checkGoal sets timerStarted itself, so the goal test stops after the first success.
        if (!timerStarted) {
            checkGoal();
        }
        return collided;
    }

    /**
     * The goal is tile 15 under the player's centre with collectibleCount at 0. unlockNextLevel
     * runs only while currentLevel is below stageCount and maxLevel equals it.
     */
    private void checkGoal() {

        int column = pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + (objects[playerIndex][2] / 2));
        int row = pixelsToTilesY(fixedToInt(objects[playerIndex][1]) + (objects[playerIndex][3] / 2));
        byte curTile = mapData[column * mapStride + row];
        if (curTile == 15 && collectibleCount == 0) {
            timerStarted = true;
            if (currentLevel < stageCount && maxLevel == currentLevel) {
                unlockNextLevel();
            }
            queuedTrack1 = true;
            finishedFlag = true;
            setSoftKeyLabels("", "");
            pauseTimer = 30;
            endDelay = 70;

            score += timeTicksLeft * 10;
            if (score > 99999) {
                score = 0;
            }
        }
    }

    /**
     * Tiles 0-4, 10 and 21 kill unless the player's centre box overlaps a carrier (types 15-18,
     * inner half) or a type-25 block. Both sides here are compared in fixed point, without
     * relativeX.
     */
    private void checkLanding() {

        int column = pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + (objects[playerIndex][2] / 2));
        int row = pixelsToTilesY(fixedToInt(objects[playerIndex][1]) + (objects[playerIndex][3] / 2));
        byte tile = mapData[column * mapStride + row];
        switch (tile) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
            case 21: {
                boolean unsupported = true;
                // check if there is something on that place
                for (int j = 0; j < objectCount; j++) {
                    if (!(objects[j][6] == 15 || objects[j][6] == 16 || objects[j][6] == 17
                            || objects[j][6] == 18)) {
                        if (objects[j][6] == 25 && rectsOverlap(objects[playerIndex][0] + toFixedPoint(3), objects[playerIndex][1] + toFixedPoint(3), toFixedPoint(6), toFixedPoint(6),
                                objects[j][0], objects[j][1], toFixedPoint(12), toFixedPoint(12))) {
                            unsupported = false;
                            actionPending = true;

                            superHop = true;
                            // A block is pushed only in the player's direction and only when
                            // canMoveTo(dir, 36) holds. Direction 3 sets movingLeft.
                            if (objects[playerIndex][4] == 0 && canMoveTo(0, 36)) {
                                movingUp = true;
                            } else if (objects[playerIndex][4] == 1 && canMoveTo(1, 36)) {
                                movingDown = true;
                            } else if (objects[playerIndex][4] == 2 && canMoveTo(2, 36)) {
                                movingRight = true;
                            } else if (objects[playerIndex][4] == 3 && canMoveTo(3, 36)) {
                                movingLeft = true;
                            }

                            objects[j][8] = 1;

                        }
                    } else {
                        if (rectsOverlap(objects[playerIndex][0] + toFixedPoint(3), objects[playerIndex][1] + toFixedPoint(3), toFixedPoint(6), toFixedPoint(6),
                                objects[j][0] + toFixedPoint(objects[j][2] / 4),
                                objects[j][1] + toFixedPoint(objects[j][3] / 4),
                                toFixedPoint(objects[j][2] / 2),
                                toFixedPoint(objects[j][3] / 2))) {
                            unsupported = false;
                        }
                    }
                }

                if (unsupported) {
                    // && binds tighter than ||. Tile 1, or tile 10 while fillTile is 1, gives
                    // death kind 4. Tile 0, or tile 10 with fillTile 0, gives kind 2.
                    if (tile == 1 || tile == 10 && fillTile == 1) {
                        startDeath(4);
                    } else if (tile == 0 || tile == 10 && fillTile == 0) {
                        startDeath(2);
                    } else {
                        startDeath(0);
                    }
                }
                break;
            }
            case 5: {
                // Tiles 5 to 7 move the player down one 12-pixel row before the death starts.
                objects[playerIndex][1] += toFixedPoint(12);
                startDeath(4);
                break;
            }
            case 6: {
                objects[playerIndex][1] += toFixedPoint(12);
                startDeath(2);
                return;
            }
            case 7: {
                objects[playerIndex][1] += toFixedPoint(12);
                startDeath(0);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Both this and unlockNextLevel stop at the last stage, stageCount.
     */
    private static void advanceLevel() {
        if (currentLevel >= stageCount) {
            return;
        }
        currentLevel++;
        return;
    }

    private static void unlockNextLevel() {
        if (maxLevel >= stageCount) {
            return;
        }
        maxLevel++;
        return;
    }

    /**
     * With pauseTimer 30 and endDelay 70, the action comes on the 101st call. 30 calls drain
     * pauseTimer, 70 drain endDelay, and the next call advances or finishes.
     */
    private void updateEndTimer() {
        if (pauseTimer == 0) {
            if (endDelay == 0) {
                if (currentLevel < stageCount) {
                    advanceLevel();
                    saveSettings();
                    startGame();
                } else {
                    allStagesCleared = true;
                    score = 0;
                }
            } else {
                endDelay--;
            }
        } else {
            pauseTimer--;
        }
    }

    /**
     * If the five slot bits are not all set, the level restarts on the first tick pauseTimer is 0.
     * pauseTimer is decremented at the end, after the test.
     */
    private void updateHomeTimer() {
        if (pauseTimer == 0) {
            // all five home slots filled
            if ((homeSlotMask & 0x1f) == 31) {
                // finishedFlag makes the 1000-point award pay once. homeReached must have been set by a
                // landing in checkHomeLanding.
                if (!finishedFlag && homeReached == true) {

                    queuedTrack1 = true;
                    finishedFlag = true;
                    setSoftKeyLabels("", "");
                    score += 1000;
                    if (score > 99999) {
                        score = 0;
                    }
                    if (currentLevel < stageCount) {
                        if (maxLevel == currentLevel) {
                            unlockNextLevel();
                        }
                        advanceLevel();
                    }

                }
                // endDelay is tested before its decrement, so the action runs only on the tick
                // it is exactly 0.
                if (endDelay == 0) {

                    if (currentLevel < stageCount) {
                        saveSettings();
                        startGame();
                    } else {
                        score = 0;
                        allStagesCleared = true;
                    }

                }
                endDelay--;

            } else {
                restartLevel();
            }
        }
        if (pauseTimer > 0) {
            pauseTimer--;
        }
    }

    /**
     * poseTicks is this animation's tick count. stepIdle reads it, not animTimer.
     */
    private static void setupIdleAnim() {
        animActive = true;
        animState = 4 + objects[playerIndex][4];
        poseTicks = 10;
        blinkDelay = -1;
        animTimer = 60;
        animKind = 1;
    }

    private static void setupCrossAnim() {
        animActive = true;
        animState = 8;
        frameHold = 0;
        animTimer = 10;
        animKind = 2;
    }

    private static void setupSplashAnim() {
        animActive = true;
        animState = 17;
        frameHold = 0;
        animTimer = 10;
        animKind = 4;
    }

    private static void setupBlinkAnim() {
        animActive = true;
        animState = 0;
        blinkDelay = 1;
        animTimer = 35;
        animKind = 0;
    }

    private static void setupHopAnim() {
        animActive = true;
        if (objects[playerIndex][4] != 0 && objects[playerIndex][4] != 2) {
            animState = 26;
        } else {
            animState = 27;
        }
        animTimer = 8;
        animKind = 3;
    }

    /**
     * Kind 0 runs stepBlink (animKind 0), 1 stepIdle, 2 stepCross, 3 stepHop and 4 stepSplash. Any
     * other value only does the shared reset above.
     */
    private void startDeath(int deathKind) {
        lives--;
        // Every type-3 actor has slot 8 cleared on any death.
        for (int j = 0; j < objectCount; j++) {
            if (objects[j][6] == 3) {
                objects[j][8] = 0;
            }
        }

        if (controlMode == 0 && previousScore < score) {
            score = previousScore;
        }
        switch (deathKind) {
            default:
                break;

            case 0: {
                setupBlinkAnim();
                break;
            }

            case 1: {
                setupIdleAnim();
                break;
            }

            case 2: {
                setupCrossAnim();
                break;
            }

            case 3: {
                setupHopAnim();
                break;
            }

            case 4: {
                setupSplashAnim();
                break;
            }

        }
    }

    /**
     * Starts the next frog after a death or a frog home: the frog goes back to its spawn point
     * (the last checkpoint in evolution mode) with a full time bar and the start-of-life blink.
     * With no lives left it raises the game over banner (gameOver) instead; the call made when the
     * banner's 80 ticks are up reloads the stage with fresh lives through restartRequested.
     */
    private void restartLevel() {
        if (gameOver) {
            gameOver = false;
            restartRequested = true;
            return;
        }
        if (lives <= 0) {
            gameOver = true;
            restartDelay = 80;
            return;
        }
        objects[playerIndex][0] = toFixedPoint(spawnX);
        objects[playerIndex][1] = toFixedPoint(spawnY);
        objects[playerIndex][4] = spawnDir;
        if (respawnSaved) {
            viewY = respawnViewY;
            viewX = respawnViewX;
        } else {
            viewX = startX;
            viewY = boundsY;
        }
        animActive = false;
        animKind = 0;
        animState = 0;
        homeReached = false;
        if (blinkDir == 0) {
            blinkDir = 1;
        }
        hopPhase = 0;
        actionPending = false;
        movingUp = false;
        movingDown = false;
        movingRight = false;
        movingLeft = false;
        longHop = false;
        superHop = false;
        snapping = false;
        alignToGrid = false;
        slowStepCounter = 0;
        frogLocked = false;
        tongueOut = false;
        tongueLength = 0;
        timedOut = false;
        for (int i = 0; i < rowScored.length; i++) {
            rowScored[i] = false;
        }
        previousScore = score;
        timeBar = toFixedPoint(84);
        timeTicksLeft = timeLimit;
        lifeStarting = true;
        lifeStartCountdown = 20;
        lifeStartBlinkTimer = 5;
        livesChanged = true;
    }

    /**
     * animState ranges do not overlap between kinds. Kind 0 uses 0-3, kind 1 uses 4 plus
     * direction, kind 2 uses 8-16, kind 4 uses 17-25, and kind 3 uses 26 or 27.
     */
    private void updateAnim() {
        switch (animKind) {

            case 0: {
                stepBlink();
                break;
            }

            case 1: {
                stepIdle();
                break;
            }

            case 2: {
                stepCross();
                break;
            }

            case 3: {
                stepHop();
                break;
            }

            case 4: {
                stepSplash();
                break;
            }

            default:
                break;
        }
    }

    /**
     * After the first tick animState moves one step per tick and bounces between 0 and 3. The end
     * values show twice: 0,1,2,3,3,2,1,0,0,1. Only a blinkDir of +1 or -1 keeps it in range, since
     * the bounce tests exact values 4 and -1. restartLevel fires on the 36th call after
     * setupBlinkAnim.
     */
    private void stepBlink() {
        if (blinkDelay == 0) {
            animState += blinkDir;
            blinkDelay = 1;
            if (animState == 4) {
                blinkDir = -blinkDir;
                animState += blinkDir;
            } else if (animState == -1) {
                blinkDir = -blinkDir;
                animState += blinkDir;
            }
        }
        if (animTimer == 0) {
            restartLevel();
        }
        if (blinkDelay > 0) {
            blinkDelay--;
        }
        animTimer--;
    }

    /**
     * frameHold is 0 after setup and nothing here raises it, so animState advances every tick. It
     * goes from 8 to 17 in nine ticks, then hands over to kind 0. animTimer is counted down but
     * never tested.
     */
    private void stepCross() {
        if (frameHold == 0) {
            animState++;
            frameHold = 0;
        }
        if (animState == 17) {
            setupBlinkAnim();
        }
        if (frameHold > 0) {
            frameHold--;
        }
        animTimer--;
    }

    /**
     * As in stepCross, animState goes from 17 to 26 in nine ticks before kind 0 takes over.
     */
    private void stepSplash() {
        if (frameHold == 0) {
            animState++;
            frameHold = 0;
        }
        if (animState == 26) {
            setupBlinkAnim();
        }
        if (frameHold > 0) {
            frameHold--;
        }
        animTimer--;
    }

    /**
     * Shows frame 4 plus direction for ten ticks (poseTicks 10 down to 1), then switches to
     * kind 0. The frame is refreshed each tick, so a turn shows at once.
     */
    private void stepIdle() {
        if (poseTicks > 0) {
            animState = 4 + objects[playerIndex][4];
        } else if (poseTicks <= 0) {
            setupBlinkAnim();
        }

        poseTicks--;
    }

    /**
     * Shows frame 27 for directions 0 and 2 and frame 26 otherwise, for eight ticks, then switches
     * to kind 0.
     */
    private void stepHop() {
        if (animTimer > 0) {
            if (objects[playerIndex][4] != 0 && objects[playerIndex][4] != 2) {
                animState = 26;
            } else {
                animState = 27;
            }
        } else if (animTimer <= 0) {
            setupBlinkAnim();
        }
        animTimer--;
    }


    private static void updatePlayerHop() {
        int playerScreenY = relativeY(fixedToInt(objects[playerIndex][1]));
        int stepX = 0;
        int stepY = 0;
        int hopScale;
        // The hop covers 12 pixels times hopScale. longHop is checked first, so it sets the scale
        // to 2 even when superHop is also set.
        if (longHop) {
            hopScale = 2;
        } else if (superHop) {
            hopScale = 3;
        } else {
            hopScale = 1;
        }
        // A super hop moves 12 * 3 / 6 = 6 pixels per frame. Each phase lasts two frames, so the
        // six moves still add up to 12 * 3 = 36.
        if (superHop) {
            if (hopPhase != 0 && hopPhase != 4) {
                if (hopPhase == 2) {
                    stepX = 12 * hopScale / 6;
                    stepY = 12 * hopScale / 6;
                }
            } else {
                stepX = 12 * hopScale / 6;
                stepY = 12 * hopScale / 6;
            }
        } else if (hopPhase != 0 && hopPhase != 4) {
            if (hopPhase == 2) {
                // Phases 0 and 4 each move a third of the hop and phase 2 moves the remainder, so
                // integer division loses no pixels. At scale 1 this is 4 + 4 + 4 = 12, and at
                // scale 2 it is 8 + 8 + 8 = 24.
                stepX = 12 * hopScale - 12 * hopScale / 3 * 2;
                stepY = 12 * hopScale - 12 * hopScale / 3 * 2;
            }
        } else {
            stepX = 12 * hopScale / 3;
            stepY = 12 * hopScale / 3;
        }
        // hopPhase runs 0, 2, 4. The increment after phase 4 ends the hop on that same frame, so a
        // plain hop takes three frames and a super hop six.
        if (hopPhase < 5) {
            if (movingUp) {
                objects[playerIndex][4] = 0;
                objects[playerIndex][1] -= toFixedPoint(stepY);
                // With alignToGrid set, a player that is off the column grid during a vertical hop
                // is nudged one pixel per frame toward the column under its centre (+6). snapping
                // stays set until the hop ends.
                if (alignToGrid) {
                    if (!snapping) {
                        int pixelX;
                        int cellX = tilesToPixelsX(pixelsToTilesX(pixelX = fixedToInt(objects[playerIndex][0])));
                        if (pixelX != cellX) {
                            snapping = true;
                        }
                    }
                    if (snapping) {
                        int targetX;
                        if ((targetX = toFixedPoint(tilesToPixelsX(pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + 6)))) > objects[playerIndex][0]) {
                            objects[playerIndex][0] += toFixedPoint(1);
                        } else if (targetX < objects[playerIndex][0]) {
                            objects[playerIndex][0] -= toFixedPoint(1);
                        }
                    }
                }
                // playerScreenY was measured before this frame's move, so scrolling follows the
                // position at the start of the frame. viewY is then clamped at 0.
                if (playerScreenY <= scrollThreshold && viewY > toFixedPoint(0)) {
                    viewY -= toFixedPoint(stepY);
                }
                if (viewY <= toFixedPoint(0)) {
                    viewY = toFixedPoint(0);
                }
            } else if (movingDown) {
                objects[playerIndex][4] = 1;
                objects[playerIndex][1] += toFixedPoint(stepY);
                if (alignToGrid) {
                    if (!snapping) {
                        int pixelX;
                        int cellX = tilesToPixelsX(pixelsToTilesX(pixelX = fixedToInt(objects[playerIndex][0])));
                        if (pixelX != cellX) {
                            snapping = true;
                        }
                    }
                    if (snapping) {
                        int targetX;
                        if ((targetX = toFixedPoint(tilesToPixelsX(pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + 6)))) > objects[playerIndex][0]) {
                            objects[playerIndex][0] += toFixedPoint(1);
                        } else if (targetX < objects[playerIndex][0]) {
                            objects[playerIndex][0] -= toFixedPoint(1);
                        }
                    }
                }
                if (playerScreenY >= scrollThreshold && viewY < boundsY) {
                    viewY += toFixedPoint(stepY);
                }
                if (viewY >= boundsY) {
                    viewY = boundsY;
                }
            } else if (movingRight) {
                objects[playerIndex][4] = 2;
                objects[playerIndex][0] += toFixedPoint(stepX);
                if (alignToGrid) {
                    if (!snapping) {
                        int currentY;
                        int cellY = tilesToPixelsY(pixelsToTilesY(currentY = fixedToInt(objects[playerIndex][1])));
                        if (currentY != cellY) {
                            snapping = true;
                        }
                    }
                    // This is the same nudging as for vertical hops, applied to the y axis.
                    if (snapping) {
                        int targetY;
                        if ((targetY = toFixedPoint(tilesToPixelsY(pixelsToTilesX(fixedToInt(objects[playerIndex][1]) + 6)))) > objects[playerIndex][1]) {
                            objects[playerIndex][1] += toFixedPoint(1);
                        } else if (targetY < objects[playerIndex][1]) {
                            objects[playerIndex][1] -= toFixedPoint(1);
                        }
                    }
                }
            } else if (movingLeft) {
                objects[playerIndex][4] = 3;
                objects[playerIndex][0] -= toFixedPoint(stepX);
                if (alignToGrid) {
                    if (!snapping) {
                        int currentY;
                        int cellY = tilesToPixelsY(pixelsToTilesY(currentY = fixedToInt(objects[playerIndex][1])));
                        if (currentY != cellY) {
                            snapping = true;
                        }
                    }
                    if (snapping) {
                        int targetY;
                        if ((targetY = toFixedPoint(tilesToPixelsY(pixelsToTilesX(fixedToInt(objects[playerIndex][1]) + 6)))) > objects[playerIndex][1]) {
                            objects[playerIndex][1] += toFixedPoint(1);
                        } else if (targetY < objects[playerIndex][1]) {
                            objects[playerIndex][1] -= toFixedPoint(1);
                        }
                    }
                }
            }
            // A super hop advances its phase only every second frame
            if (superHop && slowStepCounter == 1) {
                hopPhase += 2;
                slowStepCounter = 0;
            } else if (superHop) {
                slowStepCounter++;
            } else {
                hopPhase += 2;
            }
        }
        if (hopPhase <= 4) {
            return;
        }
        // The final snap uses the same +6 centre offset, so the player lands on the nearest cell
        // even if the per-frame nudging fell short.
        if (alignToGrid) {
            alignToGrid = false;
            objects[playerIndex][0] = toFixedPoint(tilesToPixelsX(pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + 6)));
            objects[playerIndex][1] = toFixedPoint(tilesToPixelsY(pixelsToTilesY(fixedToInt(objects[playerIndex][1]) + 6)));
            snapping = false;
        }
        // Clearing every direction and hop flag lets a new hop start. The next input has to set
        // them again.
        hopPhase = 0;
        movingLeft = false;
        movingRight = false;
        movingDown = false;
        movingUp = false;
        actionPending = false;
        longHop = false;
        superHop = false;
    }

    private void updateHopWithGoals() {
        int stopEarly = 0;
        int canEnterHome = 0;
        int pixelX = fixedToInt(objects[playerIndex][0]);
        int pixelY;
        int playerScreenY = relativeY(pixelY = fixedToInt(objects[playerIndex][1]));
        int stepX = 0;
        int stepY = 0;
        if (hopPhase != 0 && hopPhase != 4) {
            if (hopPhase == 2) {
                stepX = 4;
                stepY = 4;
            }
        } else {
            stepX = 4;
            stepY = 4;
        }
        if (hopPhase < 5) {
            if (movingUp) {
                // Below row 2 the move is free. Between rows 1 and 2 only an open home slot lets
                // the player through. At or above row 1 no upward move happens at all.
                if (pixelY > tilesToPixelsY(2) + mapOffsetY) {
                    objects[playerIndex][4] = 0;
                    objects[playerIndex][1] -= toFixedPoint(stepY);
                    if (playerScreenY <= scrollThreshold && viewY > toFixedPoint(0)) {
                        viewY -= toFixedPoint(stepY);
                    }
                } else if (pixelY > tilesToPixelsY(1) + mapOffsetY) {
                    // The home row can only be entered through a slot that is still empty
                    int slot;
                    // Slot is (column + 1) / 2, so columns 1 and 2 give slot 1 and bit 0x10, and
                    // columns 9 and 10 give slot 5 and bit 1. Column 3, for example, gives slot 2
                    // and bit 8. When hitsObstacle() is true, any column is accepted and slot is
                    // not computed.
                    if (hitsObstacle() || (slot = (pixelsToTilesX(pixelX + 6) + 1) / 2) == 1 && (homeSlotMask & 0x10) == 0 || slot == 2 && (homeSlotMask & 8) == 0
                            || slot == 3 && (homeSlotMask & 4) == 0 || slot == 4 && (homeSlotMask & 2) == 0 || slot == 5 && (homeSlotMask & 1) == 0) {
                        canEnterHome = 1;
                    }
                    if (canEnterHome != 0) {
                        objects[playerIndex][4] = 0;
                        objects[playerIndex][1] -= toFixedPoint(stepY);
                    } else {
                        // A blocked entry ends the hop at once instead of waiting out the
                        // remaining phases.
                        stopEarly = 1;
                    }
                }
            } else if (movingDown) {
                objects[playerIndex][4] = 1;
                objects[playerIndex][1] += toFixedPoint(stepY);
                if (playerScreenY >= scrollThreshold && viewY < boundsY) {
                    viewY += toFixedPoint(stepY);
                }
            } else if (movingRight) {
                objects[playerIndex][4] = 2;
                objects[playerIndex][0] += toFixedPoint(stepX);
            } else if (movingLeft) {
                objects[playerIndex][4] = 3;
                objects[playerIndex][0] -= toFixedPoint(stepX);
            }
            hopPhase += 2;
        }
        if (hopPhase > 4 || stopEarly != 0) {
            // Each row reached by hopping up scores once
            if (movingUp && !rowScored[pixelsToTilesY(fixedToInt(objects[playerIndex][1]) - mapOffsetY)]) {
                previousScore = score;
                score += 10;
                // The score wraps to 0 past 99999, so it never exceeds five digits.
                if (score > 99999) {
                    score = 0;
                }
                rowScored[pixelsToTilesY(fixedToInt(objects[playerIndex][1]) - mapOffsetY)] = true;
            }
            hopPhase = 0;
            movingLeft = false;
            movingRight = false;
            movingDown = false;
            movingUp = false;
            actionPending = false;
            checkHomeLanding();
        }
        // This runs every frame, whether or not a hop is in progress, and clears the riding flag
        // of every type-10 actor.
        for (int index = 0; index < objectCount; index++) {
            if (objects[index][6] == 10) {
                objects[index][8] = 0;
            }
        }
    }

    private static void wrapLaneActor(int actor) {
        objects[actor][0] += objects[actor][5];
        int x = objects[actor][0];
        int lane = objects[actor][9];
        int width = toFixedPoint(objects[actor][2]);
        // Once one actor leaves the screen, the whole lane group is shifted back by twice the lane width
        if (objects[actor][4] == 2) {
            // With groupSpacing[lane][0] = 24, a rightward actor triggers at x = 156. Every actor in
            // the lane right of 132 then moves back by 48 pixels, which keeps the lane's spacing.
            if (x >= toFixedPoint(132 + groupSpacing[lane][0])) {
                for (int index = 0; index < objectCount; index++) {
                    if (lane == objects[index][9] && objects[index][0] > toFixedPoint(132)) {
                        objects[index][0] -= toFixedPoint(2 * groupSpacing[lane][0]);
                    }
                }
            }
        } else if (objects[actor][4] == 3 && x + width <= toFixedPoint(-groupSpacing[lane][0])) {
            for (int index = 0; index < objectCount; index++) {
                if (lane == objects[index][9] && objects[index][0] < 0) {
                    objects[index][0] += toFixedPoint(2 * groupSpacing[lane][0]);
                }
            }
        }
    }

    private void followPath(int actor) {
        int segment = 0;
        int x = objects[actor][0];
        int y = objects[actor][1];
        int width = toFixedPoint(objects[actor][2]);
        int height = toFixedPoint(objects[actor][3]);
        int group = objects[actor][9];
        // Segment positions are compared directly with fixed-point actor positions. Each segment
        // is 1 pixel wide and pathSegments[index][7] cells of 12 pixels tall. When several
        // segments overlap, the last one wins. If none overlaps, segment 0 is used for the turn
        // checks below.
        for (int index = 0; index < pathSegmentCount; index++) {
            int segmentX = pathSegments[index][0];
            int segmentY = pathSegments[index][1];
            int segmentWidth = toFixedPoint(1);
            int segmentHeight = 12 * toFixedPoint(pathSegments[index][7]);
            if (group == pathSegments[index][5] && rectsOverlap(x, y, width, height, segmentX, segmentY, segmentWidth, segmentHeight)) {
                objects[actor][4] = pathSegments[index][3];
                segment = index;
            }
        }
        switch (objects[actor][4]) {
            case 0:
                // On reaching the segment's top, the actor turns horizontal. A value of 2 in
                // pathSegments[segment][2] turns it left with negative speed, and any other value
                // turns it right with positive speed.
                if (objects[actor][1] <= pathSegments[segment][1]) {
                    if (pathSegments[segment][2] == 2) {
                        objects[actor][4] = 3;
                        if (objects[actor][5] > 0) {
                            objects[actor][5] = -objects[actor][5];
                        }
                    } else {
                        objects[actor][4] = 2;
                        if (objects[actor][5] < 0) {
                            objects[actor][5] = -objects[actor][5];
                        }
                    }
                    objects[actor][0] += objects[actor][5];
                    if (objects[actor][8] == 1) {
                        // frogLocked records whether a riding actor (flag 8 set) moved
                        // vertically this frame. The last riding actor processed decides the
                        // value.
                        frogLocked = false;
                        return;
                    }
                    break;
                }
                // Vertical moves use the magnitude of the speed, so its sign matters only
                // horizontally.
                objects[actor][1] -= absValue(objects[actor][5]);
                if (objects[actor][8] == 1) {
                    frogLocked = true;
                    return;
                }
                break;
            case 1:
                if (objects[actor][1] + height >= pathSegments[segment][1] + 12 * toFixedPoint(pathSegments[segment][7])) {
                    if (pathSegments[segment][2] == 2) {
                        objects[actor][4] = 3;
                        if (objects[actor][5] > 0) {
                            objects[actor][5] = -objects[actor][5];
                        }
                    } else {
                        objects[actor][4] = 2;
                        if (objects[actor][5] < 0) {
                            objects[actor][5] = -objects[actor][5];
                        }
                    }
                    objects[actor][0] += objects[actor][5];
                    if (objects[actor][8] == 1) {
                        frogLocked = false;
                        return;
                    }
                    break;
                }
                objects[actor][1] += absValue(objects[actor][5]);
                if (objects[actor][8] == 1) {
                    frogLocked = true;
                }
                break;
            case 2:
            case 3:
                objects[actor][0] += objects[actor][5];
                if (objects[actor][8] == 1) {
                    frogLocked = false;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A save happens only when the actor's group differs from the saved one, so repeated calls for
     * the same group keep the first snapshot. 315 tiles are copied, so both tile arrays must hold
     * at least that many.
     */
    private static void saveCheckpoint(int actor) {
        if (checkpoint[1] != objects[actor][9]) {
            checkpoint[0] = 1;
            checkpoint[1] = objects[actor][9];
            checkpoint[2] = objects[actor][0];
            checkpoint[3] = objects[actor][1];
            checkpoint[4] = objects[playerIndex][0];
            checkpoint[5] = objects[playerIndex][1];
            checkpoint[6] = objects[playerIndex][4];
            checkpoint[7] = viewY;
            for (int index = 0; index < 315; index++) {
                mapBackup[index] = mapData[index];
            }
        }
    }

    private static void clearCheckpoint() {
        checkpoint[0] = 0;
        // After this, the next save succeeds for any group other than -1.
        checkpoint[1] = -1;
    }

    /**
     * Only the first type-28 or type-19 actor of the saved group is restored, and it is turned
     * back into type 28. The player, scroll and tiles are restored too. checkpoint[0] stays 1, so
     * the same checkpoint can be restored again.
     */
    private void restoreCheckpoint() {
        if (checkpoint[0] == 1) {
            int group = checkpoint[1];
            for (int index = 0; index < objectCount; index++) {
                if ((objects[index][6] == 28 || objects[index][6] == 19) && objects[index][9] == group) {
                    objects[index][0] = checkpoint[2];
                    objects[index][1] = checkpoint[3];
                    objects[index][6] = 28;
                    objects[playerIndex][0] = checkpoint[4];
                    objects[playerIndex][1] = checkpoint[5];
                    objects[playerIndex][4] = checkpoint[6];
                    viewY = checkpoint[7];
                    for (int tile = 0; tile < 315; tile++) {
                        mapData[tile] = mapBackup[tile];
                    }
                    // The type change can break the type ordering, so the actors are re-sorted
                    // before setting index to objectCount ends the loop.
                    resortActors();
                    index = objectCount;
                }
            }
        }
    }

    /**
     * Sorting by type (column 6) first makes each type's actors contiguous. The type-28 and
     * type-19 runs can then each be sorted by y (column 1) as a single index range.
     */
    private void resortActors() {
        sortActors(6, 0, objectCount);
        findPlayerIndex();
        int type19Count = -1;
        int type19Start = -1;
        int type28Count = -1;
        int type28Start = -1;
        for (int index = 0; index < objectCount; index++) {
            if (objects[index][6] == 28) {
                if (type28Start == -1) {
                    type28Start = index;
                    type28Count = 1;
                } else {
                    type28Count++;
                }
            } else if (objects[index][6] == 19) {
                if (type19Start == -1) {
                    type19Start = index;
                    type19Count = 1;
                } else {
                    type19Count++;
                }
            }
        }
        sortActors(1, type28Start, type28Start + type28Count);
        findPlayerIndex();
        sortActors(1, type19Start, type19Start + type19Count);
        findPlayerIndex();
    }


        /**
         * Only types handled by the switch below change here; any other type in column 6 is left
         * as it is. A type 28 crate that lands on a tile from 0 to 4 becomes type 19, so it stops
         * updating. The shared counters after the loop tick exactly once per call, so the periods
         * noted there are in calls to this method.
         */
        private void updateSprites(){
                // Only the first objectCount rows are updated; rows past it keep their state.
                for(int i = 0; i < objectCount; i++){
                        switch(objects[i][6]){
                        case 0:	case 7:
                                wrapLaneActor(i);
                        break;

                        case 1:
                                wrapLaneActor(i);
                        break;

                        case 2:
                                wrapLaneActor(i);
                        break;

                        case 3:
                                if(objects[i][7]==0){
                                        wrapLaneActor(i);
                                }
                        break;

                        case 4:
                                wrapLaneActor(i);
                        break;

                        case 5:
                                //Turn around at the bounds of the actor at carrierIndex
                                if(objects[i][4]==2 && fixedToInt(objects[i][0]) + objects[i][2] > fixedToInt(objects[carrierIndex][0]) + objects[carrierIndex][2]){
                                        // Moving right and past the right edge of the actor at
                                        // carrierIndex, so turn left. The speed is negated with the
                                        // direction so the two stay consistent.
                                        objects[i][4]=3;
                                        objects[i][5] = -objects[i][5];
                                }else if(objects[i][4]==3 && fixedToInt(objects[i][0])<fixedToInt(objects[carrierIndex][0])){
                                        objects[i][4]=2;
                                        objects[i][5] = -objects[i][5];
                                }
                                // The speed of the actor at carrierIndex is added first, so this
                                // actor rides along with it and then walks on it at its own speed.
                                objects[i][0]+=objects[carrierIndex][5];
                                objects[i][0]+=objects[i][5];
                        break;

                        case 6:
                                // Column 8 set to 1 plays the animation. Column 9 toggles between
                                // 0 and 1, so frame column 7 advances on every second update until
                                // it reaches 9. A frame of 10 is never advanced and never reset.
                                if(objects[i][8]==1){
                                        if(objects[i][9]==1){
                                                objects[i][9]=0;
                                                if(objects[i][7]<9 && objects[i][7]!=10){
                                                        objects[i][7]++;
                                                }else{
                                                        // The animation has ended. The actor holds for 40
                                                        // updates, counted down in column 10, and its cell
                                                        // is set to fillTile in the meantime.
                                                        objects[i][8]=0;
                                                        objects[i][10]=40;

                                                        int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                        int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                        // mapData is stored column by column as xPos *
                                                        // mapStride + yPos. With mapStride 10, the cell at (3,
                                                        // 4) is index 34.
                                                        mapData[(xPos*mapStride)+yPos] =(byte) (fillTile);
                                                }
                                        }else{
                                                objects[i][9]++;
                                        }
                                }else{
                                        if(objects[i][7]!=10){
                                                // Once the hold runs out, the frame goes back to 0
                                                // and the cell is rewritten to 16. This rewrite
                                                // repeats on every idle update while column 10 stays
                                                // at 0.
                                                if(objects[i][10]==0){
                                                        objects[i][7]=0;
                                                        int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                        int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                        mapData[(xPos*mapStride)+yPos] =16;
                                                }else{
                                                        objects[i][10]--;
                                                }
                                        }
                                }

                                // Movement is skipped while controlMode is 1; the tile logic above
                                // still runs.
                                if(controlMode!=1){
                                        wrapLaneActor(i);
                                }
                        break;

                        case 9:

                                wrapLaneActor(i);

                        break;

                        case 10:
                                followPath(i);
                        break;

                        case 11:
                                //Reverse the whole group at the lane bounds
                                if(objects[i][4]==3){
                                        // Left limit is the negated lane bound of group column 9.
                                        // With a bound of 20, the group turns right once x is at
                                        // or below -20.
                                        if(objects[i][0] <= toFixedPoint( -groupSpacing[objects[i][9]][0] )){
                                                // Every actor sharing this group id reverses and
                                                // takes one step in its new direction. Members
                                                // earlier in the array have already moved this
                                                // update; later members will move again on their own
                                                // turn.
                                                for(int j = 0; j < objectCount; j++){
                                                        if(objects[j][9]==objects[i][9]){
                                                                objects[j][4]=2;
                                                                objects[j][5]= -objects[j][5];
                                                                objects[j][0]+=objects[j][5];
                                                        }
                                                }
                                                // This skips the normal move below, so the actor
                                                // that hit the limit takes only the reversal step
                                                // this update.
                                                break;
                                        }
                                }else if(objects[i][4]==2){
                                        // Right limit is 132 pixels plus the lane bound, tested on
                                        // the right edge. With a bound of 20, the group turns once
                                        // x plus width reaches 152.
                                        if(fixedToInt(objects[i][0]) + objects[i][2] >= (132+groupSpacing[objects[i][9]][0] )){
                                                for(int j = 0; j < objectCount; j++){
                                                        if(objects[j][9]==objects[i][9]){
                                                                objects[j][4]=3;
                                                                objects[j][5]= -objects[j][5];
                                                                objects[j][0]+=objects[j][5];
                                                        }
                                                }
                                               break;
                                        }
                                }

                                //Move
                                objects[i][0]+=objects[i][5];
                        break;

                        case 12:

                                wrapLaneActor(i);

                        break;

                        case 15:
                        case 16:

                                // Column 10 is a wait counter. While it is non-zero the actor
                                // counts it down and does not move. The branch below sets it back
                                // to 0 after each move.
                                if(objects[i][10]==0){
                                        // Column 8 is the distance left before turning. When it
                                        // runs out, the direction and the speed flip together and
                                        // the distance reloads from column 9. With a reload of 24
                                        // and a speed of 2, the actor turns every 12 moves.
                                        objects[i][8] -= absValue(objects[i][5]);

                                        if(objects[i][8]<=0){
                                                //Flip dir
                                                switch(objects[i][4]){
                                                        case 0: objects[i][4]=1; break;
                                                        case 1: objects[i][4]=0; break;
                                                        case 2: objects[i][4]=3; break;
                                                        case 3: objects[i][4]=2; break;
                                                }
                                                objects[i][5]= -objects[i][5];
                                                objects[i][8] = objects[i][9];
                                        }
                                        //Move
                                        switch(objects[i][4]){
                                                case 0:
                                                case 1:
                                                        objects[i][1]+=objects[i][5];
                                                break;

                                                case 2:
                                                case 3:
                                                        objects[i][0]+=objects[i][5];
                                                break;
                                        }
                                        if(objects[i][6]==15){
                                                objects[i][10]=0;
                                        }else{
                                                objects[i][10]=0;
                                        }
                                }else{
                                        objects[i][10]--;
                                }
                        break;

                        case 17:


                                // Only state 1 in column 10 walks the path; every other value
                                // leaves the actor where it is.
                                switch(objects[i][10]){

                                        case 1:
                                                // Column 8 indexes the path row turretPaths[column 9]. A
                                                // value of -1 ends the path, which restarts at step
                                                // 0. The check comes before the move, so a -1 that
                                                // was read as a direction last update never moves
                                                // the actor.
                                                if(turretPaths[objects[i][9]][objects[i][8]]==-1){
                                                        objects[i][7]=0;
                                                        objects[i][8]=0;
                                                        objects[i][4]=turretPaths[objects[i][9]][objects[i][8]];
                                                        objects[i][11]=0;
                                                }

                                                switch(objects[i][4]){
                                                        case 0:	objects[i][1]-= absValue(objects[i][5]); break;
                                                        case 1:	objects[i][1]+= absValue(objects[i][5]); break;
                                                        case 2: objects[i][0]+= absValue(objects[i][5]); break;
                                                        case 3:	objects[i][0]-= absValue(objects[i][5]); break;
                                                }

                                                //Increment animation counter
                                                objects[i][11]+=absValue(objects[i][5]);
                                                // Each path entry is a direction held for 12 pixels.
                                                // With a speed of 3 pixels per update, one step
                                                // lasts 4 updates.
                                                if(objects[i][11]>=toFixedPoint(12)){

                                                        //Change animation state
                                                        objects[i][8]++;
                                                        objects[i][4]=turretPaths[objects[i][9]][objects[i][8]];
                                                        objects[i][11]=0;
                                                }

                                                objects[i][7] += 1;
                                                if(objects[i][7] == 0) objects[i][7] = 0;
                                        break;
                                }
                        break;

                        case 18:

                                // Column 9 toggles, so frame column 8 advances every second update
                                // and wraps at the frame count in column 10.
                                if(objects[i][9]==1){
                                        objects[i][8]++;
                                        if(objects[i][8]>=objects[i][10]) objects[i][8]=0;
                                        objects[i][9]=0;
                                }else{
                                        objects[i][9]++;
                                }
                        break;

                        case 20:

                                // Same frame run as type 6 but with no tile changes, and a hold of
                                // 1 update instead of 40.
                                if(objects[i][8]==1){
                                        if(objects[i][9]==1){
                                                objects[i][9]=0;
                                                if(objects[i][7]<9 && objects[i][7]!=10){
                                                        objects[i][7]++;
                                                }else{
                                                        objects[i][8]=0;
                                                        objects[i][10]=1;
                                                }
                                        }else{
                                                objects[i][9]++;
                                        }
                                }else{
                                        if(objects[i][7]!=10){
                                                if(objects[i][10]==0){
                                                        objects[i][7]=0;
                                                }else{
                                                        objects[i][10]--;
                                                }
                                        }
                                }
                        break;

                        case 21:
                                // Column 4 set to 1 plays a run of 5 steps. At the end of the run,
                                // frame column 7 swaps between 80 and 79.
                                if(objects[i][4]==1){
                                        if(objects[i][11]==1){
                                                objects[i][8]++;
                                                if(objects[i][8]>=5){
                                                        objects[i][8]=0;
                                                        objects[i][11]=0;
                                                        if(objects[i][7]==80){
                                                                objects[i][7]=79;
                                                        }else{
                                                                objects[i][7]=80;
                                                        }

                                                        //Reset every other type 21 actor in state 1
                                                        for(int j=0; j < objectCount; j++){
                                                                if(objects[j][6]==21 && objects[j][4]==1){
                                                                        objects[j][4]=0;
                                                                }
                                                        }
                                                }
                                        }
                                }else{
                                        // In state 0 with column 9 set to 1, the actor waits 6
                                        // updates (column 10 counting 0 to 5) and then runs 5
                                        // steps. That makes one swap of column 7 every 11 updates.
                                        if(objects[i][9]==1 && objects[i][11]==1){
                                                objects[i][8]++;
                                                if(objects[i][8]>=5){
                                                        objects[i][8]=0;
                                                        objects[i][11]=0;
                                                        if(objects[i][7]==80){
                                                                objects[i][7]=79;
                                                        }else{
                                                                objects[i][7]=80;
                                                        }
                                                       }
                                        }else if(objects[i][9]==1 && objects[i][11]==0){
                                                if(objects[i][10]==5){
                                                        objects[i][10]=0;
                                                        objects[i][11]=1;
                                                        objects[i][8]=0;
                                                }else{
                                                        objects[i][10]++;
                                                }
                                        }

                                }
                        break;

                        case 24:
                                // Frame column 7 advances once every 6 updates while column 10
                                // counts 0 to 5.
                                if(objects[i][8]==1 && objects[i][4]==0){
                                        if(objects[i][10]==5){
                                                objects[i][10]=0;
                                                objects[i][7]++;
                                                // At frame 3 the actor switches to state 1 and its
                                                // cell becomes fillTile.
                                                if(objects[i][7]==3){
                                                        objects[i][4]=1;
                                                        int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                        int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                        mapData[(xPos*mapStride)+yPos] =(byte) (fillTile);
                                                }else if(objects[i][7]>=7){
                                                        objects[i][7]=0;
                                                        objects[i][8]=0;
                                                }
                                        }else{
                                                objects[i][10]++;
                                        }

                                }else if(objects[i][8]==1 && objects[i][4]==1){
                                        // State 1 lasts 21 updates, counted in column 11. After
                                        // that the cell goes back to 16 and the frame count
                                        // resumes.
                                        if(objects[i][11]==20){
                                                objects[i][4]=0;

                                                int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                mapData[(xPos*mapStride)+yPos] =16;

                                                objects[i][11]=0;
                                        }else{
                                                objects[i][11]++;
                                        }
                                }
                        break;

                        case 25:

                                // A one-shot run of 8 frames, started by column 8 and ended by
                                // clearing it.
                                if(objects[i][8]==1){
                                        objects[i][7]++;
                                        if(objects[i][7]>=8){
                                                objects[i][7]=0;
                                                objects[i][8]=0;
                                        }
                                }

                        break;

                        case 26:

                                // This runs on every update; the frame loops 0 to 7 and column 8
                                // stays at 1.
                                objects[i][7]++;
                                objects[i][8]=1;
                                if(objects[i][7]==8) objects[i][7]=0;

                        break;

                        case 28:

                                // Column 7 set to 1 means a slide is in progress. The crate moves
                                // 3 pixels per update, so a 12-pixel slide takes 4 updates.
                                if(objects[i][7]==1){
                                        switch(objects[i][4]){
                                                case 0:

                                                        objects[i][1]-=toFixedPoint(3);
                                                        // The target is 12 pixels above the start cell held
                                                        // in column 10, with the cell converted through
                                                        // tilesToPixelsY.
                                                        if(objects[i][1]<=toFixedPoint( tilesToPixelsY(objects[i][10])-12 )){
                                                                objects[i][7]=0;

                                                                int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                                int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                                // The landing cell is taken from the crate's new
                                                                // position. Tiles 0 to 4 turn the crate into type 19
                                                                // and clear the cell to 16. Any other tile becomes
                                                                // 8.
                                                                if( mapData[(xPos*mapStride)+yPos] != 0  && mapData[(xPos*mapStride)+yPos] != 1 && mapData[(xPos*mapStride)+yPos] != 2 && mapData[(xPos*mapStride)+yPos] != 3 && mapData[(xPos*mapStride)+yPos] != 4 ){
                                                                        mapData[(xPos*mapStride)+yPos] =8;
                                                                }else{
                                                                        mapData[(xPos*mapStride)+yPos] =16;
                                                                        objects[i][6]=19;
                                                                }


                                                                // The cell the crate came from, one below when
                                                                // sliding up, is cleared to 16.
                                                                yPos++;
                                                                mapData[(xPos*mapStride)+yPos] =16;
                                                                resortActors();
                                                                crateMoved=false;
                                                        }
                                                break;

                                                case 1:

                                                        objects[i][1]+=toFixedPoint(3);
                                                        // Sliding down; the target is 12 pixels below the
                                                        // start cell in column 10.
                                                        if(objects[i][1]>=toFixedPoint( tilesToPixelsY(objects[i][10])+12)){
                                                        objects[i][7]=0;

                                                                int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                                int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                                if( mapData[(xPos*mapStride)+yPos] != 0  && mapData[(xPos*mapStride)+yPos] != 1 && mapData[(xPos*mapStride)+yPos] != 2 && mapData[(xPos*mapStride)+yPos] != 3 && mapData[(xPos*mapStride)+yPos] != 4 ){
                                                                        mapData[(xPos*mapStride)+yPos] =8;
                                                                }else{
                                                                        mapData[(xPos*mapStride)+yPos] =16;
                                                                        objects[i][6]=19;
                                                                }
                                                                // The cell left behind is the one above.
                                                                yPos--;
                                                                mapData[(xPos*mapStride)+yPos] =16;
                                                                resortActors();
                                                                crateMoved=false;
                                                        }
                                                break;

                                                case 2:

                                                        objects[i][0]+=toFixedPoint(3);
                                                        // Sliding right; the target is 12 pixels past the
                                                        // start tile in column 8, converted through
                                                        // tilesToPixelsX.
                                                        if(objects[i][0]>=toFixedPoint( tilesToPixelsX(objects[i][8])+12)){
                                                        objects[i][7]=0;

                                                                int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                                int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                                if( mapData[(xPos*mapStride)+yPos] != 0  && mapData[(xPos*mapStride)+yPos] != 1 && mapData[(xPos*mapStride)+yPos] != 2 && mapData[(xPos*mapStride)+yPos] != 3 && mapData[(xPos*mapStride)+yPos] != 4 ){
                                                                        mapData[(xPos*mapStride)+yPos] =8;
                                                                }else{
                                                                        mapData[(xPos*mapStride)+yPos] =16;
                                                                        objects[i][6]=19;
                                                                }
                                                                // The cell left behind is the one to the left.
                                                                xPos--;
                                                                mapData[(xPos*mapStride)+yPos] =16;
                                                                resortActors();
                                                                crateMoved=false;
                                                        }
                                                break;

                                                case 3:

                                                        objects[i][0]-=toFixedPoint(3);
                                                        // Sliding left; the target is 12 pixels before the
                                                        // start tile in column 8.
                                                        if(objects[i][0]<=toFixedPoint( tilesToPixelsX(objects[i][8])-12)){
                                                        objects[i][7]=0;

                                                                int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                                                int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));
                                                                if( mapData[(xPos*mapStride)+yPos] != 0  && mapData[(xPos*mapStride)+yPos] != 1 && mapData[(xPos*mapStride)+yPos] != 2 && mapData[(xPos*mapStride)+yPos] != 3 && mapData[(xPos*mapStride)+yPos] != 4 ){
                                                                        mapData[(xPos*mapStride)+yPos] =8;
                                                                }else{
                                                                        mapData[(xPos*mapStride)+yPos] =16;
                                                                        objects[i][6]=19;
                                                                }
                                                                // The cell left behind is the one to the right.
                                                                xPos++;
                                                                mapData[(xPos*mapStride)+yPos] =16;
                                                                resortActors();
                                                                crateMoved=false;
                                                        }
                                                break;
                                        }
                                }

                        break;

                        case 29:

                                wrapLaneActor(i);

                        break;

                        case 30:
                                // Column 8 selects the behaviour. For any value other than 0 or 1,
                                // column 4 counts up to column 9, then both reset, so the next
                                // update uses case 0.
                                switch(objects[i][8]){
                                case 0:
                                        animateJump(i);
                                break;

                                case 1:
                                        moveActor(i);
                                break;

                                default:
                                        if(objects[i][4] == objects[i][9]){
                                                objects[i][4]=0;
                                                objects[i][8]=0;
                                        }else
                                                objects[i][4]++;
                                break;
                                }
                        break;

                        case 31:
                                // Path row walkerPaths[column 9]. A value of -1 holds the actor, then
                                // restarts the path at step 0. A value of -2 holds the actor, then
                                // moves on to the next step.
                                if(walkerPaths[objects[i][9]][objects[i][8]] == -1){
                                        // During a hold, a walk frame from 1 to 4 is played out to
                                        // 5, which wraps to 0. The actor therefore always rests on
                                        // frame 0.
                                        if(objects[i][7]>0 && objects[i][7]<5){
                                                objects[i][7]++;
                                        }
                                        if(objects[i][7]==5) objects[i][7]=0;
                                        //Change directions
                                        if(objects[i][10]==0){
                                                objects[i][8]=0;
                                                objects[i][4]=walkerPaths[objects[i][9]][objects[i][8]];
                                                objects[i][11]=0;
                                                // The hold is reloaded to 40. The next marker
                                                // therefore waits 41 updates: 40 countdowns plus the
                                                // update that acts.
                                                objects[i][10]=40;
                                        }else{
                                                objects[i][10]--;
                                        }

                                }else if(walkerPaths[objects[i][9]][objects[i][8]] == -2){
                                        if(objects[i][7]>0 && objects[i][7]<5){
                                                objects[i][7]++;
                                        }
                                        if(objects[i][7]==5) objects[i][7]=0;
                                        if(objects[i][10]==0){
                                                objects[i][10]=40;
                                                objects[i][8]++;
                                                objects[i][4]=walkerPaths[objects[i][9]][objects[i][8]];
                                                objects[i][11]=0;
                                        }else{
                                                objects[i][10]--;
                                        }
                                }else{

                                        switch(objects[i][4]){
                                                case 0:	objects[i][1]-= absValue(objects[i][5]); break;
                                                case 1:	objects[i][1]+= absValue(objects[i][5]); break;
                                                case 2: objects[i][0]+= absValue(objects[i][5]); break;
                                                case 3:	objects[i][0]-= absValue(objects[i][5]); break;
                                        }

                                        //Increment animation counter
                                        objects[i][11]+=absValue(objects[i][5]);
                                        // Same as the other path walkers: each entry is held for
                                        // 12 pixels through toFixedPoint, and the walk frame
                                        // cycles 0 to 4.
                                        if(objects[i][11]>=toFixedPoint(12)){

                                                //Change animation state
                                                objects[i][8]++;
                                                objects[i][4]=walkerPaths[objects[i][9]][objects[i][8]];
                                                objects[i][11]=0;
                                        }

                                        objects[i][7] += 1;
                                        if(objects[i][7] == 5) objects[i][7] = 0;
                                }
                        break;

                        case 32: case 33:

                                // Same wait and turn logic as types 15 and 16, plus a walk frame
                                // in column 7.
                                if(objects[i][10]==0){
                                        objects[i][8] -= absValue(objects[i][5]);

                                        if(objects[i][8]<=0){
                                                //Flip dir
                                                switch(objects[i][4]){
                                                        case 0: objects[i][4]=1; break;
                                                        case 1: objects[i][4]=0; break;
                                                        case 2: objects[i][4]=3; break;
                                                        case 3: objects[i][4]=2; break;
                                                }
                                                objects[i][5]= -objects[i][5];
                                                objects[i][8] = objects[i][9];
                                        }
                                        //Move
                                        switch(objects[i][4]){
                                                case 0:
                                                case 1:
                                                        objects[i][1]+=objects[i][5];
                                                break;

                                                case 2:
                                                case 3:
                                                        objects[i][0]+=objects[i][5];
                                                break;
                                        }

                                        objects[i][7]++;
                                        // Type 32 cycles through 6 frames and type 33 through 2.
                                        if(objects[i][6]==32 && objects[i][7]==6){
                                                objects[i][7]=0;
                                        }else if(objects[i][6]==33 && objects[i][7]==2){
                                                objects[i][7]=0;
                                        }
                                        if(objects[i][6]==32){
                                                objects[i][10]=0;
                                        }else{
                                                objects[i][10]=0;
                                        }
                                }else{
                                        objects[i][10]--;
                                }
                        break;

                        case 34:


                                // A path walker on jumperPaths; a value of -1 restarts at step 0 with no
                                // hold. Its walk frame cycles through 2.
                                if(jumperPaths[objects[i][9]][objects[i][8]] == -1){

                                        objects[i][7]=0;
                                        //Change directions
                                        objects[i][8]=0;
                                        objects[i][4]=jumperPaths[objects[i][9]][objects[i][8]];
                                        objects[i][11]=0;
                                }

                                        switch(objects[i][4]){
                                                case 0:	objects[i][1]-= absValue(objects[i][5]); break;
                                                case 1:	objects[i][1]+= absValue(objects[i][5]); break;
                                                case 2: objects[i][0]+= absValue(objects[i][5]); break;
                                                case 3:	objects[i][0]-= absValue(objects[i][5]); break;
                                        }

                                        //Increment animation counter
                                        objects[i][11]+=absValue(objects[i][5]);
                                        if(objects[i][11]>=toFixedPoint(12)){

                                                //Change animation state
                                                objects[i][8]++;
                                                objects[i][4]=jumperPaths[objects[i][9]][objects[i][8]];
                                                objects[i][11]=0;
                                        }

                                        objects[i][7] ++;
                                        if(objects[i][7] == 2) objects[i][7] = 0;

                        break;

                        case 36:

                                // The actor waits until column 10 counts up to column 9. It then
                                // falls by its speed on each update, and column 11 marks it as
                                // moving.
                                if(objects[i][10] >= objects[i][9]){

                                        objects[i][11]= 1;
                                        objects[i][1]+=objects[i][5];

                                        // Column 4 cycles 0 to 2 while falling.
                                        objects[i][4]++;
                                        if(objects[i][4]>=3){
                                            objects[i][4]=0;
                                        }

                                        //Back to the start position after 36 pixels, with a new random wait
                                        if( objects[i][1] >= objects[i][8]+toFixedPoint(36) ){
                                            objects[i][11]=0;
                                            objects[i][1]=objects[i][8];
                                            objects[i][9]=randomInRange(1,9);
                                            objects[i][10]=0;
                                        }

                                }else{
                                        objects[i][10]++;
                                }
                        break;

                        case 37:
                                // The actor acts only while column 10 is 1 and the count in column
                                // 8 has not passed -1. Column 11 alternates, so it acts on every
                                // second update.
                                if(objects[i][10]==1 && objects[i][8]>-1){

                                        if(objects[i][11] == 0){
                                            int xPos=pixelsToTilesX(fixedToInt(objects[i][0]));
                                            int yPos=pixelsToTilesY(fixedToInt(objects[i][1]));

                                            if(objects[i][7]==0x56){
                                                // For 0x56, tile 2 is written at xPos plus half the
                                                // remaining count in column 8. For 0x57, tile 2 is
                                                // written at the actor's own cell and the actor
                                                // moves 6 pixels right.
                                                mapData[((xPos+(objects[i][8]/2) )*mapStride)+yPos] =2;
                                            }else if(objects[i][7]==0x57){
                                                mapData[(xPos*mapStride)+yPos] =2;
                                                objects[i][0]+=toFixedPoint(6);
                                            }

                                            objects[i][8]--;
                                            // Half the width is removed with rounding down, so the
                                            // rounded-up half remains: 24 becomes 12, 6, 3, 2 and
                                            // then 1.
                                            objects[i][2] -= (objects[i][2]/2);
                                            objects[i][11]=1;
                                        }else{
                                            objects[i][11]--;
                                        }

                                }
                        break;

                        case 38:

                                // A path walker on walkerPaths like type 31, but a value of -1 restarts
                                // at once with no hold. Its walk frame cycles 0 to 4.
                                if(walkerPaths[objects[i][9]][objects[i][8]] == -1){
                                        objects[i][7]=0;
                                        //Change directions
                                        objects[i][8]=0;
                                        objects[i][4]=walkerPaths[objects[i][9]][objects[i][8]];
                                        objects[i][11]=0;
                                }

                                switch(objects[i][4]){
                                                case 0:	objects[i][1]-= absValue(objects[i][5]); break;
                                                case 1:	objects[i][1]+= absValue(objects[i][5]); break;
                                                case 2: objects[i][0]+= absValue(objects[i][5]); break;
                                                case 3:	objects[i][0]-= absValue(objects[i][5]); break;
                                }

                                //Increment animation counter
                                objects[i][11] += absValue(objects[i][5]);
                                if(objects[i][11] >= toFixedPoint(12)){
                                        //Change animation state
                                        objects[i][8]++;
                                        objects[i][4]=walkerPaths[objects[i][9]][objects[i][8]];
                                        objects[i][11]=0;
                                }

                                        objects[i][7] ++;
                                        if(objects[i][7] == 5) objects[i][7] = 0;
                        break;

                        case 39:

                                // A path walker on crawlerPaths; a value of -1 restarts at step 0. Its
                                // walk frame cycles 0 to 6.
                                if(crawlerPaths[objects[i][9]][objects[i][8]] == -1){
                                        objects[i][7]=0;
                                        //Change directions
                                        objects[i][8]=0;
                                        objects[i][4]=crawlerPaths[objects[i][9]][objects[i][8]];
                                        objects[i][11]=0;
                                }

                                switch(objects[i][4]){
                                                case 0:	objects[i][1]-= absValue(objects[i][5]); break;
                                                case 1:	objects[i][1]+= absValue(objects[i][5]); break;
                                                case 2: objects[i][0]+= absValue(objects[i][5]); break;
                                                case 3:	objects[i][0]-= absValue(objects[i][5]); break;
                                }

                                        //Increment animation counter
                                        objects[i][11] += absValue(objects[i][5]);
                                        if(objects[i][11] >= toFixedPoint(12)){

                                                //Change animation state
                                                objects[i][8]++;
                                                objects[i][4]=crawlerPaths[objects[i][9]][objects[i][8]];
                                                objects[i][11]=0;
                                        }

                                        objects[i][7] ++;
                                        if(objects[i][7] == 7) objects[i][7] = 0;
                        break;

                        case 40:

                                // A path walker on flyerPaths; a value of -1 restarts at step 0. Its
                                // walk frame cycles through 2.
                                if(flyerPaths[objects[i][9]][objects[i][8]] == -1){

                                        objects[i][7]=0;
                                        //Change directions
                                        objects[i][8]=0;
                                        objects[i][4]=flyerPaths[objects[i][9]][objects[i][8]];
                                        objects[i][11]=0;
                                }

                                switch(objects[i][4]){
                                                case 0:	objects[i][1]-= absValue(objects[i][5]); break;
                                                case 1:	objects[i][1]+= absValue(objects[i][5]); break;
                                                case 2: objects[i][0]+= absValue(objects[i][5]); break;
                                                case 3:	objects[i][0]-= absValue(objects[i][5]); break;
                                }

                                        //Increment animation counter
                                        objects[i][11]+=absValue(objects[i][5]);
                                        if(objects[i][11]>=toFixedPoint(12)){

                                                //Change animation state
                                                objects[i][8]++;
                                                objects[i][4]=flyerPaths[objects[i][9]][objects[i][8]];
                                                objects[i][11]=0;
                                        }

                                        objects[i][7] ++;
                                        if(objects[i][7] == 2) objects[i][7] = 0;
                        break;


                        }
                }

                //Update animation counters
                if(blinkTimer==0){
                        // The timer reloads to 2 and is checked on the next three calls, so
                        // blinkPhase toggles every 3 updates.
                        blinkPhase++;
                        blinkTimer=2;
                        if(blinkPhase==2) blinkPhase=0;
                }else{
                        blinkTimer--;
                }

                // The block resets groupTurtleTimer to 2, and the decrement after it takes it straight
                // to 1. So this block runs on every second update, starting with the first when
                // groupTurtleTimer begins at 0.
                if(groupTurtleTimer==0){
                        groupTurtleFrame++;
                        // When groupTurtleDiveFrame reaches 5 it holds there while
                        // groupTurtleDiveHold counts down. Including the step that reached 5, it
                        // stays on 5 for 6 runs of this block.
                        if(groupTurtleDiveFrame==5 && groupTurtleDiveHold!=0){
                        }else{
                                groupTurtleDiveFrame++;
                                groupTurtleDiveHold=6;
                        }
                        if(groupTurtleFrame==2) groupTurtleFrame=0;

                        // groupTurtleDiveFrame counts up to groupTurtleDiveLimit.
                        // groupTurtleDiveLimit is 9 for one long cycle, then 2 for the short cycles
                        // that follow, until groupTurtleShortCycles runs out.
                        if(groupTurtleDiveFrame==groupTurtleDiveLimit){
                                groupTurtleDiveFrame=0;
                                //Set the frame of every type 7 actor from its group and the current stage
                                for(int i = 0; i < objectCount; i++){
                                        if(objects[i][6]==7){
                                                // Frame 1 goes to the type 7 actors whose group in
                                                // column 8 equals divingTurtleGroup, and frame 0 to
                                                // the rest. A value of divingTurtleGroup outside 0
                                                // to 2 leaves them unchanged.
                                                switch(divingTurtleGroup){
                                                        case 0: if(objects[i][8] == 0){
                                                                        objects[i][7] = 1;
                                                                }else{
                                                                        objects[i][7] = 0;
                                                                }
                                                        break;

                                                        case 1: if(objects[i][8] == 1){
                                                                        objects[i][7] = 1;
                                                                }else{
                                                                        objects[i][7] = 0;
                                                                }
                                                        break;

                                                        case 2: if(objects[i][8] == 2){
                                                                        objects[i][7] = 1;
                                                                }else{
                                                                        objects[i][7] = 0;
                                                                }
                                                        break;
                                                }

                                        }
                                }
                                // After a long cycle the stage in divingTurtleGroup advances and
                                // wraps to 0 on reaching turtleGroupCount. groupTurtleShortCycles
                                // then allows 4 more runs of this block, counted down below, before
                                // the long cycle returns.
                                if(groupTurtleDiveLimit==9){
                                        groupTurtleDiveLimit=2;
                                        groupTurtleShortCycles=4;

                                        if(divingTurtleGroup<=turtleGroupCount) divingTurtleGroup++;
                                        if(divingTurtleGroup==turtleGroupCount) divingTurtleGroup=0;
                                }
                        }

                        groupTurtleTimer=2;
                        if(groupTurtleDiveFrame==5) groupTurtleDiveHold--;
                        if(groupTurtleShortCycles==0){
                                groupTurtleDiveLimit=9;
                        }else{
                                groupTurtleShortCycles--;
                        }
                }

                groupTurtleTimer--;

                // This has the same reload-then-decrement shape, with a reload of 3, so it runs
                // every 3 updates. turtleDiveFrame and turtleDiveLimit switch between a long count
                // of 9 and short counts of 2 in the same way as groupTurtleDiveFrame and
                // groupTurtleDiveLimit, with turtleShortCycles as the countdown.
                if(turtleTimer==0){

                        turtleFrame++;
                        turtleDiveFrame++;
                        if(turtleFrame==2) turtleFrame=0;
                        if(turtleDiveFrame==turtleDiveLimit){
                                turtleDiveFrame=0;
                                if(turtleDiveLimit==9){
                                        turtleDiveLimit=2;
                                        turtleShortCycles = 6;
                                }
                        }



                        turtleTimer=3;

                        if(turtleShortCycles==0){
                                turtleDiveLimit=9;
                        }else{
                                turtleShortCycles--;
                        }

                }
                turtleTimer--;

                // Runs every 2 updates; flowFrame cycles 0 to 5.
                if(flowTimer==0){
                        flowFrame++;
                       if(flowFrame>=6){
                                flowFrame=0;
                        }

                        flowTimer=2;
                }
                flowTimer--;

                // Runs every 2 updates; gatorTailFrame cycles 0 to 2 and gatorHeadFrame 0 to 3.
                if(gatorTimer==0){
                        gatorTailFrame++;
                        gatorHeadFrame++;
                        if(gatorHeadFrame>=4){
                                gatorHeadFrame=0;
                        }

                        if(gatorTailFrame>=3){
                                gatorTailFrame=0;
                        }

                        gatorTimer=2;
                }
                gatorTimer--;

                //Update animation counters
                if(homeFrogTimer==0){
                        // homeFrogFrames needs at least 5 entries; each one cycles 0 to 2 every 2
                        // updates.
                        for(int z=0;z<5;z++){
                                homeFrogFrames[z]++;
                                if(homeFrogFrames[z]>=3){
                                        homeFrogFrames[z]=0;
                                }
                        }
                        homeFrogTimer=2;
                }
                homeFrogTimer--;

                // While markerCount is positive, effectPhase toggles every 6 updates.
                if(markerCount>0){
                        if(effectTimer==0){
                                effectPhase++;
                                if(effectPhase==2) effectPhase=0;

                                effectTimer=6;
                        }

                        effectTimer--;
                }

                if(linkCount>0){
                        // Runs every 15 updates while linkCount is positive.
                        if(speedSwapTimer==0){
                                //Alternate the speed of the type 29 actors, using the table row of their cell
                                for(int i = 0; i < objectCount; i++){

                                        // The linkIndex comes from the cell of y less sceneOffset. It is
                                        // looked up for every actor, but only type 29 actors with
                                        // a linkIndex other than -1 use it.
                                        int row = pixelsToTilesY( fixedToInt(objects[i][1]) - sceneOffset(i));
                                        int linkIndex = findLinkIndex(row);

                                        if(objects[i][6]== 29 && linkIndex>-1){
                                                // Actors with odd and even column 10 take turns. One
                                                // set is reset to the base speed in
                                                // links[linkIndex][1], while the other adds the
                                                // step in [linkIndex][2]. speedSwapFlag then flips,
                                                // so on the next run the roles swap. A zero speed is never changed
                                                // by the step for the even set while speedSwapFlag is
                                                // true, nor by the reset for the even set otherwise.
                                                if(speedSwapFlag){
                                                        if(objects[i][10]%2!=0){
                                                                objects[i][5]=links[linkIndex][1];
                                                        }else if(objects[i][5]!=0){
                                                                objects[i][5]+=links[linkIndex][2];
                                                        }
                                                }else{
                                                        if(objects[i][10]%2==0){
                                                                if(objects[i][5]!=0){
                                                                        objects[i][5]=links[linkIndex][1];
                                                                }
                                                        }else{
                                                                objects[i][5]+=links[linkIndex][2];
                                                        }
                                                }
                                        }
                                }

                                if(speedSwapFlag){
                                        speedSwapFlag=false;
                                }else{
                                        speedSwapFlag=true;
                                }

                                speedSwapTimer=15;
                        }
                        speedSwapTimer--;
                }

                // Reloading to 1 and decrementing straight after leaves cycleStepTimer at 0, so this
                // runs on every update. Type 9 actors whose column 7 matches cycleIndex advance
                // column 8 through 0 to 7.
                if(cycleStepTimer==0){
                        for(int i = 0; i < objectCount; i++){
                                if(objects[i][6]==9 && objects[i][7]==cycleIndex){
                                        objects[i][8]++;
                                        if(objects[i][8]==8) objects[i][8]=0;
                                }
                        }
                        cycleStepTimer=1;
                }
                cycleStepTimer--;

                // Runs every 15 updates. cycleIndex cycles 0 to 3 and frogLocked is cleared.
                if(cycleTimer==0){
                        cycleIndex++;
                        if(cycleIndex==4) cycleIndex=0;
                        cycleTimer=15;
                        frogLocked=false;
                }
                cycleTimer--;

                // Runs every 2 updates; bikeIndex toggles.
                if(bikeTimer==0){
                        bikeIndex++;
                        if(bikeIndex==2) bikeIndex=0;
                        bikeTimer=2;
                }
                bikeTimer--;

                // Runs every 2 updates; boxFrame toggles.
                if(boxTimer==0){
                        boxFrame++;
                        if(boxFrame==2) boxFrame=0;
                        boxTimer=2;
                }
                boxTimer--;

                // delayTimer is set to 1 and brought back to 0 in the same update, so both
                // counters advance on every update unless holdTimer is running.
                if(delayTimer==0 && holdTimer == 0){

                        croakFrame++;
                        croakFrameAlt++;
                        if(croakFrame==9) croakFrame=0;
                        if(croakFrameAlt == 9) croakFrameAlt = 0;
                        // When either counter reaches 4, both pause. The 20 is decremented in the
                        // same update, so the pause covers the next 19 updates.
                        if(croakFrame==4 || croakFrameAlt == 4){
                                holdTimer = 20;
                        }
                        delayTimer = 1;
                }

                if(holdTimer > 0) holdTimer--;
                if(delayTimer > 0) delayTimer--;
        }



    /**
     * Keeps tongueOut true for two more ticks after it is set, then clears it on the third call
     * and resets the counter.
     */
    private static void tickTongue() {
        if (tongueOut) {
            if (tongueTimer == 2) {
                tongueOut = false;
                tongueTimer = 0;
                return;
            }
            tongueTimer++;
        }
    }

    /**
     * Plays a five-frame hop using field 7 as the frame. Frame 0 only spawns a type 0 effect.
     * Frames 1 and 2 move 3 left and 6 up, and frames 3 and 4 move 3 left and 6 down. The net
     * result is 12 left with y back where it started.
     */
    private void animateJump(int index) {
        if (objects[index][7] == 0) {
            spawnEffect(0, fixedToInt(objects[index][0]), fixedToInt(objects[index][1]));
        } else if (objects[index][7] == 1) {
            objects[index][0] -= toFixedPoint(3);
            objects[index][1] -= toFixedPoint(6);
        } else if (objects[index][7] == 2) {
            objects[index][0] -= toFixedPoint(3);
            objects[index][1] -= toFixedPoint(6);
        } else if (objects[index][7] == 3) {
            objects[index][0] -= toFixedPoint(3);
            objects[index][1] += toFixedPoint(6);
        } else if (objects[index][7] == 4) {
            objects[index][0] -= toFixedPoint(3);
            objects[index][1] += toFixedPoint(6);
        }
        objects[index][7]++;
        if (objects[index][7] >= 5) {
            // The round trip through tile units snaps x to the tile grid, so step rounding cannot
            // build up over hops. Phase 1 marks the hop as done.
            objects[index][0] = toFixedPoint(tilesToPixelsX(pixelsToTilesX(fixedToInt(objects[index][0]))));
            objects[index][7] = 0;
            objects[index][8] = 1;
        }
    }

    /**
     * Frame field 7 cycles 0..5 while speed field 5 is added to x every tick.
     */
    private void moveActor(int index) {
        objects[index][7]++;
        objects[index][0] += objects[index][5];
        if (objects[index][7] >= 6) {
            objects[index][7] = 0;
        }
        // Samples the tile 12 pixels ahead of x. Tile 0 or 1 sends the actor back to its start x
        // with flag 0 and phase 2, and it waits a random 15 to 50 ticks.
        int column = pixelsToTilesX(fixedToInt(objects[index][0]) + 12);
        int row = pixelsToTilesY(fixedToInt(objects[index][1]));
        byte tile;
        if ((tile = mapData[column * mapStride + row]) == 0 || tile == 1) {
            int effectType;
            if (tile == 1) {
                effectType = 1;
            } else {
                effectType = 0;
            }
            spawnEffect(effectType, fixedToInt(objects[index][0]), fixedToInt(objects[index][1]));
            objects[index][7] = 0;
            objects[index][8] = 2;
            objects[index][0] = objects[index][10];
            objects[index][4] = 0;
            objects[index][9] = randomInRange(15, 50);
        }
    }

    /**
     * Takes the first free slot of the 20 and then ends the loop by setting slot to 20. When all
     * slots are busy the effect is dropped.
     */
    private static void spawnEffect(int type, int x, int y) {
        int startFrame;
        // Type 1 starts at frame 17 and other types at frame 8. updateEffects retires an effect at
        // start + 9, so each one lasts 9 ticks.
        if (type == 1) {
            startFrame = 17;
        } else {
            startFrame = 8;
        }
        for (int slot = 0; slot < 20; slot++) {
            if (effects[slot][0] == 0) {
                effects[slot][0] = 1;
                effects[slot][2] = x;
                effects[slot][3] = y;
                effects[slot][4] = type;
                effects[slot][5] = startFrame;
                effects[slot][6] = 0;
                slot = 20;
            }
        }
    }

    private static void updateEffects() {
        for (int i = 0; i < 20; i++) {
            if (effects[i][0] == 1) {
                int startFrame;
                if (effects[i][4] == 1) {
                    startFrame = 17;
                } else {
                    startFrame = 8;
                }
                // The delay is written back as 0, so an effect started with delay 0 advances one
                // frame every tick.
                if (effects[i][6] == 0) {
                    effects[i][5] = effects[i][5] + 1;
                    effects[i][6] = 0;
                    if (effects[i][5] == startFrame + 9) {
                        effects[i][0] = 0;
                    }
                } else {
                    effects[i][6] = effects[i][6] + 1;
                }
            }
        }
    }

    /**
     * All active entries advance one frame per tick, so the oldest, at the head, reaches frame 6
     * first. Dequeuing the head retires it.
     */
    private void updateEventQueue() {
        for (int i = 0; i < 15; i++) {
            if (eventQueue[i][0] == 1) {
                eventQueue[i][3]++;
                eventQueue[i][4] = 0;
                if (eventQueue[i][3] == 6) {
                    eventQueue[i][3] = 0;
                    dequeueEvent();
                }
            }
        }
    }

    /**
     * Computes (head + size) mod 15 without %. For example, head 12 and size 5 give slot 2. An
     * event is dropped when 15 are already queued.
     */
    private static void enqueueEvent(int x, int y) {
        if (queueSize < 15) {
            int slot;
            if (queueHead + queueSize >= 15) {
                slot = queueHead + queueSize - 15;
            } else {
                slot = queueHead + queueSize;
            }
            eventQueue[slot][0] = 1;
            eventQueue[slot][1] = x;
            eventQueue[slot][2] = y;
            eventQueue[slot][3] = 0;
            eventQueue[slot][4] = 0;
            queueSize++;
        }
    }

    /**
     * Clears the head slot and moves the head forward, wrapping from 15 back to 0.
     */
    private static void dequeueEvent() {
        if (queueSize > -1) {
            eventQueue[queueHead][0] = 0;
            queueSize--;
            queueHead++;
            if (queueHead >= 15) {
                queueHead = 0;
            }
        }
    }

    /**
     * Starts every type 21 actor standing exactly at pixel x. Even rows get variant 0 and odd rows
     * get variant 1. The tile under the actor is set to 20.
     */
    private static void triggerActorsAt(int x) {
        for (int i = 0; i < objectCount; i++) {
            if (objects[i][6] == 21 && fixedToInt(objects[i][0]) == x) {
                if (pixelsToTilesY(fixedToInt(objects[i][1])) % 2 == 0) {
                    objects[i][7] = 79;
                    objects[i][8] = 0;
                    objects[i][9] = 1;
                    objects[i][4] = 1;
                    objects[i][11] = 0;
                } else {
                    objects[i][7] = 79;
                    objects[i][8] = 0;
                    objects[i][9] = 1;
                    objects[i][4] = 1;
                    objects[i][11] = 1;
                }
                int column = pixelsToTilesX(fixedToInt(objects[i][0]));
                int row = pixelsToTilesY(fixedToInt(objects[i][1]));
                mapData[column * mapStride + row] = 20;
            }
        }
    }

    /**
     * Waits 2 ticks before the first leg and 20 ticks before each leg, then moves 6 per tick.
     * Direction 0 takes viewY down to 0 while viewX rises toward respawnViewX. When it
     * reaches 0 the pan switches to direction 1 and stops.
     */
    private static void panCamera() {
        if (panStartDelay >= 2) {
            if (panDelay < 20) {
                panDelay++;
                return;
            }
            if (panDirection == 0) {
                if (viewY > toFixedPoint(0)) {
                    viewY -= toFixedPoint(6);
                }
                if (viewX <= respawnViewX) {
                    viewX += toFixedPoint(6);
                }
                if (viewY <= toFixedPoint(0)) {
                    viewY = toFixedPoint(0);
                    panDirection = 1;
                    cameraPanning = false;
                    return;
                }
            } else if (panDirection == 1) {
                if (viewY < boundsY) {
                    viewY += toFixedPoint(6);
                    // The 20-tick pause restarts only when viewY lands exactly on 5 cells.
                    if (viewY == toFixedPoint(tilesToPixelsY(5))) {
                        panDelay = 0;
                    }
                }
                if (viewX > toFixedPoint(0)) {
                    viewX -= toFixedPoint(6);
                }
                if (viewY >= toFixedPoint(tilesToPixelsY(5))) {
                    panDirection = 0;
                    panDelay = 0;
                    return;
                }
            }
        } else {
            panStartDelay++;
        }
    }

    /**
     * Runs only while neither gamePaused nor lookMode is set. Otherwise scrollBlink just
     * cycles 5..0.
     */
    private void updateStandardMode() {
        if (!gamePaused && !lookMode) {
            updateSprites();
            // Actors move before this check. Running out of time starts a death only once, and
            // never after the level is cleared.
            if (fixedToInt(timeBar) <= 0 && !animActive && !homeReached) {
                startDeath(0);
            }
            if (homeReached) {
                updateHomeTimer();
            }
            if (actionPending) {
                if (!animActive && !homeReached && !lifeStarting && !frogLocked && !allStagesCleared) {
                    updateHopWithGoals();
                } else {
                    // A blocked move is thrown away with all its direction flags, so stale input
                    // cannot fire once the block ends.
                    actionPending = false;
                    movingDown = false;
                    movingUp = false;
                    movingLeft = false;
                    movingRight = false;
                }
            }
            if (!animActive && !actionPending) {
                checkFrog();
            } else if (animActive) {
                updateAnim();
            }
            // The time bar drains only while frameCount equals frameCountMax.
            if (!animActive && !homeReached && !lifeStarting && !tutorialActive && frameCount == frameCountMax) {
                timeBar -= fixedDivide(toFixedPoint(84), toFixedPoint(timeLimit));
                timeTicksLeft--;
            }
            // Every 3000 units of score the speed level rises by one, up to 7.
            if (score - lastExtraLifeScore >= 3000) {
                if (lives < 7) {
                    lives++;
                }
                lastExtraLifeScore = score;
            }
            if (lifeStarting) {
                lifeStartCountdown--;
                lifeStartBlinkTimer--;
                // lifeStarting ends only after both counters go negative. The flash counter reloads
                // at 5 until then.
                if (lifeStartCountdown < 0 && lifeStartBlinkTimer < 0) {
                    lifeStarting = false;
                    lifeStartCountdown = 5;
                } else if (lifeStartBlinkTimer < 0) {
                    lifeStartBlinkTimer = 5;
                }
            }
            // restartDelay is set to 80 and then decremented in the same tick. While gameOver stays
            // set, the level restarts every 80 ticks.
            if (gameOver && restartDelay == 0) {
                restartDelay = 80;
                restartLevel();
                score = 0;
            }
            if (gameOver) {
                restartDelay--;
            }
            if (sparkleActive) {
                // The delay is set to 1 and decremented straight away, so the sparkle advances one
                // frame per tick over 6 frames.
                if (sparkleDelay == 0) {
                    sparkleFrame++;
                    sparkleDelay = 1;
                }
                sparkleDelay--;
                if (sparkleFrame == 6) {
                    sparkleFrame = 0;
                    sparkleActive = false;
                }
            }
            if (!homeReached && bonusIndex > -1) {
                if (bonusTimer == 0) {
                    // A bonus still on screen (x >= 0) is hidden at -24. Otherwise it is placed on
                    // a free home slot.
                    if (objects[bonusIndex][0] >= 0) {
                        objects[bonusIndex][0] = toFixedPoint(-24);
                    } else {
                        // Try a few random home slots and place the bonus on a free one
                        for (int i = 0; i < 5; i++) {
                            int slot;
                            // Slot 0 checks mask bit 0x10 and tile 1, and slot 4 checks bit 1 and
                            // tile 9. A later free pick overwrites an earlier one. If none is
                            // free, the bonus stays off screen.
                            if ((slot = randomBelow(5)) == 0 && (homeSlotMask & 0x10) == 0) {
                                objects[bonusIndex][0] = toFixedPoint(tilesToPixelsX(1));
                            } else if (slot == 1 && (homeSlotMask & 8) == 0) {
                                objects[bonusIndex][0] = toFixedPoint(tilesToPixelsX(3));
                            } else if (slot == 2 && (homeSlotMask & 4) == 0) {
                                objects[bonusIndex][0] = toFixedPoint(tilesToPixelsX(5));
                            } else if (slot == 3 && (homeSlotMask & 2) == 0) {
                                objects[bonusIndex][0] = toFixedPoint(tilesToPixelsX(7));
                            } else if (slot == 4 && (homeSlotMask & 1) == 0) {
                                objects[bonusIndex][0] = toFixedPoint(tilesToPixelsX(9));
                            }
                        }
                    }
                    bonusTimer = randomBelow(100);
                    // A draw below 41 is raised by 40, so 10 becomes 50.
                    if (bonusTimer < 41) {
                        bonusTimer += 40;
                    }
                }
                bonusTimer--;
            }
        } else {
            scrollBlink--;
            if (scrollBlink < 0) {
                scrollBlink = 5;
            }
        }
        // Checked outside the pause gate so a resume still works while exiting or in look-around
        // mode.
        if (restartRequested) {
            restartRequested = false;
            gamePaused = false;
            resetLevelData();
            restartLevel();
        }
    }

    private void updateScrollingMode() {
        if (!gamePaused && !lookMode) {
            updateSprites();
            tickTongue();
            updateEffects();
            updateEventQueue();
            // timedOut marks a timeout death. The timeout is not checked while the camera is panning.
            if (!cameraPanning && fixedToInt(timeBar) <= 0 && !animActive && !homeReached) {
                timedOut = true;
                startDeath(0);
            }
            if (actionPending) {
                if (!animActive && !homeReached && !lifeStarting && !frogLocked && !allStagesCleared) {
                    updatePlayerHop();
                } else {
                    actionPending = false;
                    movingDown = false;
                    movingUp = false;
                    movingLeft = false;
                    movingRight = false;
                }
            }
            if (timerStarted) {
                updateEndTimer();
            }
            if (!animActive) {
                checkFrogScrolling();
            } else if (animActive) {
                updateAnim();
            }
            // The view follows the frog only when no move, pan, death, clear or life-start state is
            // active.
            if (!actionPending && !cameraPanning && !animActive && !homeReached && !lifeStarting) {
                scrollWithFrog();
            }
            if (cameraPanning) {
                panCamera();
            }
            if (!cameraPanning && !animActive && !homeReached && !lifeStarting && timerStarted && !tutorialActive && frameCount == frameCountMax) {
                timeBar -= fixedDivide(toFixedPoint(84), toFixedPoint(timeLimit));
                timeTicksLeft--;
            }
            if (score - lastExtraLifeScore >= 3000) {
                if (lives < 7) {
                    lives++;
                }
                lastExtraLifeScore = score;
            }
            if (lifeStarting) {
                lifeStartCountdown--;
                lifeStartBlinkTimer--;
                if (lifeStartCountdown < 0 && lifeStartBlinkTimer < 0) {
                    lifeStarting = false;
                    lifeStartCountdown = 5;
                } else if (lifeStartBlinkTimer < 0) {
                    lifeStartBlinkTimer = 5;
                }
            }
            if (gameOver && restartDelay == 0) {
                restartDelay = 80;
                score = 0;
                restartLevel();
            }
            if (gameOver) {
                restartDelay--;
            }
        } else {
            scrollBlink--;
            if (scrollBlink < 0) {
                scrollBlink = 5;
            }
        }
        if (restartRequested) {
            restartRequested = false;
            gamePaused = false;
            resetLevelData();
            restartLevel();
        }
    }

    /**
     * Tells whether the frog may move distance pixels in direction dir (0 up, 1 down, 2 right,
     * 3 left) and still stand inside the level. In classic mode it may not go below its start row.
     */
    private static boolean canMoveTo(int dir, int distance) {
        int column = pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + 6);
        int row = pixelsToTilesY(fixedToInt(objects[playerIndex][1]) + 6);
        int cells = pixelsToTilesX(distance);
        if (dir == 0) {
            row -= cells;
        } else if (dir == 1) {
            row += cells;
        } else if (dir == 2) {
            column += cells;
        } else {
            column -= cells;
        }
        if (column < 0 || column >= mapColumns || row < 0 || row >= mapRows) {
            return false;
        }
        return controlMode != 0 || row <= pixelsToTilesY(spawnY + 6);
    }

    /**
     * Classic-mode collisions. Road actors run the frog over, the home creature bites, river
     * carriers (turtles that are not under water, logs, gators, flows) carry it, and water under
     * its centre drowns it when nothing carries it, as does being carried off the screen.
     */
    private void checkFrog() {
        if (homeReached || frogLocked) {
            return;
        }
        int frogX = fixedToInt(objects[playerIndex][0]);
        int frogY = fixedToInt(objects[playerIndex][1]);
        boolean carried = false;
        for (int i = 0; i < objectCount; i++) {
            int kind = objects[i][6];
            if (i == playerIndex || !rectsOverlap(relativeX(frogX) + 3, frogY + 3, 6, 5, relativeX(fixedToInt(objects[i][0])), fixedToInt(objects[i][1]), objects[i][2], objects[i][3])) {
                continue;
            }
            if (kind == 9 || kind == 11 || kind == 12 || kind == 29) {
                startDeath(3);
                return;
            } else if (kind == 13) {
                startDeath(1);
                return;
            } else if (kind == 10) {
                objects[i][8] = 1;
                carried = true;
            } else if (kind <= 5 && !(kind == 0 && objects[i][7] > 0 && turtleDiveFrame == 5) || kind == 7 && !(objects[i][7] != 0 && groupTurtleDiveFrame == 5)) {
                // Frame 5 of the dive is the turtle under water.
                objects[playerIndex][0] += objects[i][5];
                carried = true;
            }
        }
        frogX = fixedToInt(objects[playerIndex][0]);
        int column = pixelsToTilesX(frogX + 6);
        int row = pixelsToTilesY(frogY + 6);
        byte tile = column >= 0 && column < mapDepth && row >= 0 && row < mapStride ? mapData[column * mapStride + row] : 16;
        boolean water = tile <= 4 || tile == 10 || tile == 21;
        if (water && !carried || frogX < 0 || frogX > 120) {
            startDeath(2);
        }
    }

    /**
     * Evolution-mode collisions: actors, coins, switches, the tongue and the goal first, then the
     * tile under the frog, but not in mid-hop (a double jump passes over water) and not after a
     * death was started this tick.
     */
    private void checkFrogScrolling() {
        if (timerStarted) {
            return;
        }
        checkActorCollisions();
        if (!animActive && !actionPending) {
            checkLanding();
        }
    }

    /**
     * Keeps the idle frog in view: the camera steps 6 px towards it while it stands more than 6
     * px above or below the scroll line, within 0..boundsY.
     */
    private void scrollWithFrog() {
        int screenY = relativeY(fixedToInt(objects[playerIndex][1]));
        if (screenY < scrollThreshold - 6 && viewY > toFixedPoint(0)) {
            viewY -= toFixedPoint(6);
        } else if (screenY > scrollThreshold + 6 && viewY < boundsY) {
            viewY += toFixedPoint(6);
        }
        if (viewY < toFixedPoint(0)) {
            viewY = toFixedPoint(0);
        }
        if (viewY > boundsY) {
            viewY = boundsY;
        }
    }

    private void handleClassicKey(int keyCode) {
        // Once tutorialActive, every key goes to updateLineStates.
        if (tutorialActive) {
            updateLineStates();
            return;
        }
        if (keyCode == KEY_POUND) {
            gamePaused = true;
            stopMusic();
        } else if (keyCode == KEY_STAR && !lifeStarting && !gameOver && !finishedFlag && !timedOut) {
            // Star toggles lookMode. viewY and viewX are saved in savedViewY and
            // savedViewX on entry and restored on exit.
            if (lookMode) {
                lookMode = false;
                viewY = savedViewY;
                viewX = savedViewX;
                scrollBlink = 5;
            } else {
                lookMode = true;
                savedViewY = viewY;
                savedViewX = viewX;
                scrollBlink = 5;
            }
        } else if (!lookMode && !actionPending && !allStagesCleared && !lifeStarting && !gameOver && !finishedFlag && !timedOut) {
            // A move is queued only when canMoveTo allows it, and each key sets its own flag for
            // updateHopWithGoals to consume.
            if (keyCode == KEY_NUM2 || keyCode == UP) {
                if (canMoveTo(0, 12)) {
                    movingUp = true;
                    actionPending = true;
                }
            } else if (keyCode == KEY_NUM8 || keyCode == DOWN) {
                if (canMoveTo(1, 12)) {
                    movingDown = true;
                    actionPending = true;
                }
            } else if (keyCode == KEY_NUM6 || keyCode == RIGHT) {
                if (canMoveTo(2, 12)) {
                    movingRight = true;
                    actionPending = true;
                }
            } else if ((keyCode == KEY_NUM4 || keyCode == LEFT) && canMoveTo(3, 12)) {
                movingLeft = true;
                actionPending = true;
            }
        }
        // While lookMode is set, 2 and 8 move viewY by 6, clamped to 0..boundsY.
        if (lookMode) {
            if (keyCode == KEY_NUM2 || keyCode == UP) {
                if (viewY > toFixedPoint(0)) {
                    viewY -= toFixedPoint(6);
                }
                if (viewY <= toFixedPoint(0)) {
                    viewY = toFixedPoint(0);
                }
            } else if (keyCode == KEY_NUM8 || keyCode == DOWN) {
                if (viewY < boundsY) {
                    viewY += toFixedPoint(6);
                }
                if (viewY >= boundsY) {
                    viewY = boundsY;
                }
            }
            // Sideways moves apply only to levels wider than 132, stopping before viewX +
            // 132 reaches levelWidth.
            if (levelWidth > SCREEN_WIDTH) {
                if (keyCode == KEY_NUM6 || keyCode == RIGHT) {
                    if (viewX + toFixedPoint(SCREEN_WIDTH) < toFixedPoint(levelWidth)) {
                        viewX += toFixedPoint(6);
                        return;
                    }
                } else if ((keyCode == KEY_NUM4 || keyCode == LEFT) && viewX > toFixedPoint(0)) {
                    viewX -= toFixedPoint(6);
                }
            }
        }
    }


    private void handleKeyInput(int keyCode) {
        // Once tutorialActive is set, every key only calls updateLineStates. Even the pound key no
        // longer requests exit.
        if (tutorialActive) {
            updateLineStates();
            return;
        }
        // The 6-pixel offset here, and on the row below, makes col and row name the cell under the
        // point 6 pixels in from the actor's fixed-point origin, not the cell under its corner.
        int col = pixelsToTilesX(fixedToInt(objects[playerIndex][0]) + 6);
        int row = pixelsToTilesY(fixedToInt(objects[playerIndex][1]) + 6);
        int pathClear = 0;
        // Pound is tested before any mode or game state flag, so it always requests exit and stops the
        // music.
        if (keyCode == Canvas.KEY_POUND) {
            gamePaused = true;
            stopMusic();
        } else {
            // While lookMode is true, keys pan instead of moving. UP or '2' and DOWN or '8' step
            // viewY by 6 pixels in fixed point, held within 0..boundsY.
            if (lookMode) {
                if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                    if (viewY > toFixedPoint(0)) {
                        viewY -= toFixedPoint(6);
                    }

                    if (viewY <= toFixedPoint(0)) {
                        viewY = toFixedPoint(0);
                    }
                } else if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                    if (viewY < boundsY) {
                        viewY += toFixedPoint(6);
                    }

                    if (viewY >= boundsY) {
                        viewY = boundsY;
                    }
                }

                // Horizontal panning exists only when levelWidth exceeds 132, the width every
                // screen here draws to. A right step is taken while viewX + 132 is still
                // below levelWidth.
                if (levelWidth > SCREEN_WIDTH) {
                    if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {
                        if (viewX + toFixedPoint(SCREEN_WIDTH) < toFixedPoint(levelWidth)) {
                            viewX += toFixedPoint(6);
                        }
                    } else if ((keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) && viewX > toFixedPoint(0)) {
                        viewX -= toFixedPoint(6);
                    }
                }

                // Star leaves this mode and puts back the viewY and viewX saved on
                // entry. scrollBlink is set to 5 in every star case.
                if (keyCode == Canvas.KEY_STAR) {
                    lookMode = false;
                    viewY = savedViewY;
                    viewX = savedViewX;
                    scrollBlink = 5;
                }
            } else if (keyCode == Canvas.KEY_STAR && !lifeStarting && !gameOver && !finishedFlag && !timedOut) {
                if (lookMode) {
                    lookMode = false;
                    viewY = savedViewY;
                    viewX = savedViewX;
                    scrollBlink = 5;
                } else {
                    lookMode = true;
                    savedViewY = viewY;
                    savedViewX = viewX;
                    scrollBlink = 5;
                }
            } else if (!cameraPanning && !animActive && !homeReached && !tongueOut && !actionPending && !lifeStarting && !gameOver && !finishedFlag && !timedOut) {
                int targetIndex;
                int nextIndex;
                int step;
                int index;
                byte tile;
                // objects[playerIndex][4] holds the facing direction (0..3)
                if (keyCode == Canvas.UP) {
                    targetIndex = col * mapStride + (row - 1);
                    if (row - 1 <= -1 || row - 1 >= mapStride) {
                        objects[playerIndex][4] = 0;
                        return;
                    }

                    // A press in a new direction only turns the frog when the current tile is 0–4
                    // or the target tile is 12 or less. If neither holds, it goes straight on to
                    // the move test and objects[playerIndex][4] is not changed here.
                    if (objects[playerIndex][4] != 0
                            && (mapData[col * mapStride + row] == 0 || mapData[col * mapStride + row] == 1
                            || mapData[col * mapStride + row] == 2 || mapData[col * mapStride + row] == 3
                            || mapData[col * mapStride + row] == 4 || mapData[targetIndex] <= 12)) {
                        objects[playerIndex][4] = 0;
                        return;
                    }

                    nextIndex = col * mapStride + (row - 1);
                    if (row - 1 > -1 && row - 1 < mapStride) {
                        tile = mapData[nextIndex];
                    } else {
                        tile = 16;
                    }

                    // Only tiles 12 and 8, or a false canMoveTo, refuse a one-cell move. The
                    // value 16 cannot occur here because the bounds check above has already
                    // returned. Facing 0 raises movingUp, 1 raises movingDown, 2 raises
                    // movingRight and 3 raises movingLeft. Whatever reads these flags depends on
                    // that pairing.
                    if (tile != 12 && tile != 8 && canMoveTo(0, 12)) {
                        movingUp = true;
                        actionPending = true;
                        alignToGrid = true;
                    } else {
                        movingUp = false;
                        actionPending = false;
                        alignToGrid = false;
                    }
                } else if (keyCode == Canvas.DOWN) {
                    targetIndex = col * mapStride + (row + 1);
                    if (row + 1 <= -1 || row + 1 >= mapStride) {
                        objects[playerIndex][4] = 1;
                        return;
                    }

                    if (objects[playerIndex][4] != 1
                            && (mapData[col * mapStride + row] == 0 || mapData[col * mapStride + row] == 1
                            || mapData[col * mapStride + row] == 2 || mapData[col * mapStride + row] == 3
                            || mapData[col * mapStride + row] == 4 || mapData[targetIndex] <= 12)) {
                        objects[playerIndex][4] = 1;
                        return;
                    }

                    nextIndex = col * mapStride + (row + 1);
                    if (row + 1 > -1 && row + 1 < mapStride) {
                        tile = mapData[nextIndex];
                    } else {
                        tile = 16;
                    }

                    if (tile != 12 && tile != 8 && canMoveTo(1, 12)) {
                        movingDown = true;
                        actionPending = true;
                        alignToGrid = true;
                    } else {
                        movingDown = false;
                        actionPending = false;
                        alignToGrid = false;
                    }
                } else if (keyCode == Canvas.RIGHT) {
                    targetIndex = (col + 1) * mapStride + row;
                    if (col + 1 <= -1 || col + 1 >= mapDepth) {
                        objects[playerIndex][4] = 2;
                        return;
                    }

                    if (objects[playerIndex][4] != 2
                            && (mapData[col * mapStride + row] == 0 || mapData[col * mapStride + row] == 1
                            || mapData[col * mapStride + row] == 2 || mapData[col * mapStride + row] == 3
                            || mapData[col * mapStride + row] == 4 || mapData[targetIndex] <= 12)) {
                        objects[playerIndex][4] = 2;
                        return;
                    }

                    nextIndex = (col + 1) * mapStride + row;
                    if (col + 1 > -1 && col + 1 < mapDepth) {
                        tile = mapData[nextIndex];
                    } else {
                        tile = 16;
                    }

                    if (tile != 12 && tile != 8 && canMoveTo(2, 12)) {
                        movingRight = true;
                        actionPending = true;
                        alignToGrid = true;
                    } else {
                        movingRight = false;
                        actionPending = false;
                        alignToGrid = false;
                    }
                } else if (keyCode == Canvas.LEFT) {
                    targetIndex = (col - 1) * mapStride + row;
                    if (col - 1 <= -1 || col - 1 >= mapDepth) {
                        objects[playerIndex][4] = 3;
                        return;
                    }

                    if (objects[playerIndex][4] != 3
                            && (mapData[col * mapStride + row] == 0 || mapData[col * mapStride + row] == 1
                            || mapData[col * mapStride + row] == 2 || mapData[col * mapStride + row] == 3
                            || mapData[col * mapStride + row] == 4 || mapData[targetIndex] <= 12)) {
                        objects[playerIndex][4] = 3;
                        return;
                    }

                    nextIndex = (col - 1) * mapStride + row;
                    if (col - 1 > -1 && col - 1 < mapDepth) {
                        tile = mapData[nextIndex];
                    } else {
                        tile = 16;
                    }

                    if (tile != 12 && tile != 8 && canMoveTo(3, 12)) {
                        movingLeft = true;
                        actionPending = true;
                        alignToGrid = true;
                    } else {
                        movingLeft = false;
                        actionPending = false;
                        alignToGrid = false;
                    }
                } else if (keyCode == Canvas.KEY_NUM2) {
                    // The numeric keys move two cells. The first press in a new direction only
                    // turns, with no tile test. The path is checked only on a press made while
                    // already facing that way.
                    if (objects[playerIndex][4] != 0) {
                        objects[playerIndex][4] = 0;
                        return;
                    }

                    pathClear = 1;
                    // Both cells ahead are checked. Tiles 12, 8 and 20 block a two-cell move. The
                    // off-map value 16 does not block it, so a path running off the map is left to
                    // canMoveTo with 24 pixels.
                    for (step = 1; step < 3; ++step) {
                        index = col * mapStride + (row - step);
                        if (row - step > -1 && row - step < mapStride) {
                            tile = mapData[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    // Unlike the one-cell moves, a refused two-cell move also clears longHop.
                    // Only a granted two-cell move sets it.
                    if (pathClear == 0 || !canMoveTo(0, 24)) {
                        movingUp = false;
                        actionPending = false;
                        alignToGrid = false;
                        longHop = false;
                        return;
                    }

                    movingUp = true;
                    actionPending = true;
                    longHop = true;
                    alignToGrid = true;
                } else if (keyCode == Canvas.KEY_NUM8) {
                    if (objects[playerIndex][4] != 1) {
                        objects[playerIndex][4] = 1;
                        return;
                    }

                    pathClear = 1;
                    for (step = 1; step < 3; ++step) {
                        index = col * mapStride + (row + step);
                        if (row + step > -1 && row + step < mapStride) {
                            tile = mapData[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    if (pathClear == 0 || !canMoveTo(1, 24)) {
                        movingDown = false;
                        actionPending = false;
                        alignToGrid = false;
                        longHop = false;
                        return;
                    }

                    movingDown = true;
                    actionPending = true;
                    longHop = true;
                    alignToGrid = true;
                } else if (keyCode == Canvas.KEY_NUM6) {
                    if (objects[playerIndex][4] != 2) {
                        objects[playerIndex][4] = 2;
                        return;
                    }

                    pathClear = 1;
                    for (step = 1; step < 3; ++step) {
                        index = (col + step) * mapStride + row;
                        if (col + step > -1 && col + step < mapDepth) {
                            tile = mapData[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    if (pathClear == 0 || !canMoveTo(2, 24)) {
                        movingRight = false;
                        actionPending = false;
                        alignToGrid = false;
                        longHop = false;
                        return;
                    }

                    movingRight = true;
                    actionPending = true;
                    longHop = true;
                    alignToGrid = true;
                } else if (keyCode == Canvas.KEY_NUM4) {
                    if (objects[playerIndex][4] != 3) {
                        objects[playerIndex][4] = 3;
                        return;
                    }

                    pathClear = 1;
                    for (step = 1; step < 3; ++step) {
                        index = (col - step) * mapStride + row;
                        if (col - step > -1 && col - step < mapDepth) {
                            tile = mapData[index];
                        } else {
                            tile = 16;
                        }

                        if (pathClear != 0 && (tile == 12 || tile == 8 || tile == 20)) {
                            pathClear = 0;
                        }
                    }

                    if (pathClear == 0 || !canMoveTo(3, 24)) {
                        movingLeft = false;
                        actionPending = false;
                        alignToGrid = false;
                        longHop = false;
                        return;
                    }

                    movingLeft = true;
                    actionPending = true;
                    longHop = true;
                    alignToGrid = true;
                } else {
                    if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                        // tongueLength counts the free cells ahead in the facing direction, from 0 to
                        // 2. A cell is free when it is not 12, 5–7, 8, 20 or off the map.
                        tongueLength = 0;
                        int actor;
                        switch (objects[playerIndex][4]) {
                            case 0:
                                for (step = 1; step < 3; ++step) {
                                    index = col * mapStride + (row - step);
                                    if (row - step > -1 && row - step < mapStride) {
                                        tile = mapData[index];
                                    } else {
                                        // Off-map is -1 here rather than 16, so the scan stops at
                                        // the map edge just as it stops at a wall.
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        tongueOut = true;
                                        ++tongueLength;
                                    } else {
                                        // Any stopping tile other than 8 ends the scan. A tile 8
                                        // acts only when it is the first cell ahead. After a free
                                        // cell it simply ends the loop at step 2.
                                        if (tile != 8) {
                                            break;
                                        }

                                        // tongueOut and tongueLength = 1 are set before the search.
                                        // They stay set even when no type-28 actor is on the cell,
                                        // or when the cell beyond it is blocked.
                                        if (tongueLength == 0) {
                                            tongueOut = true;
                                            tongueLength = 1;

                                            // Only the first type-28 actor on the cell ahead is
                                            // pushed, and only if the cell beyond is on the map
                                            // and is none of 8, 12, 5–7, 10 or 20. The pushed
                                            // actor gets the frog's facing in [4], 1 in [7], and
                                            // its current column and row in [8] and [10].
                                            // saveCheckpoint then records it.
                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (objects[actor][6] == 28
                                                        && pixelsToTilesX(fixedToInt(objects[actor][0])) == col
                                                        && pixelsToTilesY(fixedToInt(objects[actor][1])) == row - 1) {
                                                    nextIndex = col * mapStride + (row - 1 - 1);
                                                    if (row - 1 - 1 > -1 && row - 1 - 1 < mapStride && mapData[nextIndex] != 8
                                                            && mapData[nextIndex] != 12 && (mapData[nextIndex] < 5 || mapData[nextIndex] > 7)
                                                            && mapData[nextIndex] != 10 && mapData[nextIndex] != 20) {
                                                        objects[actor][4] = 0;
                                                        objects[actor][7] = 1;
                                                        objects[actor][8] = col;
                                                        objects[actor][10] = row - 1;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        // ends the search
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 1:
                                for (step = 1; step < 3; ++step) {
                                    index = col * mapStride + (row + step);
                                    if (row + step > -1 && row + step < mapStride) {
                                        tile = mapData[index];
                                    } else {
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        tongueOut = true;
                                        ++tongueLength;
                                    } else {
                                        if (tile != 8) {
                                            break;
                                        }

                                        if (tongueLength == 0) {
                                            tongueOut = true;
                                            tongueLength = 1;

                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (objects[actor][6] == 28
                                                        && pixelsToTilesX(fixedToInt(objects[actor][0])) == col
                                                        && pixelsToTilesY(fixedToInt(objects[actor][1])) == row + 1) {
                                                    nextIndex = col * mapStride + (row + 1 + 1);
                                                    if (row + 1 + 1 > -1 && row + 1 + 1 < mapStride && mapData[nextIndex] != 8
                                                            && mapData[nextIndex] != 12 && (mapData[nextIndex] < 5 || mapData[nextIndex] > 7)
                                                            && mapData[nextIndex] != 10 && mapData[nextIndex] != 20) {
                                                        objects[actor][4] = 1;
                                                        objects[actor][7] = 1;
                                                        objects[actor][8] = col;
                                                        objects[actor][10] = row + 1;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 2:
                                for (step = 1; step < 3; ++step) {
                                    index = (col + step) * mapStride + row;
                                    if (col + step > -1 && col + step < mapDepth) {
                                        tile = mapData[index];
                                    } else {
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        tongueOut = true;
                                        ++tongueLength;
                                    } else {
                                        if (tile != 8) {
                                            break;
                                        }

                                        if (tongueLength == 0) {
                                            tongueOut = true;
                                            tongueLength = 1;

                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (objects[actor][6] == 28
                                                        && pixelsToTilesX(fixedToInt(objects[actor][0])) == col + 1
                                                        && pixelsToTilesY(fixedToInt(objects[actor][1])) == row) {
                                                    nextIndex = (col + 1 + 1) * mapStride + row;
                                                    if (col + 1 + 1 > -1 && col + 1 + 1 < mapDepth && mapData[nextIndex] != 8
                                                            && mapData[nextIndex] != 12 && (mapData[nextIndex] < 5 || mapData[nextIndex] > 7)
                                                            && mapData[nextIndex] != 10 && mapData[nextIndex] != 20) {
                                                        objects[actor][4] = 2;
                                                        objects[actor][7] = 1;
                                                        objects[actor][8] = col + 1;
                                                        objects[actor][10] = row;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 3:
                                for (step = 1; step < 3; ++step) {
                                    index = (col - step) * mapStride + row;
                                    if (col - step > -1 && col - step < mapDepth) {
                                        tile = mapData[index];
                                    } else {
                                        tile = -1;
                                    }

                                    if (tile != 12 && (tile < 5 || tile > 7) && tile != -1 && tile != 8 && tile != 20) {
                                        tongueOut = true;
                                        ++tongueLength;
                                    } else {
                                        if (tile != 8) {
                                            break;
                                        }

                                        if (tongueLength == 0) {
                                            tongueOut = true;
                                            tongueLength = 1;

                                            for (actor = 0; actor < objectCount; ++actor) {
                                                if (objects[actor][6] == 28
                                                        && pixelsToTilesX(fixedToInt(objects[actor][0])) == col - 1
                                                        && pixelsToTilesY(fixedToInt(objects[actor][1])) == row) {
                                                    nextIndex = (col - 1 - 1) * mapStride + row;
                                                    if (col - 1 - 1 > -1 && col - 1 - 1 < mapDepth && mapData[nextIndex] != 8
                                                            && mapData[nextIndex] != 12 && (mapData[nextIndex] < 5 || mapData[nextIndex] > 7)
                                                            && mapData[nextIndex] != 10 && mapData[nextIndex] != 20) {
                                                        objects[actor][4] = 3;
                                                        objects[actor][7] = 1;
                                                        objects[actor][8] = col - 1;
                                                        objects[actor][10] = row;
                                                        saveCheckpoint(actor);
                                                        crateMoved = true;
                                                        actor = objectCount;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }

                    // Key 0 calls restoreCheckpoint only while crateMoved is false. After a push
                    // has set crateMoved, key 0 does nothing here.
                    if (keyCode == Canvas.KEY_NUM0) {
                        if (!crateMoved) {
                            restoreCheckpoint();
                        }
                    }
                }
            }

        }
    }

    /**
     * This is the per-call update. It delivers any pending one-shot key, runs one logic step
     * chosen by controlMode, follows the player horizontally, then queues the next music track.
     */
    private void updateGame() {
        // interrupted is cleared before keyPressed(KEY_SOFT_RIGHT) is sent. The key therefore goes
        // out at most once each time the flag is set, and not at all once exit has been requested.
        if (interrupted) {
            interrupted = false;
            if (!gamePaused) {
                keyPressed(KEY_SOFT_RIGHT);
            }
        }
        if (controlMode == 0) {
            updateStandardMode();
        } else {
            updateScrollingMode();
        }

        // Follow scrolling moves viewX by at most 6 pixels per call. It moves right while
        // viewX + 132 is below levelWidth, the player is past the view's middle (viewX
        // + 66) and playerX is right of fixedToInt(lastPlayerX). Left is the mirror image.
        // Example: with the view at 60 pixels and playerX 130, 130 > 126, so the view moves to 66
        // if lastPlayerX is below 130.
        int playerX = fixedToInt(objects[playerIndex][0]);
        if (viewX + toFixedPoint(SCREEN_WIDTH) < toFixedPoint(levelWidth) && toFixedPoint(playerX) > viewX + toFixedPoint(SCREEN_WIDTH) - toFixedPoint(66) && playerX > fixedToInt(lastPlayerX)) {
            viewX += toFixedPoint(6);
        } else if (viewX > toFixedPoint(0) && toFixedPoint(playerX) < viewX + toFixedPoint(66) && playerX < fixedToInt(lastPlayerX)) {
            viewX -= toFixedPoint(6);
        }

        playQueuedTrack();
    }

    /**
     * When aboutPage is 0 this draws the About page. Otherwise it draws credit image aboutPage - 1,
     * which creditImages must hold.
     */
    private void drawAboutScreen() {
        clearScreen();
        drawTitleBackground();
        if (aboutPage == 0) {
            drawFramedBox(9, 32, 114, 108);
            // When the MIDlet-Version property is absent, the page shows 1.0.
            String version = midlet.getAppProperty("MIDlet-Version");
            if (version == null) {
                version = "1.0";
            }

            // x 66 is the middle of the 132-pixel width.
            drawSmallTextCenter("About", 66, 44);
            drawSmallTextCenter("Frogger25th", 66, 56);
            drawSmallTextCenter("Version " + version, 66, 68);
            drawSprite(5, 18, 80, 96, 54, 0, 0);
        } else {
            drawFramedBox(9, 32, 114, 108);
            // The clip and the image both move with offsetY. The clip is still set on return, so
            // later drawing on this Graphics is clipped too unless it is reset.
            graphics.setClip(9, 38 + offsetY, 114, 108);
            // The image is centred on x 66 with its top at the given y.
            graphics.drawImage(creditImages[aboutPage - 1], 66, 38 + offsetY, Graphics.HCENTER | Graphics.TOP);
        }

    }

    /**
     * Help screen: a framed box sized to the widest help line, with one page
     * of nine lines.
     */
    private void drawHelp() {
        // The width of this line, as measured by textWidth with textFont, sets the width of
        // the help box.
        int textW = textWidth(textFont, "HOLD arrows,2,4,6,8 ");
        // During exit confirmation, the scene stays visible above hudAnchors[0][1] and is repainted
        // only once repaintPending is set. Everything from hudAnchors[0][1] down to 160 is filled
        // with colour 0.
        if (gamePaused) {
            if (repaintPending) {
                drawGame();
            }

            setClipOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            graphics.setColor(0);
            fillRectOffset(hudAnchors[0][0], hudAnchors[0][1], SCREEN_WIDTH, SCREEN_HEIGHT - hudAnchors[0][1]);
        } else {
            drawTitleBackground();
        }

        setClipOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

        int y = 14;
        // The box is 8 pixels wider than the text and centred in 132. For example, textW 100 gives
        // width 108 at x 12.
        int boxWidth = textW + 8;
        drawFramedBox((SCREEN_WIDTH - boxWidth) / 2, 11, boxWidth, 112);

        drawSmallTextCenter("Help", 66, 14);

        // The nine lines start at y 30 and are 10 pixels apart, so the last is at 110, inside a
        // box ending at 123. helpPage picks the page: page 2 shows entries 18 to 26.
        // helpPageLines therefore needs at least (helpPage + 1) * 9 entries.
        y += 16;
        for (int i = 0; i < 9; i++) {
            drawSmallTextCenter(helpPageLines[helpPage * 9 + i], 66, y);
            y += 10;
        }
    }




    private void drawGame() {
        if (gamePaused) {
            showPauseMenu();
        }
        // the playfield is only redrawn while running, or once when a redraw is forced
        if (!gamePaused || repaintPending) {
            if (controlMode == 0) {
                for (int column = 0; column < 6; column++) {
                    // Six 24-pixel strips at x 0, 24, ..., 120 fill the width, and the height ends
                    // 24 pixels above 160: 136 when relativeY(0) is 0, matching the 136 cull limit
                    // below.
                    drawSprite(backdropIndex, relativeX(column * 12 * 2), relativeY(0), 24, -relativeY(0) + SCREEN_HEIGHT - 24, 0, 0);
                }
            } else {
                drawSprite(backdropIndex, relativeX(0), relativeY(0), screenWidth * 2, -relativeY(0) + SCREEN_HEIGHT - 24, 0, 0);
            }
            if (sparkleActive) {
                drawHomeSparkle();
            }
            if (lifeStarting) {
                drawStartBlink();
            }
            drawHomeFrogs();
            if (controlMode == 1) {
                drawEffects();
                for (int index = 0; index < objectCount; index++) {
                    int screenX = relativeX(fixedToInt(objects[index][0]));
                    int screenY = relativeY(fixedToInt(objects[index][1]));
                    int width = objects[index][2];
                    int height = objects[index][3];
                    // Only actors that overlap the playfield are drawn; the right-hand test comes
                    // down to screenX being at most 132.
                    if (screenX >= -width && screenX + width <= SCREEN_WIDTH + width && screenY <= 136 && screenY + height >= 0) {
                        drawEntity(index);
                    }
                }
                if (animActive) {
                    drawEntity(playerIndex);
                }
            } else {
                // The door's top y is divided into 12-pixel rows, so a y of 30 gives row 2.
                int doorRow = markers[0][1] / 12;
                int playerRow;
                // The sorting row follows the ground position: with no action pending, the jump
                // height is taken off y; otherwise the bottom edge, y plus height, is used.
                if (!actionPending) {
                    playerRow = pixelsToTilesY(fixedToInt(objects[playerIndex][1]) - mapOffsetY);
                } else {
                    playerRow = pixelsToTilesY(fixedToInt(objects[playerIndex][1]) + objects[playerIndex][3]);
                }
                // player drawn beneath the other actors
                if ((playerRow >= doorRow || currentLevel == 2 && playerRow == doorRow) && (!animActive || animKind != 0)) {
                    if (lookMode) {
                        int playerX = fixedToInt(objects[playerIndex][0]);
                        int playerY = relativeY(fixedToInt(objects[playerIndex][1]));
                        int width = objects[playerIndex][2];
                        int height = objects[playerIndex][3];
                        if (playerX >= -width && playerX + width <= SCREEN_WIDTH + width && playerY <= 136 && playerY + height > 0) {
                            drawEntity(playerIndex);
                        }
                    } else {
                        drawEntity(playerIndex);
                    }
                }
                for (int index = 0; index < objectCount; index++) {
                    // Actors whose field 6 is 27 are never drawn in this mode.
                    if (objects[index][6] != 27) {
                        int screenX = fixedToInt(objects[index][0]);
                        int screenY = relativeY(fixedToInt(objects[index][1]));
                        int width = objects[index][2];
                        int height = objects[index][3];
                        // Here the bottom edge must lie in 1..136, so an actor reaching below the
                        // playfield is skipped whole.
                        if (screenX >= -width && screenX + width <= SCREEN_WIDTH + width && screenY + height <= 136 && screenY + height > 0) {
                            drawEntity(index);
                        }
                    }
                }
                // player drawn above the other actors
                if (playerRow < doorRow || animActive && animKind == 0 || currentLevel == 2 && playerRow > doorRow || playerRow == doorRow && movingUp) {
                    if (lookMode) {
                        int playerX = fixedToInt(objects[playerIndex][0]);
                        int playerY = relativeY(fixedToInt(objects[playerIndex][1]));
                        int width = objects[playerIndex][2];
                        int height = objects[playerIndex][3];
                        if (playerX >= -width && playerX + width <= SCREEN_WIDTH + width && playerY + height <= 136 && playerY + height > 0) {
                            drawEntity(playerIndex);
                        }
                    } else {
                        drawEntity(playerIndex);
                    }
                }
            }
            if (bonusTaken) {
                drawBonusTaken();
            }
            drawHudPanel();
            // The level banner takes precedence, so it and the game over banner are never both
            // drawn in one frame.
            if (lifeStarting) {
                drawLevelBanner();
            } else if (gameOver) {
                drawGameOverBanner();
            }
            if (finishedFlag) {
                drawLevelClearBanner();
            }
            // The time-left banner stays hidden while the level clear banner shows, while paused,
            // or in look mode.
            if (homeReached && !finishedFlag && !gamePaused && !lookMode) {
                drawTimeLeftBanner();
            }
            if (allStagesCleared && !gameOver) {
                drawGameCompleteBanner();
            }
            if (lookMode) {
                drawScrollIndicator();
            }
            // The level message appears only on levels 1, 4 and 7, and only once tutorialActive is set.
            if ((currentLevel == 1 || currentLevel == 4 || currentLevel == 7) && tutorialActive) {
                drawPendingLine();
            }
            // Clearing the flag here means a forced redraw paints the playfield for one frame
            // only; later paused frames show just the pause menu.
            if (repaintPending) {
                repaintPending = false;
            }
        }
    }


    // Draws one actor by its type; every sprite is clipped at the bottom of the play area (y = 136).
    private static void drawEntity(int entity) {
        int y;
        int x;
        int imgX = 0;
        int imgY = 0;
        int sourceX = 0;
        int sourceY = 0;
        int drawOffsetX = 0;
        int drawOffsetY = 0;
        int width = 0;
        int height = 0;

        // Every case clips with 136 - y. An actor whose top is at or below y = 136 therefore
        // reaches drawSprite with a zero or negative height.
        switch (objects[entity][6]) {
        case 0: {
            // The actor's pixel width sets how many 12-px pieces are drawn. Under 24 gives one,
            // under 36 gives two, anything wider gives three. For example, width 30 gives pieces
            // at x and x + 12.
            int segments = objects[entity][2] < 24 ? 1 : (objects[entity][2] < 36 ? 2 : 3);
            for (int i = 0; i < segments; i++) {
                int type;
                // A positive column 7 takes the frame from turtleDiveFrame, otherwise from turtleFrame.
                // Facing 2 adds 9 to reach the second half of turtleFrames, but in the turtleDiveFrame
                // branch only while turtleDiveFrame is below 2. turtleFrames must hold at least 9 + the
                // largest index used.
                if (objects[entity][7] > 0) {
                    type = (turtleDiveFrame < 2 && objects[entity][4] == 2) ? turtleDiveFrame + 9 : turtleDiveFrame;
                } else {
                    type = objects[entity][4] == 2 ? 9 + turtleFrame : turtleFrame;
                }
                x = relativeX(fixedToInt(objects[entity][0]) + 12 * i);
                y = relativeY(fixedToInt(objects[entity][1]));
                width = 12;
                height = 12;
                sourceX = turtleFrames[type][0];
                sourceY = turtleFrames[type][1];
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, width, height, sourceX, sourceY);
            }
            break;
        }
        case 1: {
            // Width thresholds of 36, 48 and 60 give 1 to 4 middle pieces. One head and one tail
            // are always added, so width 40 draws head, 1 middle and tail.
            int segments = objects[entity][2] < 36 ? 1 : (objects[entity][2] < 48 ? 2 : (objects[entity][2] < 60 ? 3 : 4));
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = logRect[2];
            height = logRect[3];
            sourceX = logRect[0];
            sourceY = logRect[1];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            // Middle pieces take their source from one logRect width to the right of the head, and
            // the tail from two widths to the right. All pieces share the height clipped once
            // above.
            for (int i = 1; i < segments; i++) {
                drawSprite(1, relativeX(fixedToInt(objects[entity][0]) + logRect[2] * i), y, width, height, logRect[0] + logRect[2], sourceY);
            }
            drawSprite(1, relativeX(fixedToInt(objects[entity][0]) + logRect[2] * segments), y, width, height, logRect[0] + logRect[2] * 2, sourceY);
            return;
        }
        case 2: {
            y = relativeY(fixedToInt(objects[entity][1]));
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            // The three 12-px pieces mirror with facing. Facing 2 puts the head at x and the tail
            // at x + 24. Any other facing swaps them and uses the flipped tables. The body always
            // sits at x + 12.
            if (objects[entity][4] == 2) {
                drawSprite(1, relativeX(fixedToInt(objects[entity][0])), y, 12, height, gatorHeadFrames[gatorHeadFrame][0], gatorHeadFrames[gatorHeadFrame][1]);
                drawSprite(1, relativeX(fixedToInt(objects[entity][0]) + 24), y, 12, height, gatorTailFrames[gatorTailFrame][0], gatorTailFrames[gatorTailFrame][1]);
            } else {
                drawSprite(1, relativeX(fixedToInt(objects[entity][0]) + 24), y, 12, height, gatorHeadFramesFlipped[gatorHeadFrame][0], gatorHeadFramesFlipped[gatorHeadFrame][1]);
                drawSprite(1, relativeX(fixedToInt(objects[entity][0])), y, 12, height, gatorTailFramesFlipped[gatorTailFrame][0], gatorTailFramesFlipped[gatorTailFrame][1]);
            }
            drawSprite(1, relativeX(fixedToInt(objects[entity][0]) + 12), y, 12, height, gatorBodyFrames[0][0], gatorBodyFrames[0][1]);
            return;
        }
        case 3:
        case 10: {
            int segments = objects[entity][2] < 24 ? 1 : (objects[entity][2] < 36 ? 2 : 3);
            y = relativeY(fixedToInt(objects[entity][1]));
            for (int i = 0; i < segments; i++) {
                int snakeX, snakeY;
                // A two-piece actor uses order entries 1 and 2, skipping entry 0. Column 7 equal
                // to 1 repeats entry 1 for every piece. Otherwise entries 0 to segments - 1 are
                // used. snakeSegmentOrder needs at least three entries.
                if (segments == 2) {
                    snakeX = snakeFrames[snakeSegmentOrder[i + 1]][0];
                    snakeY = snakeFrames[snakeSegmentOrder[i + 1]][1];
                } else if (objects[entity][7] == 1) {
                    snakeX = snakeFrames[snakeSegmentOrder[1]][0];
                    snakeY = snakeFrames[snakeSegmentOrder[1]][1];
                } else {
                    snakeX = snakeFrames[snakeSegmentOrder[i]][0];
                    snakeY = snakeFrames[snakeSegmentOrder[i]][1];
                }
                x = relativeX(fixedToInt(objects[entity][0]) + 12 * i);
                height = 12;
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, 12, height, snakeX, snakeY);
            }
            break;
        }
        case 4:
        case 5: {
            y = relativeY(fixedToInt(objects[entity][1]));
            height = 6;
            if (y + height > 136) {
                height = 136 - y;
            }
            // Pieces here are 18 px wide and 6 px tall. Under 36 px of width draws one piece,
            // otherwise two.
            int segments = objects[entity][2] < 36 ? 1 : 2;
            // Facings other than 2 and 3 leave the source at 0, 0.
            if (objects[entity][4] == 2) {
                sourceX = flowFramesLeft[flowFrame][0];
                sourceY = flowFramesLeft[flowFrame][1];
            } else if (objects[entity][4] == 3) {
                sourceX = flowFramesRight[flowFrame][0];
                sourceY = flowFramesRight[flowFrame][1];
            }
            for (int i = 0; i < segments; i++) {
                drawSprite(1, relativeX(fixedToInt(objects[entity][0]) + 18 * i), y, 18, height, sourceX, sourceY);
            }
            break;
        }
        case 6: {
            sourceX = lilyPadFrames[objects[entity][7]][0];
            sourceY = lilyPadFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 7: {
            // A nonzero column 7 takes the frame from groupTurtleDiveFrame, adding 9 for facing 2
            // only while groupTurtleDiveFrame is below 2. Otherwise the frame comes from
            // groupTurtleFrame, always adding 9 for facing 2. Column 8 values other than 0, 1 and 2
            // leave the source at 0, 0.
            int frame = objects[entity][7] != 0 ? (groupTurtleDiveFrame < 2 && objects[entity][4] == 2 ? groupTurtleDiveFrame + 9 : groupTurtleDiveFrame) : (objects[entity][4] == 2 ? groupTurtleFrame + 9 : groupTurtleFrame);
            if (objects[entity][8] == 1) {
                sourceX = turtleFramesAlt[frame][0];
                sourceY = turtleFramesAlt[frame][1];
            } else if (objects[entity][8] == 0) {
                sourceX = turtleFrames[frame][0];
                sourceY = turtleFrames[frame][1];
            } else if (objects[entity][8] == 2) {
                sourceX = turtleFramesExtra[frame][0];
                sourceY = turtleFramesExtra[frame][1];
            }
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 8: {
            sourceX = blinkFrames[blinkPhase][0];
            sourceY = blinkFrames[blinkPhase][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 9: {
            sourceX = snakeFrames[objects[entity][8]][0];
            sourceY = snakeFrames[objects[entity][8]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 11: {
            if (objects[entity][4] == 3) {
                sourceX = bikeFramesReversed[bikeIndex][0];
                sourceY = bikeFramesReversed[bikeIndex][1];
            } else {
                sourceX = bikeFrames[bikeIndex][0];
                sourceY = bikeFrames[bikeIndex][1];
            }
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 12: {
            sourceX = boxFrames[boxFrame][0];
            sourceY = boxFrames[boxFrame][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 13: {
            int frame = objects[entity][7] == 0 ? croakFrame : croakFrameAlt;
            // Frame 4 is stepped back to 3 when pixelsToTilesY of column 1 is 0.
            if (frame == 4 && pixelsToTilesY(objects[entity][1]) == 0) {
                frame--;
            }
            sourceX = croakFrames[frame][0];
            sourceY = croakFrames[frame][1];
            // Each croakFrames row holds source x, source y, width, height and a vertical offset.
            // The offset is added before the screen conversion, so it moves the sprite within the
            // world.
            int offset = croakFrames[frame][4];
            y = relativeY(fixedToInt(objects[entity][1]) + offset);
            x = relativeX(fixedToInt(objects[entity][0]));
            width = croakFrames[frame][2];
            height = croakFrames[frame][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 15: {
            sourceX = snakeFrames[objects[entity][7]][0];
            sourceY = snakeFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 16: {
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, 12, 72);
            return;
        }
        case 17: {
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            // The sprite extends 6 px below the actor's stored height.
            height = objects[entity][3] + 6;
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, 84, 0);
            return;
        }
        case 18: {
            int frameX;
            int frameY;
            // The sign of column 11 picks the frame set. Above zero uses the forward frames, while
            // zero or below uses the backward frames.
            if (fixedToInt(objects[entity][11]) > 0) {
                frameX = sliderFramesForward[objects[entity][8]][0];
                frameY = sliderFramesForward[objects[entity][8]][1];
            } else {
                frameX = sliderFramesBackward[objects[entity][8]][0];
                frameY = sliderFramesBackward[objects[entity][8]][1];
            }
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            // A 24-px-wide actor is drawn as two 12-px halves. The second half's source lies 24 px
            // right of the first, so the sheet does not hold it as one 24-px block.
            if (width == 24) {
                drawSprite(10, x, y, 12, height, frameX, frameY);
                drawSprite(10, x + 12, y, 12, height, frameX + 24, frameY);
                return;
            }
            drawSprite(10, x, y, width, height, frameX, frameY);
            return;
        }
        case 19: {
            y = relativeY(fixedToInt(objects[entity][1]));
            height = 18;
            x = relativeX(fixedToInt(objects[entity][0]));
            // The map is indexed with the x-derived column (times mapStride) and the y-derived
            // row + 1, the cell below. A row outside 0 to mapStride - 1 is treated as tile 16.
            int columnStart = pixelsToTilesX(fixedToInt(objects[entity][0])) * mapStride;
            int rowBelow = pixelsToTilesY(fixedToInt(objects[entity][1])) + 1;
            byte tile = rowBelow > -1 && rowBelow < mapStride ? mapData[columnStart + rowBelow] : 16;
            // Any tile other than 0 to 4 and 10 below the actor cuts the 18-px sprite to 12 px.
            // That includes the out-of-range value 16.
            if (tile != 0 && tile != 1 && tile != 2 && tile != 3 && tile != 4 && tile != 10) {
                height -= 6;
            }
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, 12, height, 60, 0);
            return;
        }
        case 20: {
            sourceX = sinkingPadFrames[objects[entity][7]][0];
            sourceY = sinkingPadFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 21: {
            int imageX, imageY;
            // Column 7 equal to 79 selects trapFrames, and any other value selects trapFramesAlt. Both
            // are indexed by column 8.
            if (objects[entity][7] == 79) {
                imageX = trapFrames[objects[entity][8]][0];
                imageY = trapFrames[objects[entity][8]][1];
            } else {
                imageX = trapFramesAlt[objects[entity][8]][0];
                imageY = trapFramesAlt[objects[entity][8]][1];
            }
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, imageX, imageY);
            return;
        }
        case 22:
        case 23: {
            // Only the four combinations of type 22 or 23 with column 7 of 0 or 1 set a source.
            // Any other column 7 value draws from 0, 0.
            if (objects[entity][6] == 22 && objects[entity][7] == 0) {
                imgX = checkpointFrame[0];
                imgY = checkpointFrame[1];
            } else if (objects[entity][6] == 22 && objects[entity][7] == 1) {
                imgX = checkpointFrameOn[0];
                imgY = checkpointFrameOn[1];
            } else if (objects[entity][6] == 23 && objects[entity][7] == 0) {
                imgX = switchFrame[0];
                imgY = switchFrame[1];
            } else if (objects[entity][6] == 23 && objects[entity][7] == 1) {
                imgX = switchFrameOn[0];
                imgY = switchFrameOn[1];
            }
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, imgX, imgY);
            return;
        }
        case 24: {
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            imgX = crumbleFrames[objects[entity][7]][0];
            imgY = crumbleFrames[objects[entity][7]][1];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, imgX, imgY);
            break;
        }
        case 25: {
            width = objects[entity][2];
            height = objects[entity][3];
            int col = pixelsToTilesX(fixedToInt(objects[entity][0]));
            int row = pixelsToTilesY(fixedToInt(objects[entity][1]));
            // This bound holds only while row + 1 < mapStride, which keeps the lookup inside the
            // same map column instead of spilling into the next one.
            if (col * mapStride + row + 1 < col * mapStride + mapStride) {
                // Tile 16 in the next cell shortens the sprite by 6 px.
                if (mapData[col * mapStride + row + 1] == 16) {
                    height -= 6;
                }
            }
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            // Frames 3 and 4 grow 6 px upward, so y and height change together and the bottom edge
            // stays put.
            if (objects[entity][7] == 3 || objects[entity][7] == 4) {
                y -= 6;
                height += 6;
            }
            sourceX = springFrames[objects[entity][7]][0];
            sourceY = springFrames[objects[entity][7]][1];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 26: {
            sourceX = pickupFrames[objects[entity][7]][0];
            sourceY = pickupFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 27: {
            // Items are drawn before this actor, so anything drawn below lies over them.
            drawCoinSparkles();
            // Columns 2 and 3 are written back from the chosen frame. The stored size therefore
            // follows whichever frame was last drawn, and other code reading the actor sees that
            // size.
            if (animActive) {
                sourceX = frogAnimFrames[animState][0];
                sourceY = frogAnimFrames[animState][1];
                objects[entity][2] = frogAnimFrames[animState][2];
                objects[entity][3] = frogAnimFrames[animState][3];
                drawOffsetX = frogAnimFrames[animState][4];
                drawOffsetY = frogAnimFrames[animState][5];
            } else if (homeReached) {
                sourceX = -1;
                sourceY = -1;
                objects[entity][0] = -20;
                objects[entity][1] = 0;
                objects[entity][2] = 0;
                objects[entity][3] = 0;
            } else {
                if (tongueOut) {
                    objects[entity][2] = tongueFrogFrames[objects[entity][4]][2];
                    objects[entity][3] = tongueFrogFrames[objects[entity][4]][3];
                    sourceX = tongueFrogFrames[objects[entity][4]][0];
                    sourceY = tongueFrogFrames[objects[entity][4]][1];
                    drawOffsetX = tongueFrogFrames[objects[entity][4]][4];
                    drawOffsetY = tongueFrogFrames[objects[entity][4]][5];
                } else {
                    // frogHopSizes and frogHopFrames store frames as pairs. hopPhase indexes the first
                    // value and hopPhase + 1 the second, and no draw offset is applied.
                    objects[entity][2] = frogHopSizes[objects[entity][4]][hopPhase];
                    objects[entity][3] = frogHopSizes[objects[entity][4]][hopPhase + 1];
                    sourceX = frogHopFrames[objects[entity][4]][hopPhase];
                    sourceY = frogHopFrames[objects[entity][4]][hopPhase + 1];
                    drawOffsetX = 0;
                    drawOffsetY = 0;
                }
            }

            x = relativeX(fixedToInt(objects[entity][0]) + drawOffsetX);
            y = relativeY(fixedToInt(objects[entity][1]) + drawOffsetY);
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);

            if (tongueOut) {
                // tongueFrames keeps four values per tongueLength, starting at tongueLength 1: source x,
                // source y, x offset and y offset. For example, tongueLength 2 reads entries 4 to 7.
                // tongueLength must be at least 1 or the index goes negative.
                imgX = tongueFrames[objects[entity][4]][(tongueLength - 1) * 4 + 0];
                imgY = tongueFrames[objects[entity][4]][(tongueLength - 1) * 4 + 1];
                drawOffsetX = tongueFrames[objects[entity][4]][(tongueLength - 1) * 4 + 2];
                drawOffsetY = tongueFrames[objects[entity][4]][(tongueLength - 1) * 4 + 3];
                // The extra strip is tongueLength * 12 px long and placed by facing. Facing 0 ends at
                // the actor's top, 1 starts that far below, 2 starts that far to the right and 3
                // starts that far to the left. Facings outside 0 to 3 reuse the actor's own
                // position and size from the draw above.
                switch (objects[entity][4]) {
                case 0:
                    x = relativeX(fixedToInt(objects[entity][0]) + drawOffsetX);
                    y = relativeY(fixedToInt(objects[entity][1]) - tongueLength * 12 + drawOffsetY);
                    width = 12;
                    height = tongueLength * 12;
                    break;
                case 1:
                    x = relativeX(fixedToInt(objects[entity][0]) + drawOffsetX);
                    y = relativeY(fixedToInt(objects[entity][1]) + tongueLength * 12 + drawOffsetY);
                    width = 12;
                    height = tongueLength * 12;
                    break;
                case 2:
                    x = relativeX(fixedToInt(objects[entity][0]) + tongueLength * 12 + drawOffsetX);
                    y = relativeY(fixedToInt(objects[entity][1]) + drawOffsetY);
                    width = tongueLength * 12;
                    height = 12;
                    break;
                case 3:
                    x = relativeX(fixedToInt(objects[entity][0]) - tongueLength * 12 + drawOffsetX);
                    y = relativeY(fixedToInt(objects[entity][1]) + drawOffsetY);
                    width = tongueLength * 12;
                    height = 12;
                    break;
                }
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, width, height, imgX, imgY);
                return;
            }
            break;
        }
        case 28: {
            // The sprite starts 6 px above the actor and is 18 px tall, so the clip test uses 18
            // directly.
            y = relativeY(fixedToInt(objects[entity][1]) - 6);
            height = 18;
            x = relativeX(fixedToInt(objects[entity][0]));
            if (y + 18 > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, 12, height, 48, 0);
            return;
        }
        case 29: {
            sourceX = critterFrames[objects[entity][7]][0];
            sourceY = critterFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 30: {
            // A column 8 value of 2 draws nothing. A value of 0 uses leverFrames, and any other
            // value uses leverFramesAlt.
            if (objects[entity][8] != 2) {
                if (objects[entity][8] == 0) {
                    sourceX = leverFrames[objects[entity][7]][0];
                    sourceY = leverFrames[objects[entity][7]][1];
                } else {
                    sourceX = leverFramesAlt[objects[entity][7]][0];
                    sourceY = leverFramesAlt[objects[entity][7]][1];
                }
                x = relativeX(fixedToInt(objects[entity][0]));
                y = relativeY(fixedToInt(objects[entity][1]));
                width = objects[entity][2];
                height = objects[entity][3];
                if (y + height > 136) {
                    height = 136 - y;
                }
                drawSprite(1, x, y, width, height, sourceX, sourceY);
                return;
            }
            break;
        }
        case 31:
        case 38: {
            sourceX = walkerFrames[objects[entity][7]][0];
            sourceY = walkerFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            // The 3-px lift is applied after the screen conversion.
            y = relativeY(fixedToInt(objects[entity][1])) - 3;
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 32:
        case 33: {
            // Facing 2 picks the left-hand tables and any other facing the right-hand ones. The
            // type (32 or 33) picks between the truck and bus sets.
            if (objects[entity][4] == 2) {
                if (objects[entity][6] == 32) {
                    sourceX = truckFramesLeft[objects[entity][7]][0];
                    sourceY = truckFramesLeft[objects[entity][7]][1];
                } else {
                    sourceX = busFramesLeft[objects[entity][7]][0];
                    sourceY = busFramesLeft[objects[entity][7]][1];
                }
            } else {
                if (objects[entity][6] == 32) {
                    sourceX = truckFramesRight[objects[entity][7]][0];
                    sourceY = truckFramesRight[objects[entity][7]][1];
                } else {
                    sourceX = busFramesRight[objects[entity][7]][0];
                    sourceY = busFramesRight[objects[entity][7]][1];
                }
            }
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(1, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 34: {
            sourceX = jumperFrames[objects[entity][7]][0];
            sourceY = jumperFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 36: {
            // Only drawn while column 11 equals 1.
            if (objects[entity][11] == 1) {
                x = relativeX(fixedToInt(objects[entity][0]));
                y = relativeY(fixedToInt(objects[entity][1]));
                width = objects[entity][2];
                height = objects[entity][3];
                if (y + height > 136) {
                    height = 136 - y;
                }
                sourceX = fallerFrames[objects[entity][4]][0];
                sourceY = fallerFrames[objects[entity][4]][1];
                // Besides the screen clip, the bottom edge is capped at column 8 + 30 px, compared
                // in fixed point. For example, with column 8 at 100 px, y at 120 px and height 12,
                // the cap is 130. The bottom at 132 passes it, so height becomes 10.
                if (objects[entity][1] + toFixedPoint(height) >= objects[entity][8] - toFixedPoint(6) + toFixedPoint(36)) {
                    height = fixedToInt(objects[entity][8] - toFixedPoint(6) + toFixedPoint(36) - objects[entity][1]);
                }
                // Once y is past the cap the computed height is negative, so it is floored at 0.
                if (height <= 0) {
                    height = 0;
                }
                drawSprite(10, x, y, width, height, sourceX, sourceY);
                return;
            }
            break;
        }
        case 37: {
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = 6;
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            // Column 7 equal to 86 picks source x 84, and any other value picks 90.
            int imageX = objects[entity][7] == 86 ? 84 : 90;
            // Column 8 copies of a 6-px strip are drawn side by side. Zero or less draws nothing.
            for (int i = 0; i < objects[entity][8]; i++) {
                drawSprite(10, x + 6 * i, y, width, height, imageX, 18);
            }
            break;
        }
        case 39: {
            sourceX = bugSprites[objects[entity][7]][0];
            sourceY = bugSprites[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, sourceX, sourceY);
            return;
        }
        case 40: {
            sourceX = flyerFrames[objects[entity][7]][0];
            sourceY = flyerFrames[objects[entity][7]][1];
            x = relativeX(fixedToInt(objects[entity][0]));
            y = relativeY(fixedToInt(objects[entity][1]));
            width = objects[entity][2];
            height = objects[entity][3];
            if (y + height > 136) {
                height = 136 - y;
            }
            drawSprite(10, x, y, width, height, sourceX, sourceY);
            return;
        }
        default:
            break;
        }
    }


	private static void drawEffects()
	{
		for (int i = 0; i < 20; i++)
		{
			if (effects[i][0] != 1)
			{
				continue;
			}

			// An effects slot is drawn only when [0] is 1; [2],[3] hold its position and [5]
			// picks a frogAnimFrames row of {sx, sy, w, h, x offset, y offset}.
			int sx = frogAnimFrames[effects[i][5]][0];
			int sy = frogAnimFrames[effects[i][5]][1];
			int sw = frogAnimFrames[effects[i][5]][2];
			int sh = frogAnimFrames[effects[i][5]][3];
			int sox = frogAnimFrames[effects[i][5]][4];
			int soy = frogAnimFrames[effects[i][5]][5];
			int x = effects[i][2] + sox;
			int y = effects[i][3] + soy;
			int screenY;
			// Cuts the sprite off at y 136 so nothing is drawn over the HUD below it; screenY 130
			// with sh 12 leaves sh 6.
			if ((screenY = relativeY(y)) + sh > 136)
			{
				sh = 136 - screenY;
			}
			drawSprite(1, relativeX(x),
				relativeY(y), sw, sh, sx, sy);
		}
	}

	private static void drawCoinSparkles()
	{
		for (int i = 0; i < 15; i++)
		{
			if (eventQueue[i][0] != 1)
			{
				continue;
			}
			// The 24x24 item cell is moved 6 pixels up and left of its position. Its height is
			// then cut at y 136, like the effects.
			int x = relativeX(eventQueue[i][1] - 6);
			int y = relativeY(eventQueue[i][2]) - 6;
			int sx = sparkleFrames[eventQueue[i][3]][0];
			int sy = sparkleFrames[eventQueue[i][3]][1];
			int sh;
			if ((y + 24) > 136)
			{
				sh = 136 - y;
			}
			else
			{
				sh = 24;
			}
			drawSprite(1, x, y, 24, sh, sx, sy);
		}
	}

	private static void drawHomeSparkle()
	{
		int sx = sparkleFrames[sparkleFrame][0];
		int sy = sparkleFrames[sparkleFrame][1];
		drawSprite(1, relativeX(sparklePosition[0] - 6), sparklePosition[1] - 3,
			24, 24, sx, sy);
	}

	private static void drawHomeFrogs()
	{
		int mask = homeSlotMask;
		int x = relativeX(tilesToPixelsX(9));
		// Bits 0-4 of homeSlotMask each turn on one slot, bit 0 at tile 9 and each next bit 24
		// pixels further left.
		for (int i = 0; i < 5; i++)
		{
			if ((mask & 1) == 1)
			{
				int y = relativeY(tilesToPixelsY(1));
				int sx = frogIcons[homeFrogFrames[i]][0];
				int sy = frogIcons[homeFrogFrames[i]][1];
				// The cell width is used for its height too, so these cells must be square.
				drawSprite(1, x, y,
					frogIcons[homeFrogFrames[i]][2],
					frogIcons[homeFrogFrames[i]][2], sx, sy);
			}
			mask >>= 1;
			x -= 24;
		}
	}

	private static void drawStartBlink()
	{
		// Drawn only while bit value 4 of lifeStartBlinkTimer is set; the actor position is
		// fixed-point and converted before the screen mapping.
		if ((lifeStartBlinkTimer & 4) != 0)
		{
			int x = relativeX(fixedToInt(
				objects[playerIndex][0]));
			int y = relativeY(fixedToInt(
				objects[playerIndex][1]));
			int sx = frogIcons[objects[playerIndex][4]][0];
			int sy = frogIcons[objects[playerIndex][4]][1];
			drawSprite(1, x, y,
				frogIcons[objects[playerIndex][4]][2],
				frogIcons[objects[playerIndex][4]][2],
				sx, sy);
		}
	}

	private static void drawBonusTaken()
	{
		int sx = bonusTakenFrames[bonusTakenFrame][0];
		int sy = bonusTakenFrames[bonusTakenFrame][1];
		drawSprite(1, bonusTakenPosition[0], bonusTakenPosition[1],
			12, 6,
			sx, sy);
	}

	private void drawHudPanel()
	{
		fullRedraw = true;
		if (fullRedraw)
		{
			setClipOffset(0, 0, SCREEN_WIDTH,
				SCREEN_HEIGHT);
			graphics.setColor(0);
			fillRectOffset(hudAnchors[0][0],
				hudAnchors[0][1] - 2 - 2,
				SCREEN_WIDTH,
				SCREEN_HEIGHT - hudAnchors[0][1] - -2 + 5);
		}
		setClipOffset(0, 0, SCREEN_WIDTH,
			SCREEN_HEIGHT);
		graphics.setColor(14425116);
		fillRectOffset(hudAnchors[1][0],
			hudAnchors[1][1] - 2,
			84,
			6);
		graphics.setColor(65286);
		fillRectOffset(hudAnchors[1][0],
			hudAnchors[1][1] - 2,
			fixedToInt(timeBar),
			6);
		// drawnScore keeps the last score drawn, so the digits are redrawn only when the score
		// changes or on a full redraw.
		if ((drawnScore != score) || fullRedraw)
		{
			drawDigits(score, 5,
				hudAnchors[2][0],
				hudAnchors[2][1] - 2);
			drawnScore = score;
		}
		// livesChanged is cleared once the life icons are drawn, so the icons are redrawn only when
		// it is set again or on a full redraw.
		if (livesChanged || fullRedraw)
		{
			if (lives > 0)
			{
				// One icon per spare life
				for (int i = 0; i < lives - 1; i++)
				{
					drawSprite(1, hudAnchors[3][0] + lifeIconRect[2] * i,
						hudAnchors[3][1] - 2,
						lifeIconRect[2],
						lifeIconRect[3],
						lifeIconRect[0],
						lifeIconRect[2]);
				}
			}
			livesChanged = false;
		}
		fullRedraw = false;
	}

	private static void drawLevelBanner()
	{
		// Width is the label less 11 plus the level digits, one large digit (24) or two at a
		// 21-pixel step (42); with the 78-wide label and one digit that is 91, so x = 66 - 45 =
		// 21.
		int buttonW = buttonRects[0][2] - 11;
		if (currentLevel > 9)
		{
			buttonW += 42;
		}
		else
		{
			buttonW += 24;
		}
		drawSprite(3,
			SCREEN_WIDTH / 2 - buttonW / 2,
			hudAnchors[0][1] / 2 - buttonRects[0][3] / 2,
			buttonRects[0][2],
			buttonRects[0][3],
			buttonRects[0][0],
			buttonRects[0][1]);
		drawNumber(3, currentLevel,
			SCREEN_WIDTH / 2 - buttonW / 2 + buttonRects[0][2],
			hudAnchors[0][1] / 2 - bigDigitRects[0][3] / 2,
			0);
	}

	private static void drawGameOverBanner()
	{
		int buttonW = buttonRects[2][2] +
			buttonRects[3][2];
		drawSprite(3, (SCREEN_WIDTH / 2) - buttonW / 2,
			hudAnchors[0][1] / 2 - buttonRects[2][3] / 2,
			buttonRects[2][2],
			buttonRects[2][3],
			buttonRects[2][0],
			buttonRects[2][1]);
		drawSprite(3, (SCREEN_WIDTH / 2) - buttonW / 2 + buttonRects[2][2],
			hudAnchors[0][1] / 2 - buttonRects[2][3] / 2,
			buttonRects[3][2],
			buttonRects[3][3],
			buttonRects[3][0],
			buttonRects[3][1]);
	}

	private static void drawLevelClearBanner()
	{
		drawSprite(3,
			(SCREEN_WIDTH / 2) - buttonRects[0][2] / 2,
			hudAnchors[0][1] / 2 - buttonRects[0][3],
			buttonRects[0][2],
			buttonRects[0][3],
			buttonRects[0][0],
			buttonRects[0][1]);
		drawSprite(3,
			(SCREEN_WIDTH / 2) - buttonRects[1][2] / 2,
			hudAnchors[0][1] / 2,
			buttonRects[1][2],
			buttonRects[1][3],
			buttonRects[1][0],
			buttonRects[1][1]);
	}

	private static void drawTimeLeftBanner()
	{
		// Label width plus one or two small digits (12 or 24) and a 3-pixel gap; the number starts
		// 3 pixels right of the label.
		int buttonW = buttonRects[5][2];
		if (timeTicksLeft > 9)
		{
			buttonW += 24;
		}
		else
		{
			buttonW += 12;
		}
		buttonW += 3;
		int x = (SCREEN_WIDTH / 2) - buttonW / 2;
		int y = hudAnchors[0][1] / 2 - buttonRects[5][3] / 2;
		drawSprite(3, x, y,
			buttonRects[5][2],
			buttonRects[5][3],
			buttonRects[5][0],
			buttonRects[5][1]);
		int numberX = x + (buttonRects[5][2] + 3);
		drawNumber(3, timeTicksLeft,
			numberX, y, 1);
	}

	private static void drawGameCompleteBanner()
	{
		int x = (SCREEN_WIDTH / 2) - (buttonRects[5][2] +
			menuTextRects[15][2] + 3) / 2;
		drawSprite(3, x,
			hudAnchors[0][1] / 2 - buttonRects[5][3] / 2,
			buttonRects[5][2],
			buttonRects[5][3],
			buttonRects[5][0],
			buttonRects[5][1]);
		drawSprite(3, x + (buttonRects[5][2] + 3),
			hudAnchors[0][1] / 2 - menuTextRects[15][3] / 2,
			menuTextRects[15][2],
			menuTextRects[15][3],
			menuTextRects[15][0],
			menuTextRects[15][1]);
	}

	private void drawScrollIndicator()
	{
		drawSmallTextCenter("Scroll",
			SCREEN_WIDTH / 2,
			64);
		// Arrows blink
		if ((scrollBlink & 4) == 0)
		{
			return;
		}
		int arrowW = buttonRects[6][2];
		int arrowH = buttonRects[6][3];
		int arrowX = buttonRects[6][0];
		int arrowY = buttonRects[6][1];
		drawSprite(3, (SCREEN_WIDTH / 2) - (arrowW / 2), 3,
			arrowW, arrowH, arrowX, arrowY);
		arrowW = buttonRects[7][2];
		arrowH = buttonRects[7][3];
		arrowX = buttonRects[7][0];
		arrowY = buttonRects[7][1];
		drawSprite(3, (SCREEN_WIDTH / 2) - (arrowW / 2), 136 - arrowH,
			arrowW, arrowH, arrowX, arrowY);
		// Side arrows appear only when the level is wider than the screen and can scroll sideways.
		if (levelWidth > SCREEN_WIDTH)
		{
			arrowW = buttonRects[8][2];
			arrowH = buttonRects[8][3];
			arrowX = buttonRects[8][0];
			arrowY = buttonRects[8][1];
			drawSprite(3, SCREEN_WIDTH - arrowW - arrowW / 2, 56 + arrowH,
				arrowW, arrowH, arrowX, arrowY);
			arrowW = buttonRects[9][2];
			arrowH = buttonRects[9][3];
			arrowX = buttonRects[9][0];
			arrowY = buttonRects[9][1];
			drawSprite(3, arrowW / 2, 56 + arrowH,
				arrowW, arrowH, arrowX, arrowY);
		}
	}

	/**
	 * Sets cumulative line bounds: section k covers help lines [bound k, bound k+1). For level 1
	 * they are 0,3,6,11,16,20,23,29, so section 0 is lines 0-2. Levels other than 1, 4 and 7 keep
	 * the previous bounds.
	 */
	private static void layoutLines()
	{
		// All revealed counts and section states are reset so every section starts unseen.
		for (int i = 0; i < 7; i++)
		{
			tutorialLinesShown[i] = 0;
		}
		for (int i = 0; i < 7; i++)
		{
			tutorialSectionState[i] = 0;
		}
		if (currentLevel == 1)
		{
			line1Start = 0;
			line1End = line1Start + 3;
			line2End = line1End + 3;
			line3End = line2End + 5;
			line4End = line3End + 5;
			line5End = line4End + 4;
			line6End = line5End + 3;
			line7End = line6End + 6;
		}
		if (currentLevel == 4)
		{
			line1Start = 0;
			line1End = line1Start + 6;
			line2End = line1End + 5;
			line3End = line2End + 3;
			line4End = line3End + 6;
			line5End = line4End + 6;
			line6End = line5End + 2;
			line7End = line6End + 4;
			return;
		}
		if (currentLevel == 7)
		{
			line1Start = 0;
			line1End = line1Start + 6;
			line2End = line1End + 6;
			line3End = line2End + 4;
			line4End = line3End + 5;
			line5End = line4End + 3;
			line6End = line5End + 4;
			line7End = line6End + 6;
		}
	}

	private void drawPendingLine()
	{
		boolean found = false;
		int section = 0;
		int lineEnd = 0;
		int start = 0;

		// Sections are shown strictly in order; the first not yet marked 1 (done) is picked.
		if (!lifeStarting && !gamePaused && !lookMode && !homeReached)
		{
			if (tutorialSectionState[0] != 1)
			{
				lineEnd = line1End;
				start = line1Start;
				found = true;
				section = 0;
			}
			else if (tutorialSectionState[1] != 1)
			{
				lineEnd = line2End;
				start = line1End;
				found = true;
				section = 1;
			}
			else if (tutorialSectionState[2] != 1)
			{
				lineEnd = line3End;
				start = line2End;
				found = true;
				section = 2;
			}
			else if (tutorialSectionState[3] != 1)
			{
				lineEnd = line4End;
				start = line3End;
				found = true;
				section = 3;
			}
			else if (tutorialSectionState[4] != 1)
			{
				lineEnd = line5End;
				start = line4End;
				found = true;
				section = 4;
			}
			else if (tutorialSectionState[5] != 1)
			{
				lineEnd = line6End;
				start = line5End;
				found = true;
				section = 5;
			}
			else if (tutorialSectionState[6] != 1)
			{
				lineEnd = line7End;
				start = line6End;
				found = true;
				section = 6;
			}
			if (found)
			{
				// One extra row is kept for the prompt line: a 3-line section gives 4*12+4 = 52
				// pixels, drawn from y 68 - 26 = 42.
				int boxHeight = (lineEnd - start + 1) * 12 + 4;
				drawTextBox(68 - boxHeight / 2,
					120,
					boxHeight, section);
				return;
			}
			// Reached only when all seven sections are done.
			tutorialActive = false;
		}
	}

	/**
	 * Moves a section from 2 (showing) to 1 (done) once all its lines are revealed. The
	 * index-to-bounds mapping must match drawTextBox.
	 */
	private static void updateLineStates()
	{
		for (int i = 0; i < 7; i++)
		{
			if (tutorialSectionState[i] == 2)
			{
				int start;
				int end;
				switch (i)
				{
					case 1:
						start = line1End;
						end = line2End;
						break;
					case 2:
						start = line2End;
						end = line3End;
						break;
					case 3:
						start = line3End;
						end = line4End;
						break;
					case 4:
						start = line4End;
						end = line5End;
						break;
					case 5:
						start = line5End;
						end = line6End;
						break;
					case 6:
						start = line6End;
						end = line7End;
						break;
					default:
						start = line1Start;
						end = line1End;
						break;
				}
				if (tutorialLinesShown[i] == (end - start))
				{
					tutorialSectionState[i] = 1;
				}
			}
		}
	}

	private void drawTextBox(int boxY, int boxWidth, int boxHeight, int section)
	{
		int start;
		int end;
		switch (section)
		{
			case 1:
				start = line1End;
				end = line2End;
				break;
			case 2:
				start = line2End;
				end = line3End;
				break;
			case 3:
				start = line3End;
				end = line4End;
				break;
			case 4:
				start = line4End;
				end = line5End;
				break;
			case 5:
				start = line5End;
				end = line6End;
				break;
			case 6:
				start = line6End;
				end = line7End;
				break;
			default:
				start = line1Start;
				end = line1End;
				break;
		}
		tutorialSectionState[section] = 2;
		drawFramedBox((SCREEN_WIDTH - boxWidth) / 2, boxY,
			boxWidth, boxHeight);
		// With no delay left, every remaining line of the section is revealed at once.
		if (textDelay == 0)
		{
			while ((start + tutorialLinesShown[section]) < end)
			{
				tutorialLinesShown[section]++;
			}
			textDelay = 0;
		}
		else
		{
			textDelay--;
		}
		// Revealed lines are drawn first, then the prompt on the next row.
		for (int i = 0; i <= tutorialLinesShown[section]; i++)
		{
			if (i == tutorialLinesShown[section])
			{
				drawSmallTextCenter("[Press any key]", SCREEN_WIDTH / 2,
					boxY + 4 + i * 12);
				break;
			}
			// Only levels 1, 4 and 7 have help text; other levels draw the prompt alone.
			if (currentLevel == 1)
			{
				drawSmallTextCenter(helpLinesSet1[start + i],
					SCREEN_WIDTH / 2,
					boxY + 4 + i * 12);
			}
			else if (currentLevel == 4)
			{
				drawSmallTextCenter(helpLinesSet4[start +
					i], SCREEN_WIDTH / 2,
					boxY + 4 + i * 12);
			}
			else if (currentLevel == 7)
			{
				drawSmallTextCenter(helpLinesSet7[
					start + i], SCREEN_WIDTH / 2,
					boxY + 4 + i * 12);
			}
		}
	}

	/**
	 * Each border side is tiled with its sheet cell and the last tile is cropped at the box edge.
	 * Cell sizes must be above 0, or the tiling loops never end.
	 */
	private void drawFramedBox(int x, int y, int w, int h)
	{
		graphics.setColor(0);
		setClipOffset(x, y, w, h);
		fillRectOffset(x, y, w, h);
		// Left side
		for (int row = 0; row < h;
			row += borderRects[0][3])
		{
			// Left and right tiles stick out by a quarter of their width; top and bottom tiles are
			// centred on the edge line.
			int sx = x - borderRects[0][2] / 4;
			int sy = y + row;
			int sw = borderRects[0][2];
			int sh = borderRects[0][3];
			int cx = borderRects[0][0];
			int cy = borderRects[0][1];
			if ((sy + sh) > (y + h))
			{
				sh -= ((sy + sh) - (y + h));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Right side
		for (int row = 0; row < h;
			row += borderRects[1][3])
		{
			int sx = x + (w - borderRects[1][2]) +
				borderRects[1][2] / 4;
			int sy = y + row;
			int sw = borderRects[1][2];
			int sh = borderRects[1][3];
			int cx = borderRects[1][0];
			int cy = borderRects[1][1];
			if ((sy + sh) > (y + h))
			{
				sh -= ((sy + sh) - (y + h));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Top side
		for (int col = 0; col < w;
			col += borderRects[2][2])
		{
			int sx = x + col;
			int sy = y - borderRects[2][3] / 2;
			int sw = borderRects[2][2];
			int sh = borderRects[2][3];
			int cx = borderRects[2][0];
			int cy = borderRects[2][1];
			if ((sx + sw) > (x + w))
			{
				sw -= ((sx + sw) - (x + w));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Bottom side
		for (int col = 0; col < w;
			col += borderRects[3][2])
		{
			int sx = x + col;
			int sy = (y + h) - borderRects[3][3] / 2;
			int sw = borderRects[3][2];
			int sh = borderRects[3][3];
			int cx = borderRects[3][0];
			int cy = borderRects[3][1];
			if ((sx + sw) > (x + w))
			{
				sw -= ((sx + sw) - (x + w));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Corners
		drawBorderPiece(5, x - borderRects[5][2] / 4,
			y - borderRects[5][3] / 2);
		drawBorderPiece(7, x - borderRects[7][2] / 4,
			(y + h) - borderRects[7][3] / 2);
		drawBorderPiece(4, x + (w - borderRects[4][2]) + borderRects[4][2] / 4,
			y - borderRects[4][3] / 2);
		drawBorderPiece(6, x + (w - borderRects[6][2]) + borderRects[6][2] / 4,
			(y + h) - borderRects[6][3] / 2);
	}

	private static void drawBorderPiece(int index, int x, int y)
	{
		drawSprite(9, x, y,
			borderRects[index][2],
			borderRects[index][3],
			borderRects[index][0],
			borderRects[index][1]);
	}

	private void drawTitleBackground()
	{
		graphics.setClip(0, 0, getWidth(), getHeight());
		graphics.drawImage(images[2], 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void drawLoadingScreen(int step, int total)
	{
		graphics.setColor(16777215);
		fillRectOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		drawSmallTextCenter("Now Loading ...", 66, 76);
		showProgress(step, total);
	}

	private static void drawProgressBar(int x, int y, int w, int h)
	{
		// barMax is raised to at least 1 so the division cannot be by zero, and the value is
		// capped so the fill never passes w.
		barMax = Math.max(barMax, 1);
		barValue = Math.min(barValue, barMax);
		int lw = w * barValue / barMax;
		int rw = w - lw;
		int rd = h / 2;
		graphics.setColor(barBackColor);
		fillRoundRectOffset(x + lw, y, rw, h, rd, rd);
		graphics.setColor(barFillColor);
		fillRoundRectOffset(x, y, lw, h, rd, rd);
	}

	private void drawGradientBar(int x, int y, int w, int h)
	{
		int grayLevel = 77;
		setClipOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		graphics.setColor(makeGray(77));
		fillRoundRectOffset(x, y, w, h, h / 2, h / 2);
		// Five rings step inwards, each 22 grey levels lighter (77 up to 187). From 99x12 the bar
		// ends at 87x1, so step 3 of 6 fills 87*3/6 = 43 pixels.
		for (int i = 0; ((i < 5) && (h >= 2)); i++)
		{
			x++;
			y++;
			w -= 2;
			h -= 2;
			grayLevel += 22;
			graphics.setColor(makeGray(grayLevel));
			drawRoundRectOffset(x, y, w, h, h / 2, h / 2);
		}
		x++;
		y++;
		w -= 2;
		h -= 2;
		// When the inner height reaches 0 it is kept at 1 and moved up one pixel so the bar is
		// still seen.
		if (h < 1)
		{
			h = 1;
			y--;
		}
		drawProgressBar(x, y, w, h);
	}

	/**
	 * val must be 0-255; 77 gives 0x4D4D4D.
	 */
	private static int makeGray(int val)
	{
		return (val << 16) | (val << 8) | val;
	}

	private void showProgress(int step, int full)
	{
		barBackColor = makeGray(55);
		barFillColor = 65286;
		barValue = step;
		barMax = full;
		drawGradientBar(16, 88, 99, 12);
	}

	private static void clearScreen()
	{
		graphics.setColor(0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	public final synchronized void paint(Graphics g)
	{
		graphics = g;
		switch (screenState)
		{
			case MENU_SCREEN:
				drawMainMenu();
				break;

			case HELP_SCREEN:
				if( helpPage == 7 )
					setSoftKeyLabels ("Back", "Done");
				else
					setSoftKeyLabels ("Back", "Next");

				drawHelp();
				break;

			case ABOUT_SCREEN:
				if( aboutPage == 6 )
					setSoftKeyLabels ("Back", "Done");
				else
					setSoftKeyLabels ("Back", "Next");

				drawAboutScreen();
				break;

			case QUIT_SCREEN:
				showExitPrompt();
				break;

			case GAME_SCREEN:
				drawGame();
				break;

			case INTRO_SCREEN:
				graphics.setColor(0xffffff);
				fillRectOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				graphics.drawImage(images[11], getWidth() / 2 + graphics.getTranslateX(), getHeight() / 2 - graphics.getTranslateY(), Graphics.HCENTER | Graphics.VCENTER);
				break;

			case SPLASH_SCREEN:
				clearScreen();
				drawSprite(KONAMI_LOGO, 20, 69, 132, 160, 0, 0);
				break;

			case LOAD_IMGS:
				drawLoadingScreen(loadStep, 6);
				break;

			case GAME_LOAD_IMGS:
				drawLoadingScreen(gameLoadStep, 5);
				break;

			case MSG_EXIT:
				drawGame();
				drawQuitDialog();
				break;

			default:
				break;
		}

		// frameCount wraps to 0 once it passes frameCountMax.
		frameCount++;
		if (frameCount > frameCountMax)
			frameCount = 0;

		// Black out the area outside the game screen
		if (offsetX > 0 || offsetY > 0)
		{
			graphics.setColor(0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			if (offsetX > 0)
			{
				graphics.fillRect(0, 0, offsetX, screenHeight);
				graphics.fillRect(offsetX + SCREEN_WIDTH, 0, offsetX,
					screenHeight);
			}
			if (offsetY > 0)
			{
				graphics.fillRect(0, 0, screenWidth, offsetY);
				graphics.fillRect(0, offsetY + SCREEN_HEIGHT,
					screenWidth, screenHeight);
			}
		}
		// Soft keys are drawn last so the margin fill cannot cover them.
		drawSoftKeys();
	}

	private static void drawNumber(int spriteIndex, int value, int x, int y,
		int mode)
	{
		// Digit count follows the value's size; the digits are then drawn from least significant,
		// right to left. Expects value >= 0, since value % 10 indexes the digit tables.
		int digitCount = 0;
		if ((value >= 0) && (value < 10))
		{
			digitCount++;
		}
		else if (value < 100)
		{
			digitCount += 2;
		}
		else if (value < 1000)
		{
			digitCount += 3;
		}
		else if (value < 100000)
		{
			digitCount += 4;
		}
		else
		{
			digitCount += 5;
		}
		for (int i = (digitCount - 1); i >= 0; i--)
		{
			int digit = value % 10;
			int sw;
			int sh;
			int sx;
			int sy;
			if (mode == 0)
			{
				sw = bigDigitRects[digit][2];
				sh = bigDigitRects[digit][3];
				sx = bigDigitRects[digit][0];
				sy = bigDigitRects[digit][1];
			}
			else
			{
				sw = smallDigitRects[digit][2];
				sh = smallDigitRects[digit][3];
				sx = smallDigitRects[digit][0];
				sy = smallDigitRects[digit][1];
			}
			// Each digit steps sw - 3 pixels, so neighbours overlap by 3; two large digits sit at
			// x and x + 21.
			drawSprite(spriteIndex,
				x + i * (sw - 3), y, sw,
				sh, sx, sy);
			value /= 10;
		}
		setClipOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	private static void drawDigits(int score,
		int digitCount, int x, int y)
	{
		// Always draws exactly digitCount digits from right to left, so 420 with digitCount 5 shows
		// as 00420 and any higher digits are dropped.
		for (int i = (digitCount - 1); i >= 0; i--)
		{
			int digit = score % 10;
			drawSprite(8,
				x + i * 6, y, 6,
				12, digitFrames[digit], 0);
			score /= 10;
		}
		// Resets the clip to the whole game area after the per-digit clips.
		setClipOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Draws one sw x sh cell of sheet images[index] whose top-left on the sheet is (sx, sy) at
	 * game position (x, y); the whole sheet is drawn, and the clip keeps only that cell.
	 */
	private static void drawSprite(int index, int x, int y, int sw, int sh,
		int sx, int sy)
	{
		x += offsetX;
		y += offsetY;
		// The clip is clamped at the screen's top-left edge: x = -5 with sw = 24 gives a clip at 0
		// that is 19 wide, and a cell wholly off the left gets width 0.
		graphics.setClip(Math.max(x, 0), Math.max(y, 0),
			Math.max(0, sw + Math.min(x, 0)), Math.max(0, sh + Math.min(y, 0)));
		// Placing the sheet origin at (x - sx, y - sy) lands sheet point (sx, sy) on (x, y).
		graphics.drawImage(images[index], x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
		// The full clip is restored so later plain Graphics calls are not cut to this cell.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Coordinates are in game space; the offset shifts them onto the real display.
	 */
	private static void fillRectOffset(int x, int y, int w, int h)
	{
		graphics.fillRect(x + offsetX, y + offsetY, w, h);
	}

	private static void fillRoundRectOffset(int x, int y, int w, int h, int arcW, int arcH)
	{
		graphics.fillRoundRect(x + offsetX, y + offsetY, w, h, arcW, arcH);
	}


    /**
     * Coordinates are shifted by the drawing origin; width and height are not.
     */
    private static void drawRoundRectOffset(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x + offsetX, y + offsetY, width, height, arcWidth, arcHeight);
    }
    private static void setClipOffset(int x, int y, int width, int height) {
        graphics.setClip(x + offsetX, y + offsetY, width, height);
    }

    // -------------------------------------------------------------------------
    // Bitmap font text helpers
    // -------------------------------------------------------------------------

    private static void drawSmallTextLeft(String s, int x, int y) {
        // A size of -1 selects the bitmap font.
        drawTextLeft(-1, x, y, s);
    }

    private static void drawSmallTextCenter(String s, int x, int y) {
        drawTextCenter(-1, x, y, s);
    }

    private static void drawSmallTextRight(String s, int x, int y) {
        drawTextRight(-1, x, y, s);
    }

    private static void drawSpriteRegion(int page, int x, int y, int srcX, int srcY, int w, int h) {
        drawSprite(page, x, y, w, h, srcX, srcY);
    }

    // -------------------------------------------------------------------------
    // Random number utilities
    // -------------------------------------------------------------------------

    private static int randomBelow(int n) {
        // n must be positive; 0 throws ArithmeticException.
        return absValue(random.nextInt()) % n;
    }

    private int randomInRange(int low, int high) {
        // Both ends are inclusive: low 2, high 5 gives a span of 4 and results 2 to 5.
        return low + randomBelow(high + 1 - low);
    }
    // -------------------------------------------------------------------------
    // Fixed-point helpers (12 fractional bits)
    // -------------------------------------------------------------------------

// Fixed-point: fixed → int
    private static int fixedToInt(int nFixed) {
        // Arithmetic shift rounds toward minus infinity: 6144 (1.5) gives 1, but -1 gives -1, not
        // 0.
        return nFixed >> 12;
    }

// Fixed-point: int → fixed
    private static int intToFixed(int n) {
        return n << 12;
    }

    /**
     * Same as intToFixed: 3 becomes 12288.
     */
    private static int toFixedPoint(int a) {
        return intToFixed(a);
    }

// Fixed-point divide: (numerator * 4096) / denominator
    private static int fixedDivide(int numerator, int denominator) {
        // numerator is shifted before dividing so the quotient keeps 12 fractional bits;
        // fixedDivide(1, 2) = 2048 = 0.5. |numerator| of 2^19 or more overflows the shift, and
        // denominator of 0 throws ArithmeticException.
        return (numerator << 12) / denominator;
    }

// -------------------------------------------------------------------------
// Utility: max / abs
// -------------------------------------------------------------------------
    private static int max(int x, int y) {
        // On a tie x is returned.
        return y > x ? y : x;
    }

    private static int absValue(int value) {
        return value < 0 ? -value : value;
    }

// Square root of a fixed-point value, ten Newton iterations
    private static int fixedSqrt(long x1) {
        // Arguments are 12-bit fixed point; + binds tighter than >>, so the first guess is (x1 +
        // 1.0) / 2, and x1 << 12 makes sqrt(x2) come out in the same format. Example: 4.0 (16384)
        // starts at 10240 and goes 8396, 8194, 8192 = 2.0. An input of 0 returns 2, because each
        // step only halves the starting 2048.
        long k = x1 + 4096 >> 1;
        long x2 = x1 << 12;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        k = k + x2 / k >> 1;
        return (int) k;
    }

    // -------------------------------------------------------------------------
    // String / text drawing primitives
    // -------------------------------------------------------------------------

    private static int textLength(String s) {
        return s.length();
    }

    private static int charAtIndex(String s, int index) {
        return s.charAt(index);
    }

    private static int indexOfChar(String s, int ch) {
        return s.indexOf(ch);
    }

    private static int drawWrappedText(int x, int y, String text, boolean drawChars) {
        // Bitmap font on image page 9 with 8 by 8 cells.
        return drawWrappedTextScaled(x, y, text, drawChars, 8, 8, 9);
    }

// Draws (or only measures) text in the bitmap font and returns the widest line's width.
// Glyph rows on the sheet: 0 digits, 1 a-m, 2 n-z, 3 A-M, 4 N-Z, 5-7 punctuation.
    private static int drawWrappedTextScaled(int x, int y, String text, boolean drawChars, int cellW, int cellH, int pageIdx) {
        int x0 = x;     // saved left margin
        int maxWidth = 0;

        int charCount = textLength(text);

        for (int pos = 0; pos < charCount; pos++) {
            int ch = charAtIndex(text, pos);

            int offset = 0;
            int rowOffset = 0;
            int page = pageIdx;
            int w = cellW;     // default advance = cell width

            if (48 <= ch && ch <= 57) {
                offset = w * (ch - 48);
            } else if (97 <= ch && ch <= 122) {
                if (ch < 110) {
                    offset = w * (ch - 97);
                    rowOffset = cellH;
                } else {
                    // Lowercase splits at 'n' across two rows; 'q' is column 3, so x 24, y 16.
                    offset = w * (ch - 110);
                    rowOffset = cellH * 2;
                }
            } else if (65 <= ch && ch <= 90) {
                if (ch < 78) {
                    offset = w * (ch - 65);
                    rowOffset = cellH * 3;
                } else {
                    offset = w * (ch - 78);
                    rowOffset = cellH * 4;
                }
            } // Space: not drawn, narrower advance
            else if (32 == ch) {
                page = 0;
                w -= 4;
            } else if (indexOfChar("+-=<>[];:,.!?", ch) >= 0) {
                // Column is the character's index in the string times the cell width. '.' is index
                // 10, so it is taken from x 80 on row 40 with 8-pixel cells.
                offset = w * indexOfChar("+-=<>[];:,.!?", ch);
                rowOffset = cellH * 5;
            } else if (indexOfChar("#$%&*()_|{}'\"", ch) >= 0) {
                offset = w * indexOfChar("#$%&*()_|{}'\"", ch);
                rowOffset = cellH * 6;
            } else if (indexOfChar("\\/~^`@", ch) >= 0) {
                offset = w * indexOfChar("\\/~^`@", ch);
                rowOffset = cellH * 7;
            } // Tab: not drawn, four cells wide
            else if (9 == ch) {
                page = 0;
                w *= 4;
            } // Newline: back to the left margin, one cell lower
            else if (10 == ch) {
                page = 0;
                // Width of the finished line is recorded before x is reset, so the widest line
                // wins.
                maxWidth = max(maxWidth, x - x0);
                // Set one cell left because the advance below runs for the newline too. With
                // 8-pixel cells the next line starts at x0 - 1.
                x = x0 - w;
                y += cellH;
            } else {
                page = 0;
            }

            // Only glyph rows use a page above 0. Space, tab, newline and unknown characters move
            // the pen but draw nothing.
            if (drawChars && page > 0) {
                drawSpriteRegion(page, x, y, offset, rowOffset, w, cellH);
            }

            // Glyphs advance 7/8 of their cell, so neighbours overlap by one pixel. With 8-pixel
            // cells a letter moves 7, a space 3, a tab 28. The returned width is the sum of
            // advances, so "Hi" measures 14.
            x += w * 7 / 8;
        }

        maxWidth = max(maxWidth, x - x0);
        return maxWidth;
    }

    /**
     * Size 8 maps to the bold small system font in getFont.
     */
    private static int getDefaultSize() {
        return 8;
    }

// A negative size means the bitmap font, otherwise a system font
    private static int textWidth(int fontSize, String text) {
        int width = 0;

        // Null text measures 0.
        if (null != text) {
            if (fontSize < 0) {
                // Bitmap font: measure without drawing
                width = drawWrappedText(0, 0, text, false);
            } else {
                // MIDP font: use stringWidth
                Font font = getFont(fontSize);
                width = font.stringWidth(text);
            }
        }

        return width;
    }

// Sizes 7 and 8 fall back to 3, 6 to 5;
//   5 → system, bold, large
//   4 → system, bold, medium
//   3 → system, bold, small
//  else → system, plain, small
    private static Font getFont(int size) {
        if (8 == size) {
            return getFont(3);
        }
        if (7 == size) {
            return getFont(3);
        }
        if (6 == size) {
            return getFont(5);
        }
        if (5 == size) {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        }
        if (4 == size) {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        if (3 == size) {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        } else {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
    }

// Text colour:
//   6 → 0xEEDD00 (yellow)
//   7 → 0xEE0011 (red)
//   8 → 0x1155BB (blue)
//   else → 0xAAAAAA (grey)
    private static int getFontColor(int size) {
        if (6 == size) {
            return 15654144;
        }
        if (7 == size) {
            return 15597585;
        }
        if (8 == size) {
            return 1136059;
        } else {
            return 11184810;
        }
    }

// align: 0 = left, 1 = centred, 2 = right
    private static int drawTextAligned(int size, int x, int y, String text, int align) {
        int width = 0;

        if (size < 0) {
            // Bitmap font path
            if (0 == align) {
                width = drawWrappedText(x, y, text, true);
            } else if (1 == align) {
                // Centred: measure, then draw shifted left by half the width
                width = drawWrappedText(x, y, text, false);
                // Bitmap text is centred by measuring first: a width of 14 draws from x - 7.
                width = drawWrappedText(x - width / 2, y, text, true);
            } else {
                // Right-aligned: measure, then draw shifted left by the width
                int w = drawWrappedText(x, y, text, false);
                width = drawWrappedText(x - w, y, text, true);
            }
        } else {
            Font font = getFont(size);
            int color = getFontColor(size);

            // Clip is reset to the whole 132 by 160 area first, so a clip left by earlier drawing
            // cannot cut the text.
            setClipOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            graphics.setFont(font);

            // Black copy first, coloured text one pixel down-right on top
            graphics.setColor(0);
            if (0 == align) {
                graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(color);
                graphics.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            } else if (1 == align) {
                graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
                graphics.setColor(color);
                graphics.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.drawString(text, x, y, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(color);
                graphics.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.RIGHT);
            }

            width = font.stringWidth(text);
        }

        return width;
    }

    private static int drawTextLeft(int size, int x, int y, String text) {
        return drawTextAligned(size, x, y, text, 0);
    }

    private static int drawTextCenter(int size, int x, int y, String text) {
        return drawTextAligned(size, x, y, text, 1);
    }

    private static int drawTextRight(int size, int x, int y, String text) {
        return drawTextAligned(size, x, y, text, 2);
    }



    // -------------------------------------------------------------------------
    // Leaves the pause state and restarts sound
    // -------------------------------------------------------------------------
    private void resumeGame() {
        gamePaused = false;
        queuedTrack0 = false;
        queueStageTrack();
        // If the next track cannot be queued, playMusic is used instead.
        boolean ok = playQueuedTrack();
        if (!ok) {
            System.out.println("csl fail");
            playMusic();
        } else {
            System.out.println("csl started");
        }
        setSoftKeyLabels("", "Pause");
    }

    // -------------------------------------------------------------------------
    // Soft key handling for each screen
    // -------------------------------------------------------------------------
    private void handleSoftKey(int keyCode) {
        switch (screenState) {
            case HELP_SCREEN:
                // Help pages: the left soft key steps back, the right one forward; leaving returns
                // to the menu or the paused game
                if (keyCode == KEY_SOFT_LEFT) {
                    // helpPage runs 0 to 7. Going back from 0 or forward from 7 leaves the
                    // help screen and resets it to 0, so the next visit starts on the first page.
                    if (helpPage > 0) {
                        helpPage--;
                    } else {
                        helpPage = 0;
                        // When help was opened from the paused game, closing it returns to the
                        // game screen rather than the menu.
                        if (gamePaused) {
                            repaintPending = true;
                            screenState = GAME_SCREEN;
                            setSoftKeyLabels("", "Resume");
                        } else {
                            screenState = MENU_SCREEN;
                            setSoftKeyLabels("", "Select");
                        }
                    }
                } else if (helpPage < 7) {
                    helpPage++;
                } else {
                    helpPage = 0;
                    if (gamePaused) {
                        repaintPending = true;
                        screenState = GAME_SCREEN;
                        setSoftKeyLabels("", "Resume");
                    } else {
                        screenState = MENU_SCREEN;
                        setSoftKeyLabels("", "Select");
                    }
                }
                break;

            case ABOUT_SCREEN:
                // About pages: navigate pages, go back
                if (keyCode == KEY_SOFT_LEFT) {
                    // About pages run 0 to 6 and reset to 0 on leaving.
                    if (aboutPage > 0) {
                        aboutPage--;
                    } else {
                        aboutPage = 0;
                        screenState = MENU_SCREEN;
                        setSoftKeyLabels("", "Select");
                    }
                } else if (aboutPage < 6) {
                    aboutPage++;
                } else {
                    aboutPage = 0;
                    screenState = MENU_SCREEN;
                    setSoftKeyLabels("", "Select");
                }
                break;
            case MSG_EXIT:
                if (keyCode == KEY_SOFT_RIGHT) {
                    screenState = GAME_SCREEN;
                    setSoftKeyLabels("", "Resume");
                    menuCursor = MENU_PLAY;
                    return;
                }
                break;

            case MENU_SCREEN:
                // Main menu: the right soft key activates the highlighted entry
                if (keyCode == KEY_SOFT_RIGHT) {
                    switch (menuCursor) {
                        case MENU_PLAY:
                            menuCursor = MENU_PLAY;
                            startGame();
                            break;

                        case MENU_LEVEL:
                            // Level select: increment level (cycling)
                            if (currentLevel < maxLevel) {
                                currentLevel++;
                            } else {
                                currentLevel = 1;
                            }
                            break;

                        case MENU_SOUND:
                            // Toggle sound
                            soundOn = !soundOn;
                            // The new sound setting is saved before the player is started or
                            // released.
                            saveSettings();
                            if (soundOn) {
                                playMusic();
                                queuedTrack0 = true;
                            } else {
                                releasePlayer();
                                soundOn = false;
                            }
                            break;

                        case MENU_HELP:
                            // Help
                            screenState = HELP_SCREEN;
                            setSoftKeyLabels("Back", "Next");
                            break;

                        case MENU_ABOUT:
                            // About
                            screenState = ABOUT_SCREEN;
                            setSoftKeyLabels("Back", "Next");
                            break;

                        case MENU_EXIT:
                            // Exit → confirm dialog
                            screenState = QUIT_SCREEN;
                            setSoftKeyLabels("No", "Yes");
                            break;

                        case MENU_BUY_NOW:
                            // Buy Now → same confirm dialog
                            screenState = QUIT_SCREEN;
                            setSoftKeyLabels("No", "Yes");
                            break;
                    }
                    return;
                }
                break;
            case QUIT_SCREEN:
                // Confirm exit dialog
                if (keyCode == KEY_SOFT_LEFT) {
                    // No → go back to menu
                    screenState = MENU_SCREEN;
                    setSoftKeyLabels("", "Select");
                }
                if (keyCode == KEY_SOFT_RIGHT) {
                    // Yes → notify the MIDlet and flag the exit
                    midlet.endDemo();
                    exitConfirm = true;
                }
                
                break;

            case GAME_SCREEN:
                // In game: the right soft key toggles pause
                if (finishedFlag) 
                    break; /* out */
                if (gameOver) 
                    return;    
                if (keyCode == KEY_SOFT_RIGHT) {
                    gamePaused = !gamePaused;
                    if (gamePaused) {
                        stopMusic();
                        setSoftKeyLabels("", "Resume");
                    } else {
                        // Resuming goes through resumeGame, which also clears gamePaused
                        // again.
                        resumeGame();
                    }
                    // Redrawn so the panel reflects the new pause state at once.
                    drawHudPanel();
                } 
                break;

                    
        }
    }

    // -------------------------------------------------------------------------
    // Draws the soft key labels; in game they get a black backing first
    // -------------------------------------------------------------------------
    private void drawSoftKeys() {
        if (rightSoftLabel != null && rightSoftLabel != "") {
            // In game, each label's half of the bottom strip from y 148 is blacked out first, so
            // the text is not drawn over play graphics.
            if (screenState == GAME_SCREEN || screenState == MSG_EXIT) {

                graphics.setColor(0);
                setClipOffset(66, 148, 66, 160);
                fillRectOffset(66, 148, 66, 160);
            }
            // Right label is right-aligned at x 126, left label starts at x 3.
            drawSmallTextRight(rightSoftLabel, 126, 148);
        }
        if (leftSoftLabel != null && leftSoftLabel != "") {
            if (screenState == GAME_SCREEN || screenState == MSG_EXIT) {
                graphics.setColor(0);
                setClipOffset(0, 148, 66, 160);
                fillRectOffset(0, 148, 66, 160);
            }
            drawSmallTextLeft(leftSoftLabel, 3, 148);
        }
        
    }

    
}

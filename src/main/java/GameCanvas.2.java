import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable
{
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

private static final int DEFAULT_SCREEN_WIDTH = 132;
private static final int DEFAULT_SCREEN_HEIGHT = 160;

private static final int KONAMI_LOGO = 4;
private static final int IA_X = 0;

static int frameCounter = 0;
public byte menuCursor = 0;
/**
 * FIRE switches on menuCursor using the MENU_* constants, while LEFT/RIGHT compare label text.
 * Order and text must both match.
 */
public String [] menuLabels = { "Play","Level","Sound","Help","About","Exit","Buy Now"};
/**
 * Order must match the PAUSE_MENU_* constants.
 */
public String [] pauseMenuItems = {"Resume","Sound","Help","Main Menu"};
static int[][] labelRects = {{0, 0, 78, 24}, {84, 0, 66, 24}, {0, 24, 72, 24}, {72, 24, 60, 24}, {48, 168, 39, 12},
        {120, 72, 27, 12}, {120, 168, 12, 12}, {132, 168, 12, 12}, {108, 168, 12, 12}, {96, 168, 12, 12}};
static int[][] iconRects = {{0, 48, 24, 24}, {24, 48, 24, 24}, {48, 48, 24, 24}, {72, 48, 24, 24}, {96, 48, 24, 24},
        {0, 72, 24, 24}, {24, 72, 24, 24}, {48, 72, 24, 24}, {72, 72, 24, 24}, {96, 72, 24, 24}};
static int[][] digitRects = {{60, 132, 12, 12}, {72, 132, 12, 12}, {84, 132, 12, 12}, {96, 132, 12, 12}, {108, 132, 12, 12},
        {120, 132, 12, 12}, {132, 132, 12, 12}, {144, 132, 12, 12}, {0, 144, 12, 12}, {12, 144, 12, 12}};
static int[] laneSpeeds;
static int[] laneDirections;
static int[] laneTypes;
static String[] musicTrackNames;
static int[][] laneObjects;
static int[][] objectRects;
static int[][] objectFrames;
static int[][] levelData;
static int[] objectSpeeds;
static int[] objectTimers;
static int[][] enemyData;
static int[][] bonusData;
static int[][] homeSlots;
static int[][] effectData;
static int[] scoreTable;
static int[][] littleFrogData;
static int[][] cageData;
static int[][] prizeData;
static int[][] bulletData;
static int[][] animationData;
static int[] frogState;
static int[][] checkpointData;
static int[][] layerData;
static Frogger25th game;
static Graphics graphics;
static RecordStore recordStore;
static Player musicPlayer;
static Image[] images;
Image[] creditImages;

static int offsetX;
static int offsetY;
static int screenWidth;
static int screenHeight;
static int screenState;
static boolean soundOn;
static byte[] saveData;
static int selectedIndex;
static int fadeStep;
static int frameCount;

// Requests for the music tracks 0 to 7, served by queueNextTrack()
static boolean classicMode, evolutionMode, paused, gameOver, paused2, helpShown, aboutShown, queuedTrack7;
static int difficulty;
static int viewX;
static int viewY;
static int[][] actors;
static int playerIndex;
static boolean finishedFlag;
static int backdropIndex;
static int[][] buttonRects;
static int stageCount;
static int maxLevel, currentLevel;
static int score;
static int bonusCounter;
static int eventTimer;
static boolean inputLocked;
static boolean gamePaused;
static int checkpointStage;
static int currentAnimation;
static boolean levelComplete;
static boolean fullRedraw;
static int animationPeriod;
static int aboutPage;
static int helpPage;
static int controlMode;
static boolean prizesVisible;
static int[] angleTable;
static boolean finished;
static long splashStartTime;
static boolean introStarted;
static int loadStep;
static int gameLoadStep;
static int introTicks;
DataInputStream inputStream;
static int currentTrack;
String exitPrompt = "Exit?";
/**
 * Index 0 leaves to the main menu, index 1 resumes the game.
 */
String [] exitOptions = { "Yes","No" };
String pausedText = "Paused";
int anchorIndex;
boolean exitRequested = false;
boolean interrupted = false;
int creditsScroll = 0;
boolean resumed = false;

private void showExitPrompt()
{
selectedIndex = -1;
frameCount = getDefaultSize();
textWidth(selectedIndex, "Exit?");
// This places the prompt one text line above the vertical centre, e.g. 80-12 = 68.
fadeStep = (DEFAULT_SCREEN_HEIGHT/2) - getDefaultSize();
drawPromptBox();
drawTextCenter(selectedIndex, DEFAULT_SCREEN_WIDTH >> 1, fadeStep, exitPrompt);
}

private void showPauseMenu()
{
selectedIndex = -1;
frameCount = getDefaultSize();
// The box and the arrow are both sized from this widest text.
int widthMaxText = textWidth(selectedIndex, "Sound <OFF>"); // Widest entry of the menu
fadeStep = 40;
// There is a 24 px margin either side, and the height covers the title, a gap line, four items and
// one spare line. A 12 px line gives (4+3)*12+6 = 90.
drawFramedBox(
(DEFAULT_SCREEN_WIDTH - widthMaxText)/2 - 24,
fadeStep - 6,
widthMaxText + 48,
(pauseMenuItems.length+3)*frameCount + 6
);
drawTextCenter(selectedIndex, DEFAULT_SCREEN_WIDTH >> 1, fadeStep , pausedText);
fadeStep += frameCount*2;
for ( int i=0; i < pauseMenuItems.length; i++)
{
	if (pauseMenuItems[i].equals("Sound"))
			{
                            drawTextCenter(selectedIndex,
                                    DEFAULT_SCREEN_WIDTH >> 1,
                                    fadeStep,
                                    pauseMenuItems[i]+" "+(soundOn? "<ON>":"<OFF>"));
                        }
                        else
                        {
                            drawTextCenter(selectedIndex, DEFAULT_SCREEN_WIDTH >> 1, fadeStep, pauseMenuItems[i]);
                        }
	if (i==menuCursor) drawMenuArrow((DEFAULT_SCREEN_WIDTH-widthMaxText)/2, fadeStep-2);
	fadeStep+=frameCount;
}
}

public GameCanvas (Frogger25th g)
{
setFullScreenMode(true);
game = g;
graphics = null;

screenWidth = getWidth();
screenHeight = getHeight();
selectedIndex = -1;
// These offsets centre the 132x160 layout and are negative on smaller screens. A 176x208 screen
// gives 22, 24.
offsetX =  (screenWidth - DEFAULT_SCREEN_WIDTH)/2;
offsetY =  (screenHeight - DEFAULT_SCREEN_HEIGHT)/2;
screenState = INITIAL;
try
{
        images[KONAMI_LOGO] = Image.createImage("/konami_logo.png");
}
    catch (Exception e)
    {
    }

currentAnimation=0;
animationPeriod=10;
aboutPage=0;
helpPage=0;
}

public final void run()
{
long startTime = System.currentTimeMillis();

while(!exitRequested)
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
loadIntroImages();
break;

case GAME_LOAD_IMGS:
loadGameStageImages();
break;
}

anchorIndex = actors[playerIndex][IA_X];

repaint();
// Blocks until the frame is painted, so each update is drawn before the next one.
serviceRepaints();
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
final void handleVisibility(int restart)
{
if(restart==1)
{
    // Hidden while the stage loads: pending requests for tracks 3 to 7 are dropped.
    if (screenState==GAME_LOAD_IMGS)
    {
        interrupted = true;
        gameOver = paused2 = helpShown = aboutShown = queuedTrack7 = false;
    }
    else if (screenState==GAME_SCREEN)
    {
        interrupted = true;
        // Hidden in game: the pending request for track 0 is dropped.
        classicMode = false;
    }
    else
    {
        stopMusic();
    }
}
else if(restart==0)
{
    resumed = true;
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
	      handleKey(keyCode);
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
if (soundOn) {playMusic(); classicMode=true;}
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

if (soundOn) {playMusic(); classicMode=true;}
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
     classicMode=true;
     }
    else
    {
    stopMusic();
    soundOn=false;
    }
    break;

    case MENU_HELP:
    screenState=HELP_SCREEN;
    showMessage("Back", "Next");
    break;

    case MENU_ABOUT:
    screenState=ABOUT_SCREEN;
    showMessage("Back", "Next");
    break;

    case MENU_EXIT:
    screenState=QUIT_SCREEN;
    showMessage("No","Yes");
    break;

    case MENU_BUY_NOW:
    game.endDemo();
    exitRequested = true;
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
    resumed = true;
    showMessage("", "Resume");
}
else
{
screenState = MENU_SCREEN;
showMessage("", "Select");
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
showMessage("", "Select");
break;

case GAME_SCREEN:
if(!finishedFlag)
{
// Every in-game key is dropped while input is locked.
if (inputLocked) return;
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
showMessage("Back", "Next");
break;

case PAUSE_MENU_MAIN:
screenState=MSG_EXIT;
showMessage("", "Back");
menuCursor=0;
break;
}
}
else if(keyCode==KEY_POUND)
{
gamePaused=false;
showMessage("", "Pause");
playMusic();
}
}
else
{
    // With controlMode other than 0, keys are dropped while prizes are shown.
    if(controlMode == 0)
	{
        handleGameKey(keyCode);
    }
    else if(!prizesVisible)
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
finished=false;
score=0;
startMenu();
break;

case 1: // Resume Game....
screenState=GAME_SCREEN;
showMessage("", "Resume");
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
 * frameCounter. Values are cast to byte, so anything above 127 reads back negative and is clamped
 * by applySettings. The store is deleted first so it holds a single record.
 */
static void saveSettings()
{
clearSaveData();
if (soundOn) { saveData[0]=(byte)(1);}
else { saveData[0]=(byte)(2);}

saveData[1]=(byte)(maxLevel);
saveData[2]=(byte)(currentLevel);
saveData[3]=(byte)(frameCounter);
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

frameCounter=saveData[3];
if (frameCounter<=0) {frameCounter=0;}
}
}

private static void clearSaveData()
{
for (int i= 0; i<saveData.length; i++)
saveData[i] = 0;
}

private static void releaseImagesExcept(int imgIndexExp)
{
// Slots 0 to 12 are cleared, except the one given.
for( int i=0; i< 13 ; ++i )
if( i != imgIndexExp)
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

// A currentTrack of -1 means no track is selected.
if(!soundOn || currentTrack==-1)
    return;

try
{
if (musicPlayer != null) { releasePlayer();}

musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/"+ musicTrackNames[currentTrack] +".mid"), "audio/midi");
musicPlayer.realize();
musicPlayer.prefetch();
// Tracks 1 and 2 play once; the others loop forever (-1).
if(currentTrack==1 || currentTrack==2)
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
    currentTrack=track;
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
private static void playPendingTrack()
{
// Difficulty 0 to 7 requests tracks 3, 4, 5, 6, 7, 6, 4, 5. Any other value requests nothing.
switch (difficulty)
{
case 0:
gameOver=true;
break;
case 1:
paused2=true;
break;
case 2:
helpShown=true;
break;
case 3:
aboutShown=true;
break;
case 4:
queuedTrack7=true;
break;
case 5:
aboutShown=true;
break;
case 6:
paused2=true;
break;
case 7:
helpShown=true;
break;
}
}

private static void initButtonPositions()
{
buttonRects[0][0] = 0;
buttonRects[0][1] = 136;
// Button 1 sits 18 px to the right of levelData[0][2].
buttonRects[1][0] = levelData[0][2]+12+6;
buttonRects[1][1] = 138;
buttonRects[2][0] = 6;
buttonRects[2][1] = 138;
buttonRects[3][0] = 3;
buttonRects[3][1] = 146;
}

private void openStageStream()
{
inputStream = null;
try
{
inputStream = new DataInputStream(getClass().getResourceAsStream("/stages.bin"));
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
value = inputStream.readByte();
} catch (Exception ex) {}
return value;
}

private static int relativeX(int x)
{
return x - scrollPixels(viewX);
}

private static int relativeY(int y)
{
return y - scrollPixels(viewY);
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
private boolean queueNextTrack()
{
// Requests are served in fixed order, lowest track first, one per call. Other set flags wait for
// later calls.
if (classicMode) { classicMode = false; playTrack(0); }
else if (evolutionMode) { evolutionMode = false; playTrack(1); }
else if (paused) { paused = false; playTrack(2); }
else if (gameOver) { gameOver = false; playTrack(3); }
else if (paused2) { paused2 = false; playTrack(4); }
else if (helpShown) { helpShown = false; playTrack(5); }
else if (aboutShown) { aboutShown = false; playTrack(6); }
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
showMessage("", "");
}

private void startGame()
{
eventTimer = 0;
bonusCounter = 0;
gameLoadStep = 0;
releasePlayer();
screenState = GAME_LOAD_IMGS;
showMessage("", "");
creditsScroll = 0;
}

// Loads one group of menu images per frame
private void loadIntroImages()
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
images[4] = Image.createImage("/konami_logo.png");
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
// loadStep is not advanced here; finishIntroLoading must change screenState or this step repeats
// every frame.
finishIntroLoading();
break;
}
// An exception skips the step increment, so the same step is retried next frame.
System.gc();
} catch (Exception ex) {}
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
initStage();
// The background is picked by difficulty, e.g. 3 gives /bckgrnd_03_00.png. Only 0 to 9 keep the
// two-digit pattern.
images[0] = Image.createImage("/bckgrnd_0" + difficulty + "_00.png");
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
showMessage("", "Pause");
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
initButtonPositions();

gamePaused = false;
levelComplete = false;
soundOn = false;
maxLevel = 1;
currentLevel = 1;
score = 0;
eventTimer = 0;
bonusCounter = 0;
checkpointStage = 5;
loadGameImages();

// soundOn is still false here, so playTrack prepares a requested track without starting it.
queueNextTrack();

// Stored settings override the defaults set above.
loadSettings();

  // A stored frameCounter of 3 or more ends the demo at start-up.
  if (frameCounter>=3)
  {
    game.endDemo();
    exitRequested = true;
  }

    buildRampTable();
}

private static void buildRampTable()
{
int val = 0;
// Entry i holds i times one tenth of fixed-point 1, for i from 0 to 99.
int inc = toFixedPoint(1) / 10;

for (int i = 0; i < 100; ++i)
{
angleTable[i] = val;
val += inc;
}
}

private static int scaledRamp(int val)
{
// |val| indexes the table, so it must be below 100. The result keeps the sign and is scaled by
// 12/16, e.g. 160 gives 120.
int result = angleTable[absValue(val)];

if (val < 0) {
result = -result;
}
return result*12/16;
}

private static int rampValue(int val) { return toFixedPoint(val);}

}

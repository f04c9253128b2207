import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that draws every screen into a fixed 132x160 game area, shifted by offsetX/offsetY on
 * larger displays; nearly all state is static and shared by the draw helpers.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	static final int SCREEN_WIDTH = 132;
	static final int SCREEN_HEIGHT = 160;

	static int LEFT_EDGE = 0;
	public byte menu_cursor = 0;
	public String[] mainMenuLabels =
	{"Play", "Level", "Sound", "Help", "About", "Exit", "Buy Now"};
	public String[] pauseMenuItems =
	{"Resume", "Sound", "Help", "Main Menu"};

	// Sprite sheet rectangles: {x, y, width, height}
	static int[][] menuTextRects =
	{
		{0, 0, 78, 24},
		{84, 0, 66, 24},
		{0, 24, 72, 24},
		{72, 24, 60, 24},
		{48, 168, 39, 12},
		{120, 72, 27, 12},
		{120, 168, 12, 12},
		{132, 168, 12, 12},
		{108, 168, 12, 12},
		{96, 168, 12, 12}
	};

	// Large digit sprites 0-9: {x, y, width, height}
	static int[][] buttonRects =
	{
		{0, 48, 24, 24},
		{24, 48, 24, 24},
		{48, 48, 24, 24},
		{72, 48, 24, 24},
		{96, 48, 24, 24},
		{0, 72, 24, 24},
		{24, 72, 24, 24},
		{48, 72, 24, 24},
		{72, 72, 24, 24},
		{96, 72, 24, 24}
	};

	// Small digit sprites 0-9: {x, y, width, height}
	static int[][] smallDigitRects =
	{
		{60, 132, 12, 12},
		{72, 132, 12, 12},
		{84, 132, 12, 12},
		{96, 132, 12, 12},
		{108, 132, 12, 12},
		{120, 132, 12, 12},
		{132, 132, 12, 12},
		{144, 132, 12, 12},
		{0, 144, 12, 12},
		{12, 144, 12, 12}
	};

	static int[][] texcol_x_Ri;
	static int[] texcol_x_Digits;
	static int[] texcol_x_Frog;
	static int[][] texcol_x_BotB;
	static int[][] texpreset_Tlon;
	static int[][] tileRects;
	static int[][] texpreset_Trts;
	static int[][] cursorRects;
	static String[] helpTxtSet1;
	static String[] helpTxtSet4;
	static String[] helpTxtSet7;
	static int[][] frameRects;
	static int[][] offsetTable;
	static String[] textLines;
	static int[][] borderSides_rects;
	static Frogger25th game;
	static Graphics graphics;
	static RecordStore recordStore;
	static Random random;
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
	static int optionIndex;
	static boolean optionFlag;
	static int[][] actors;
	static int playerIndex;
	static int[] animPhases;
	static boolean animFlagB;
	static int[][] clipRects;
	static int frog_curLevel;
	static int score;
	static int lives;
	static int abilityMask;
	static int energy;
	static int levelBottom;
	static boolean isBusy;
	static int blinkCount;
	static int[] itemPosition;
	static int cursorIndex;
	static int[] cursorPosition;
	static boolean exitRequested;
	static boolean frogAlive;
	static int scrollBlink;
	static int bonusFlags;
	static int frameCount;
	int keyHeld;
	boolean allowInput;
	static boolean fullRedraw;
	static int frameCountMax;
	static int creditsHoldTicks;
	static int menuCursor2;
	static int levelWidth;
	static int[][] effectTable2;
	static int[][] eventQueue;
	static int textDelay;
	static int[] frogColumns;                  // Help text lines revealed per section
	static int[] frogRows;                     // Help text section state (1 = done, 2 = showing)
	static boolean finished;
	// Help text line boundaries of the current level's sections
	static int frogAlpha;
	static int frogSpriteIndex;
	static int frogSpriteOffset;
	static int frogSpriteDelay;
	static int line4End;
	static int line5End;
	static int dialogSelection;
	static int dialogSelectionMax;
	static int loadStep;
	static int gameLoadStep;
	static int barBackColor;
	static int barFillColor;
	static int barValue;
	static int barMax;

	private static void drawVehicles()
	{
		for (int i = 0; i < 20; i++)
		{
			if (effectTable2[i][0] != 1)
			{
				continue;
			}

			// An effectTable2 slot is drawn only when [0] is 1; [2],[3] hold its position and [5]
			// picks a texcol_x_Ri row of {sx, sy, w, h, x offset, y offset}.
			int sx = texcol_x_Ri[effectTable2[i][5]][0];
			int sy = texcol_x_Ri[effectTable2[i][5]][1];
			int sw = texcol_x_Ri[effectTable2[i][5]][2];
			int sh = texcol_x_Ri[effectTable2[i][5]][3];
			int sox = texcol_x_Ri[effectTable2[i][5]][4];
			int soy = texcol_x_Ri[effectTable2[i][5]][5];
			int x = effectTable2[i][2] + sox;
			int y = effectTable2[i][3] + soy;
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

	private static void drawItems()
	{
		for (int i = 0; i < 15; i++)
		{
			if (eventQueue[i][0] != 1)
			{
				continue;
			}
			// The 24x24 item cell is moved 6 pixels up and left of its position. Its height is
			// then cut at y 136, like the vehicles.
			int x = relativeX(eventQueue[i][1] - 6);
			int y = relativeY(eventQueue[i][2]) - 6;
			int sx = texpreset_Trts[eventQueue[i][3]][0];
			int sy = texpreset_Trts[eventQueue[i][3]][1];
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

	private static void drawSelectedItem()
	{
		int sx = texpreset_Trts[blinkCount][0];
		int sy = texpreset_Trts[blinkCount][1];
		int y = itemPosition[1] - 3;
		drawSprite(1, relativeX(itemPosition[0] - 6), y,
			24, 24, sx, sy);
	}

	private static void drawBonusSlots()
	{
		int mask = abilityMask;
		int x = relativeX(tilesToPixels(9));
		// Bits 0-4 of abilityMask each turn on one slot, bit 0 at tile 9 and each next bit 24
		// pixels further left.
		for (int i = 0; i < 5; i++)
		{
			if ((mask & 1) == 1)
			{
				int y = relativeY(cellsToPixels(1));
				int sx = texcol_x_BotB[animPhases[i]][0];
				int sy = texcol_x_BotB[animPhases[i]][1];
				// The cell width is used for its height too, so these cells must be square.
				drawSprite(1, x, y,
					texcol_x_BotB[animPhases[i]][2],
					texcol_x_BotB[animPhases[i]][2], sx, sy);
			}
			mask >>= 1;
			x -= 24;
		}
	}

	private static void drawLaneEntry()
	{
		// Drawn only while bit value 4 of bonusFlags is set; the actor position is fixed-point and
		// converted before the screen mapping.
		if ((bonusFlags & 4) != 0)
		{
			int x = relativeX(fixedToInt(
				actors[playerIndex][0]));
			int y = relativeY(fixedToInt(
				actors[playerIndex][1]));
			int sx = texcol_x_BotB[actors[playerIndex][4]][0];
			int sy = texcol_x_BotB[actors[playerIndex][4]][1];
			drawSprite(1, x, y,
				texcol_x_BotB[actors[playerIndex][4]][2],
				texcol_x_BotB[actors[playerIndex][4]][2],
				sx, sy);
		}
	}

	private static void drawCursor()
	{
		int sx = cursorRects[cursorIndex][0];
		int sy = cursorRects[cursorIndex][1];
		int y = cursorPosition[1];
		drawSprite(1, cursorPosition[0], y,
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
			fillRectOffset(clipRects[0][0],
				clipRects[0][1] - 2 - 2,
				SCREEN_WIDTH,
				SCREEN_HEIGHT - clipRects[0][1] - -2 + 5);
		}
		setClipOffset(0, 0, SCREEN_WIDTH,
			SCREEN_HEIGHT);
		graphics.setColor(14425116);
		fillRectOffset(clipRects[1][0],
			clipRects[1][1] - 2,
			84,
			6);
		graphics.setColor(65286);
		fillRectOffset(clipRects[1][0],
			clipRects[1][1] - 2,
			fixedToInt(energy),
			6);
		// keyHeld keeps the last score drawn, so the digits are redrawn only when the score
		// changes or on a full redraw.
		if ((keyHeld != score) || fullRedraw)
		{
			drawDigits(score, 5,
				clipRects[2][0],
				clipRects[2][1] - 2);
			keyHeld = score;
		}
		// allowInput is cleared once the life icons are drawn, so the icons are redrawn only when
		// it is set again or on a full redraw.
		if (allowInput || fullRedraw)
		{
			if (lives > 0)
			{
				// One icon per spare life
				for (int i = 0; i < lives - 1; i++)
				{
					drawSprite(1, clipRects[3][0] + texcol_x_Frog[2] * i,
						clipRects[3][1] - 2,
						texcol_x_Frog[2],
						texcol_x_Frog[3],
						texcol_x_Frog[0],
						texcol_x_Frog[2]);
				}
			}
			allowInput = false;
		}
		fullRedraw = false;
	}

	private static void drawFirstButton()
	{
		// Width is the label less 11 plus the level digits, one large digit (24) or two at a
		// 21-pixel step (42); with the 78-wide label and one digit that is 91, so x = 66 - 45 =
		// 21.
		int buttonW = menuTextRects[0][2] - 11;
		if (frog_curLevel > 9)
		{
			buttonW += 42;
		}
		else
		{
			buttonW += 24;
		}
		drawSprite(3,
			SCREEN_WIDTH / 2 - buttonW / 2,
			clipRects[0][1] / 2 - menuTextRects[0][3] / 2,
			menuTextRects[0][2],
			menuTextRects[0][3],
			menuTextRects[0][0],
			menuTextRects[0][1]);
		drawNumber(3, frog_curLevel,
			SCREEN_WIDTH / 2 - buttonW / 2 + menuTextRects[0][2],
			clipRects[0][1] / 2 - buttonRects[0][3] / 2,
			0);
	}

	private static void drawSoundHelpButtons()
	{
		int buttonW = menuTextRects[2][2] +
			menuTextRects[3][2];
		drawSprite(3, (SCREEN_WIDTH / 2) - buttonW / 2,
			clipRects[0][1] / 2 - menuTextRects[2][3] / 2,
			menuTextRects[2][2],
			menuTextRects[2][3],
			menuTextRects[2][0],
			menuTextRects[2][1]);
		drawSprite(3, (SCREEN_WIDTH / 2) - buttonW / 2 + menuTextRects[2][2],
			clipRects[0][1] / 2 - menuTextRects[2][3] / 2,
			menuTextRects[3][2],
			menuTextRects[3][3],
			menuTextRects[3][0],
			menuTextRects[3][1]);
	}

	private static void drawPlayLevelButtons()
	{
		drawSprite(3,
			(SCREEN_WIDTH / 2) - menuTextRects[0][2] / 2,
			clipRects[0][1] / 2 - menuTextRects[0][3],
			menuTextRects[0][2],
			menuTextRects[0][3],
			menuTextRects[0][0],
			menuTextRects[0][1]);
		drawSprite(3,
			(SCREEN_WIDTH / 2) - menuTextRects[1][2] / 2,
			clipRects[0][1] / 2,
			menuTextRects[1][2],
			menuTextRects[1][3],
			menuTextRects[1][0],
			menuTextRects[1][1]);
	}

	private static void drawScoreButton()
	{
		// Label width plus one or two small digits (12 or 24) and a 3-pixel gap; the number starts
		// 3 pixels right of the label.
		int buttonW = menuTextRects[5][2];
		if (levelBottom > 9)
		{
			buttonW += 24;
		}
		else
		{
			buttonW += 12;
		}
		buttonW += 3;
		int x = (SCREEN_WIDTH / 2) - buttonW / 2;
		int y = clipRects[0][1] / 2 - menuTextRects[5][3] / 2;
		drawSprite(3, x, y,
			menuTextRects[5][2],
			menuTextRects[5][3],
			menuTextRects[5][0],
			menuTextRects[5][1]);
		int buttonNum = x + (menuTextRects[5][2] + 3);
		drawNumber(3, levelBottom,
			buttonNum, y, 1);
	}

	private static void drawExitBuyButtons()
	{
		int x = (SCREEN_WIDTH / 2) - (menuTextRects[5][2] +
			spriteRects[15][2] + 3) / 2;
		drawSprite(3, x,
			clipRects[0][1] / 2 - menuTextRects[5][3] / 2,
			menuTextRects[5][2],
			menuTextRects[5][3],
			menuTextRects[5][0],
			menuTextRects[5][1]);
		drawSprite(3, x + (menuTextRects[5][2] + 3),
			clipRects[0][1] / 2 - spriteRects[15][3] / 2,
			spriteRects[15][2],
			spriteRects[15][3],
			spriteRects[15][0],
			spriteRects[15][1]);
	}

	private void drawScrollMenu()
	{
		drawSmallTextCenter("Scroll",
			SCREEN_WIDTH / 2,
			64);
		// Arrows blink
		if ((scrollBlink & 4) == 0)
		{
			return;
		}
		int arrowW = menuTextRects[6][2];
		int arrowH = menuTextRects[6][3];
		int arrowX = menuTextRects[6][0];
		int arrowY = menuTextRects[6][1];
		int rightX = (SCREEN_WIDTH / 2) - (arrowW / 2);
		drawSprite(3, rightX, 3,
			arrowW, arrowH, arrowX, arrowY);
		arrowW = menuTextRects[7][2];
		arrowH = menuTextRects[7][3];
		arrowX = menuTextRects[7][0];
		arrowY = menuTextRects[7][1];
		drawSprite(3, (SCREEN_WIDTH / 2) - (arrowW / 2), 136 - arrowH,
			arrowW, arrowH, arrowX, arrowY);
		// Side arrows appear only when the level is wider than the screen and can scroll sideways.
		if (levelWidth > SCREEN_WIDTH)
		{
			arrowW = menuTextRects[8][2];
			arrowH = menuTextRects[8][3];
			arrowX = menuTextRects[8][0];
			arrowY = menuTextRects[8][1];
			drawSprite(3, SCREEN_WIDTH - arrowW - arrowW / 2, 56 + arrowH,
				arrowW, arrowH, arrowX, arrowY);
			arrowW = menuTextRects[9][2];
			arrowH = menuTextRects[9][3];
			arrowX = menuTextRects[9][0];
			arrowY = menuTextRects[9][1];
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
			frogColumns[i] = 0;
		}
		for (int i = 0; i < 7; i++)
		{
			frogRows[i] = 0;
		}
		if (frog_curLevel == 1)
		{
			frogAlpha = 0;
			frogSpriteIndex = frogAlpha + 3;
			frogSpriteOffset = frogSpriteIndex + 3;
			frogSpriteDelay = frogSpriteOffset + 5;
			line4End = frogSpriteDelay + 5;
			line5End = line4End + 4;
			dialogSelection = line5End + 3;
			dialogSelectionMax = dialogSelection + 6;
		}
		if (frog_curLevel == 4)
		{
			frogAlpha = 0;
			frogSpriteIndex = frogAlpha + 6;
			frogSpriteOffset = frogSpriteIndex + 5;
			frogSpriteDelay = frogSpriteOffset + 3;
			line4End = frogSpriteDelay + 6;
			line5End = line4End + 6;
			dialogSelection = line5End + 2;
			dialogSelectionMax = dialogSelection + 4;
			return;
		}
		if (frog_curLevel == 7)
		{
			frogAlpha = 0;
			frogSpriteIndex = frogAlpha + 6;
			frogSpriteOffset = frogSpriteIndex + 6;
			frogSpriteDelay = frogSpriteOffset + 4;
			line4End = frogSpriteDelay + 5;
			line5End = line4End + 3;
			dialogSelection = line5End + 4;
			dialogSelectionMax = dialogSelection + 6;
		}
	}

	private void drawPendingLine()
	{
		boolean found = false;
		int state = 0;
		int lineEnd = 0;
		int start = 0;

		// Sections are shown strictly in order; the first not yet marked 1 (done) is picked.
		if (!isBusy && !exitRequested && !frogAlive && !animFlagB)
		{
			if (frogRows[0] != 1)
			{
				lineEnd = frogSpriteIndex;
				start = frogAlpha;
				found = true;
				state = 0;
			}
			else if (frogRows[1] != 1)
			{
				lineEnd = frogSpriteOffset;
				start = frogSpriteIndex;
				found = true;
				state = 1;
			}
			else if (frogRows[2] != 1)
			{
				lineEnd = frogSpriteDelay;
				start = frogSpriteOffset;
				found = true;
				state = 2;
			}
			else if (frogRows[3] != 1)
			{
				lineEnd = line4End;
				start = frogSpriteDelay;
				found = true;
				state = 3;
			}
			else if (frogRows[4] != 1)
			{
				lineEnd = line5End;
				start = line4End;
				found = true;
				state = 4;
			}
			else if (frogRows[5] != 1)
			{
				lineEnd = dialogSelection;
				start = line5End;
				found = true;
				state = 5;
			}
			else if (frogRows[6] != 1)
			{
				lineEnd = dialogSelectionMax;
				start = dialogSelection;
				found = true;
				state = 6;
			}
			if (found)
			{
				// One extra row is kept for the prompt line: a 3-line section gives 4*12+4 = 52
				// pixels, drawn from y 68 - 26 = 42.
				int lineH = (lineEnd - start + 1) * 12 + 4;
				drawTextBox(68 - lineH / 2,
					120,
					lineH, state);
				return;
			}
			// Reached only when all seven sections are done.
			finished = false;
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
			if (frogRows[i] == 2)
			{
				int start;
				int end;
				switch (i)
				{
					case 1:
						start = frogSpriteIndex;
						end = frogSpriteOffset;
						break;
					case 2:
						start = frogSpriteOffset;
						end = frogSpriteDelay;
						break;
					case 3:
						start = frogSpriteDelay;
						end = line4End;
						break;
					case 4:
						start = line4End;
						end = line5End;
						break;
					case 5:
						start = line5End;
						end = dialogSelection;
						break;
					case 6:
						start = dialogSelection;
						end = dialogSelectionMax;
						break;
					default:
						start = frogAlpha;
						end = frogSpriteIndex;
						break;
				}
				if (frogColumns[i] == (end - start))
				{
					frogRows[i] = 1;
				}
			}
		}
	}

	private void drawTextBox(int sy, int lineL, int lineH, int state)
	{
		int start;
		int end;
		switch (state)
		{
			case 1:
				start = frogSpriteIndex;
				end = frogSpriteOffset;
				break;
			case 2:
				start = frogSpriteOffset;
				end = frogSpriteDelay;
				break;
			case 3:
				start = frogSpriteDelay;
				end = line4End;
				break;
			case 4:
				start = line4End;
				end = line5End;
				break;
			case 5:
				start = line5End;
				end = dialogSelection;
				break;
			case 6:
				start = dialogSelection;
				end = dialogSelectionMax;
				break;
			default:
				start = frogAlpha;
				end = frogSpriteIndex;
				break;
		}
		frogRows[state] = 2;
		drawFramedBox((SCREEN_WIDTH - lineL) / 2, sy,
			lineL, lineH);
		// With no delay left, every remaining line of the section is revealed at once.
		if (textDelay == 0)
		{
			while ((start + frogColumns[state]) < end)
			{
				frogColumns[state]++;
			}
			textDelay = 0;
		}
		else
		{
			textDelay--;
		}
		// Revealed lines are drawn first, then the prompt on the next row.
		for (int i = 0; i <= frogColumns[state]; i++)
		{
			if (i == frogColumns[state])
			{
				drawSmallTextCenter("[Press any key]", SCREEN_WIDTH / 2,
					sy + 4 + i * 12);
				break;
			}
			// Only levels 1, 4 and 7 have help text; other levels draw the prompt alone.
			if (frog_curLevel == 1)
			{
				drawSmallTextCenter(helpTxtSet1[start + i],
					SCREEN_WIDTH / 2,
					sy + 4 + i * 12);
			}
			else if (frog_curLevel == 4)
			{
				drawSmallTextCenter(helpTxtSet4[start +
					i], SCREEN_WIDTH / 2,
					sy + 4 + i * 12);
			}
			else if (frog_curLevel == 7)
			{
				drawSmallTextCenter(helpTxtSet7[
					start + i], SCREEN_WIDTH / 2,
					sy + 4 + i * 12);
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
			row += borderSides_rects[0][3])
		{
			// Left and right tiles stick out by a quarter of their width; top and bottom tiles are
			// centred on the edge line.
			int sx = x - borderSides_rects[0][2] / 4;
			int sy = y + row;
			int sw = borderSides_rects[0][2];
			int sh = borderSides_rects[0][3];
			int cx = borderSides_rects[0][0];
			int cy = borderSides_rects[0][1];
			if ((sy + sh) > (y + h))
			{
				sh -= ((sy + sh) - (y + h));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Right side
		for (int row = 0; row < h;
			row += borderSides_rects[1][3])
		{
			int sx = x + (w - borderSides_rects[1][2]) +
				borderSides_rects[1][2] / 4;
			int sy = y + row;
			int sw = borderSides_rects[1][2];
			int sh = borderSides_rects[1][3];
			int cx = borderSides_rects[1][0];
			int cy = borderSides_rects[1][1];
			if ((sy + sh) > (y + h))
			{
				sh -= ((sy + sh) - (y + h));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Top side
		for (int col = 0; col < w;
			col += borderSides_rects[2][2])
		{
			int sx = x + col;
			int sy = y - borderSides_rects[2][3] / 2;
			int sw = borderSides_rects[2][2];
			int sh = borderSides_rects[2][3];
			int cx = borderSides_rects[2][0];
			int cy = borderSides_rects[2][1];
			if ((sx + sw) > (x + w))
			{
				sw -= ((sx + sw) - (x + w));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Bottom side
		for (int col = 0; col < w;
			col += borderSides_rects[3][2])
		{
			int sx = x + col;
			int sy = (y + h) - borderSides_rects[3][3] / 2;
			int sw = borderSides_rects[3][2];
			int sh = borderSides_rects[3][3];
			int cx = borderSides_rects[3][0];
			int cy = borderSides_rects[3][1];
			if ((sx + sw) > (x + w))
			{
				sw -= ((sx + sw) - (x + w));
			}
			drawSprite(9, sx, sy, sw, sh, cx, cy);
		}
		// Corners
		drawBorderPiece(5, x - borderSides_rects[5][2] / 4,
			y - borderSides_rects[5][3] / 2);
		drawBorderPiece(7, x - borderSides_rects[7][2] / 4,
			(y + h) - borderSides_rects[7][3] / 2);
		drawBorderPiece(4, x + (w - borderSides_rects[4][2]) + borderSides_rects[4][2] / 4,
			y - borderSides_rects[4][3] / 2);
		drawBorderPiece(6, x + (w - borderSides_rects[6][2]) + borderSides_rects[6][2] / 4,
			(y + h) - borderSides_rects[6][3] / 2);
	}

	private static void drawBorderPiece(int index, int x, int y)
	{
		drawSprite(9, x, y,
			borderSides_rects[index][2],
			borderSides_rects[index][3],
			borderSides_rects[index][0],
			borderSides_rects[index][1]);
	}

	private void drawSplash()
	{
		graphics.setClip(0, 0, getWidth(), getHeight());
		graphics.drawImage(images[2], 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void drawLoadingScreen(int step, int total)
	{
		graphics.setColor(16777215);
		fillRectOffset(0, 0, 132, 160);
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
		int start = 77;
		setClipOffset(0, 0, 132, 160);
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
			start += 22;
			graphics.setColor(makeGray(start));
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
			case 1:
				drawMainMenu();
				break;

			case 2:
				if( menuCursor2 == 7 )
					showMessage ("Back", "Done");
				else
					showMessage ("Back", "Next");

				drawHelp();
				break;

			case 3:
				if( creditsHoldTicks == 6 )
					showMessage ("Back", "Done");
				else
					showMessage ("Back", "Next");

				drawSplash2();
				break;

			case 4:
				showExitPrompt();
				break;

			case 5:
				paintScene();
				break;

			case 6:
				graphics.setColor(0xffffff);
				fillRectOffset(0, 0, 132, 160);
				graphics.drawImage(images[11], getWidth() / 2 + graphics.getTranslateX(), getHeight() / 2 - graphics.getTranslateY(), Graphics.HCENTER | Graphics.VCENTER);
				break;

			case 10:
				clearScreen();
				drawSprite(4, 20, 69, 132, 160, 0, 0);
				break;

			case 11:
				drawLoadingScreen(loadStep, 6);
				break;

			case 12:
				drawLoadingScreen(gameLoadStep, 5);
				break;

			case 13:
				paintScene();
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
				graphics.fillRect(offsetX + 132, 0, offsetX,
					screenHeight);
			}
			if (offsetY > 0)
			{
				graphics.fillRect(0, 0, screenWidth, offsetY);
				graphics.fillRect(0, offsetY + 160,
					screenWidth, screenHeight);
			}
		}
		// Soft keys are drawn last so the margin fill cannot cover them.
		drawSoftKeys();
	}

	private static void drawNumber(int spriteIndex, int score, int x, int y,
		int mode)
	{
		// Digit count follows the value's size; the digits are then drawn from least significant,
		// right to left. Expects score >= 0, since score % 10 indexes the digit tables.
		int num = 0;
		if ((score >= 0) && (score < 10))
		{
			num++;
		}
		else if (score < 100)
		{
			num += 2;
		}
		else if (score < 1000)
		{
			num += 3;
		}
		else if (score < 100000)
		{
			num += 4;
		}
		else
		{
			num += 5;
		}
		for (int i = (num - 1); i >= 0; i--)
		{
			int digit = score % 10;
			int sw;
			int sh;
			int sx;
			int sy;
			if (mode == 0)
			{
				sw = buttonRects[digit][2];
				sh = buttonRects[digit][3];
				sx = buttonRects[digit][0];
				sy = buttonRects[digit][1];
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
			score /= 10;
		}
		setClipOffset(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	private static void drawDigits(int score,
		int num, int x, int y)
	{
		// Always draws exactly num digits from right to left, so 420 with num 5 shows as 00420 and
		// any higher digits are dropped.
		for (int i = (num - 1); i >= 0; i--)
		{
			int digit = score % 10;
			drawSprite(8,
				x + i * 6, y, 6,
				12, texcol_x_Digits[digit], 0);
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
}

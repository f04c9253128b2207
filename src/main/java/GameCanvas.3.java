import javax.microedition.lcdui.Canvas;

/**
 * The level loader keeps all of its state in static fields. Object rows are int[12] records:
 * columns 0 and 1 hold the fixed-point x and y, columns 2 and 3 the size, and column 6 the kind.
 */
public final class GameCanvas extends Canvas implements Runnable
{

	static int gameState = 0;
	public byte stateFlag = 0;
	/**
	 * Each row is {x, y, width, height} of a 24x24 source cell, in two rows of five at y 48 and y
	 * 72.
	 */
	static int[][] srcCoord =
	{
	{   0,  48, 24, 24},
	{  24,  48, 24, 24},
	{  48,  48, 24, 24},
	{  72,  48, 24, 24},
	{  96,  48, 24, 24},
	{   0,  72, 24, 24},
	{  24,  72, 24, 24},
	{  48,  72, 24, 24},
	{  72,  72, 24, 24},
	{  96,  72, 24, 24},
	};
	static int[] sizeTable;
	static int[] xOffsets;
	static int[] yOffsets;
	static String[] messages;
	static int[][] tileMap;
	static int[][] collisionMap;
	static int[][] frameRects;
	static int[][] animFrames;
	static int[][] bgLayer;
	static int[][] fgLayer;
	static int[][] spriteRects;
	static int[][] hitRects;
	static int[][] objects;
	static int objectCount;
	static int spawnIndex;
	static int spawnX;
	static int spawnY;
	static int levelTick;
	static int exitLinkIndex;
	static int[][] groupSpacing;
	static int markerCount;
	static int[][] markers;
	static int startPixel;
	static int startX;
	static int startY;
	static int mapRows;
	static int mapColumns;
	static int[][] triggers;
	static int triggerCount;
	static int triggerMode;
	static int[][] links;
	static int linkCount;
	static int levelFlags;
	static int levelType;
	static int checkpointIndex;
	static int mapWidth;
	static int mapHeight;
	static int cameraStepX;
	static int cameraStepY;
	static int cameraLead;
	static int collectibleCount;
	static int nextSwitchId;
	static int[] speedTable;
	static int[][] walkerPaths;
	static int[][] jumperPaths;
	static int[][] turretPaths;
	static int[][] crawlerPaths;
	static int[][] flyerPaths;
	static int worldVariant;
	static int[][] turretPositions;

	/**
	 * Stage bytes are consumed strictly in this order, so adding, removing or reordering a read
	 * shifts every later field.
	 */
	private void buildLevel()
	{
		int matchCount = 0;
		int slot = 0;
		cameraStepY = -3;
		cameraStepX = -2;
		cameraLead = -9;
		levelType = readStageByte();
		// This byte is read only to keep the stream aligned.
		readStageByte();
		startPixel = cellsToPixels(readStageByte());
		startX = toFixedPoint(tilesToPixels(readStageByte()));
		startY = toFixedPoint(cellsToPixels(readStageByte()));
		levelTick = 0;
		mapColumns = readStageByte();
		mapRows = readStageByte();
		// A map is 12 pixels per row and per column, so 20 columns give a width of 240.
		mapWidth = mapColumns * 12;
		mapHeight = mapRows * 12;
		markerCount = readStageByte();
		for (int n = 0; n < markerCount; n++)
		{
			markers[n][0] = cellsToPixels(readStageByte());
			markers[n][1] = cellsToPixels(readStageByte());
		}

		triggerCount = readStageByte();
		if (triggerCount > 0)
		{
			for (int n = 0; n < triggerCount; n++)
			{
				triggers[n][0] = toFixedPoint(tilesToPixels(readStageByte()));
				triggers[n][1] = toFixedPoint(cellsToPixels(readStageByte()));
				triggers[n][2] = readStageByte();
				triggers[n][3] = readStageByte();
				triggers[n][4] = readStageByte();
				triggers[n][5] = readStageByte();
				triggers[n][6] = scaledRamp(readStageByte());
				triggers[n][7] = readStageByte();
			}

			// From here on triggerCount is twice the number of records read, and getTriggerValue
			// scans that many rows.
			triggerCount *= 2;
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
		levelFlags = readStageByte();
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
				int offsetY = sceneOffset(slot);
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
				objects[slot][0] = toFixedPoint(tilesToPixels(objects[slot][0]));
				objects[slot][1] = toFixedPoint(cellsToPixels(objects[slot][1]));
				objects[slot][1] += toFixedPoint(offsetY);
				if (objects[slot][6] == 12)
					objects[slot][0] += toFixedPoint(6);
				objects[slot][2] = sizeTable[objects[slot][2]];
				objects[slot][3] = sizeTable[objects[slot][3]];
				// This counts kind-1 objects whose pixel y, minus column 8, is exactly two cells.
				if (replaceLimit > 0 && fixedToInt(objects[slot][1]) - objects[slot][8] == cellsToPixels(2) && objects[slot][6] == 1)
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
		sortRowsByColumn(9, 0, objectCount);
		findSpawnEntity();
		findExitLink();
		findCheckpointEntity();
	}

	/**
	 * The search takes the first kind-5 object and returns the first row sharing its column 9.
	 * That is at most its own index. With no kind-5 object, exitLinkIndex keeps its previous
	 * value.
	 */
	private static void findExitLink()
	{
		for (int i = 0; i < objectCount; i++)
			if (objects[i][6] == 5)
			{
				for (int j = 0; j < objectCount; j++)
					if (objects[i][9] == objects[j][9])
					{
						exitLinkIndex = j;
						return;
					}

				break;
			}

	}

	/**
	 * The last kind-27 object wins; with none, spawnIndex is unchanged.
	 */
	private static void findSpawnEntity()
	{
		for (int i = 0; i < objectCount; i++)
			if (objects[i][6] == 27)
				spawnIndex = i;

	}

	private static void findCheckpointEntity()
	{
		// The index stays -1 when no kind-8 object exists; otherwise the last one wins.
		checkpointIndex = -1;
		for (int i = 0; i < objectCount; i++)
			if (objects[i][6] == 8)
				checkpointIndex = i;

	}

	/**
	 * The id is matched against column 5 of the triggers, and column 6 of the match is returned.
	 */
	private static int getTriggerValue(int id)
	{
		for (int j = 0; j < triggerCount; j++)
			if (id == triggers[j][5])
				return triggers[j][6];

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
			objects[slot][9] = nextSwitchId++;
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

}

import javax.microedition.lcdui.Canvas;

/**
 * This part of the canvas advances every actor by one update and then ticks the shared animation
 * counters. Each row of actors is one actor. Column 0 is x and column 1 is y, both read through
 * fixedToInt. Column 2 is added to the integer x as a width. Column 4 is the direction: 0 moves up
 * (y falls), 1 down, 2 right, 3 left. Column 5 is the speed and column 6 the type. Columns 7 to 11
 * hold per-type state.
 */
public final class GameCanvas extends Canvas implements Runnable {
    static int frameCounter = 0;

    /**
     * Each entry reads as x, y, width, height, since x steps by the 24 held in the last two
     * fields. The ten 24x24 cells form two rows of five, at y 48 and y 72.
     */
    static int[][] tileRects = {{0, 48, 24, 24}, {24, 48, 24, 24},
{48, 48, 24, 24}, {72, 48, 24, 24},
{96, 48, 24, 24}, {0, 72, 24, 24},
{24, 72, 24, 24}, {48, 72, 24, 24},
{72, 72, 24, 24}, {96, 72, 24, 24}};
    /**
     * Ten 12x12 cells: eight along y 132 starting at x 60, then two more at the start of y 144.
     */
    static int[][] iconRects = {{60, 132, 12, 12}, {72, 132, 12, 12},
{84, 132, 12, 12}, {96, 132, 12, 12},
{108, 132, 12, 12}, {120, 132, 12, 12},
{132, 132, 12, 12}, {144, 132, 12, 12},
{0, 144, 12, 12}, {12, 144, 12, 12}};
    static int[] rowOffsets;
    static int[][] bannerRects;
    static int[][] bannerSizes;
    static int[][] levelData;
    static int[] digitFrames;
    static int[][] bonusIcons;
    static int[][] carFrames2;
    static int[][] enemyMap;
    static int[][] bulletTable;
    static int[][] carData;
    static int[][] frameRects;
    static int[][] frameSizes;
    static int[][] actors;
    static int objectCount;
    static int[] animPhases;
    static int animSpeed;
    static int bonusScore;
    static int carSpeedMax;
    static int homeCount;
    static int coinBonus;
    static int boxBonus;
    static int logIndex;
    static int scrollY;
    static int frogIndex;
    static int slowTimer;
    static int exitIndex;
    static int fastTimer;
    static int[][] platformBounds;
    static int effectActive;
    static int deathTimer;
    static boolean canMove;
    static int[][] animTable2;
    static int animIndex;
    static int animSpeed2;
    static int animPhase;
    static int animCounter;
    static int animLimit;
    static int animStart;
    static int animEnd;
    static int animRepeat;
    static int maxLevelStage;
    static int blinkTimer;
    static int blinkPhase;
    static int deathType;
    static int cycleTimer;
    static int cycleIndex;
    static boolean boxMoving;
    static int bikeIndex;
    static int boxMoveSteps;
    static int boxMoveTimer;
    static int pushIndex;
    static int counterS;
    static int counterT;
    static int delayTimer;
    static int holdTimer;
    static int effectTimer;
    static int effectPhase;
    static int mapWidth;
    static int animPhase2;
    static byte[] tileMap;
    static boolean crateMoved;
    static int[][] animA;
    static int[][] animB;
    static int[][] animC;
    static int[][] animD;
    static int[][] animE;
    static int fillTile;

        /**
         * Only types handled by the switch below change here; any other type in column 6 is left
         * as it is. A type 28 crate that lands on a tile from 0 to 4 becomes type 19, so it stops
         * updating. The shared counters after the loop tick exactly once per call, so the periods
         * noted there are in calls to this method.
         */
        private void updateSprites(){
                // Only the first objectCount rows are updated; rows past it keep their state.
                for(int objCount = 0; objCount < objectCount; objCount++){
                        switch(actors[objCount][6]){
                        case 0:	case 7:
                                wrapPlatform(objCount);
                        break;

                        case 1:
                                wrapPlatform(objCount);
                        break;

                        case 2:
                                wrapPlatform(objCount);
                        break;

                        case 3:
                                if(actors[objCount][7]==0){
                                        wrapPlatform(objCount);
                                }
                        break;

                        case 4:
                                wrapPlatform(objCount);
                        break;

                        case 5:
                                //Turn around at the bounds of the actor at exitIndex
                                if(actors[objCount][4]==2 && fixedToInt(actors[objCount][0]) + actors[objCount][2] > fixedToInt(actors[exitIndex][0]) + actors[exitIndex][2]){
                                        // Moving right and past the right edge of the actor at
                                        // exitIndex, so turn left. The speed is negated with the
                                        // direction so the two stay consistent.
                                        actors[objCount][4]=3;
                                        actors[objCount][5] = -actors[objCount][5];
                                }else if(actors[objCount][4]==3 && fixedToInt(actors[objCount][0])<fixedToInt(actors[exitIndex][0])){
                                        actors[objCount][4]=2;
                                        actors[objCount][5] = -actors[objCount][5];
                                }
                                // The speed of the actor at exitIndex is added first, so this
                                // actor rides along with it and then walks on it at its own speed.
                                actors[objCount][0]+=actors[exitIndex][5];
                                actors[objCount][0]+=actors[objCount][5];
                        break;

                        case 6:
                                // Column 8 set to 1 plays the animation. Column 9 toggles between
                                // 0 and 1, so frame column 7 advances on every second update until
                                // it reaches 9. A frame of 10 is never advanced and never reset.
                                if(actors[objCount][8]==1){
                                        if(actors[objCount][9]==1){
                                                actors[objCount][9]=0;
                                                if(actors[objCount][7]<9 && actors[objCount][7]!=10){
                                                        actors[objCount][7]++;
                                                }else{
                                                        // The animation has ended. The actor holds for 40
                                                        // updates, counted down in column 10, and its cell
                                                        // is set to fillTile in the meantime.
                                                        actors[objCount][8]=0;
                                                        actors[objCount][10]=40;

                                                        int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                        int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                        // tileMap is stored column by column as xPos *
                                                        // mapWidth + yPos. With mapWidth 10, the cell at (3,
                                                        // 4) is index 34.
                                                        tileMap[(xPos*mapWidth)+yPos] =(byte) (fillTile);
                                                }
                                        }else{
                                                actors[objCount][9]++;
                                        }
                                }else{
                                        if(actors[objCount][7]!=10){
                                                // Once the hold runs out, the frame goes back to 0
                                                // and the cell is rewritten to 16. This rewrite
                                                // repeats on every idle update while column 10 stays
                                                // at 0.
                                                if(actors[objCount][10]==0){
                                                        actors[objCount][7]=0;
                                                        int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                        int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                        tileMap[(xPos*mapWidth)+yPos] =16;
                                                }else{
                                                        actors[objCount][10]--;
                                                }
                                        }
                                }

                                // Movement is skipped while animPhase2 is 1; the tile logic above
                                // still runs.
                                if(animPhase2!=1){
                                        wrapPlatform(objCount);
                                }
                        break;

                        case 9:

                                wrapPlatform(objCount);

                        break;

                        case 10:
                                moveActor(objCount);
                        break;

                        case 11:
                                //Reverse the whole group at the lane bounds
                                if(actors[objCount][4]==3){
                                        // Left limit is the negated lane bound of group column 9.
                                        // With a bound of 20, the group turns right once x is at
                                        // or below -20.
                                        if(actors[objCount][0] <= toFixedPoint( -platformBounds[actors[objCount][9]][0] )){
                                                // Every actor sharing this group id reverses and
                                                // takes one step in its new direction. Members
                                                // earlier in the array have already moved this
                                                // update; later members will move again on their own
                                                // turn.
                                                for(int tempCount = 0; tempCount < objectCount; tempCount++){
                                                        if(actors[tempCount][9]==actors[objCount][9]){
                                                                actors[tempCount][4]=2;
                                                                actors[tempCount][5]= -actors[tempCount][5];
                                                                actors[tempCount][0]+=actors[tempCount][5];
                                                        }
                                                }
                                                // This skips the normal move below, so the actor
                                                // that hit the limit takes only the reversal step
                                                // this update.
                                                break;
                                        }
                                }else if(actors[objCount][4]==2){
                                        // Right limit is 132 pixels plus the lane bound, tested on
                                        // the right edge. With a bound of 20, the group turns once
                                        // x plus width reaches 152.
                                        if(fixedToInt(actors[objCount][0]) + actors[objCount][2] >= (132+platformBounds[actors[objCount][9]][0] )){
                                                for(int tempCount = 0; tempCount < objectCount; tempCount++){
                                                        if(actors[tempCount][9]==actors[objCount][9]){
                                                                actors[tempCount][4]=3;
                                                                actors[tempCount][5]= -actors[tempCount][5];
                                                                actors[tempCount][0]+=actors[tempCount][5];
                                                        }
                                                }
                                               break;
                                        }
                                }

                                //Move
                                actors[objCount][0]+=actors[objCount][5];
                        break;

                        case 12:

                                wrapPlatform(objCount);

                        break;

                        case 15:
                        case 16:

                                // Column 10 is a wait counter. While it is non-zero the actor
                                // counts it down and does not move. The branch below sets it back
                                // to 0 after each move.
                                if(actors[objCount][10]==0){
                                        // Column 8 is the distance left before turning. When it
                                        // runs out, the direction and the speed flip together and
                                        // the distance reloads from column 9. With a reload of 24
                                        // and a speed of 2, the actor turns every 12 moves.
                                        actors[objCount][8] -= absValue(actors[objCount][5]);

                                        if(actors[objCount][8]<=0){
                                                //Flip dir
                                                switch(actors[objCount][4]){
                                                        case 0: actors[objCount][4]=1; break;
                                                        case 1: actors[objCount][4]=0; break;
                                                        case 2: actors[objCount][4]=3; break;
                                                        case 3: actors[objCount][4]=2; break;
                                                }
                                                actors[objCount][5]= -actors[objCount][5];
                                                actors[objCount][8] = actors[objCount][9];
                                        }
                                        //Move
                                        switch(actors[objCount][4]){
                                                case 0:
                                                case 1:
                                                        actors[objCount][1]+=actors[objCount][5];
                                                break;

                                                case 2:
                                                case 3:
                                                        actors[objCount][0]+=actors[objCount][5];
                                                break;
                                        }
                                        if(actors[objCount][6]==15){
                                                actors[objCount][10]=0;
                                        }else{
                                                actors[objCount][10]=0;
                                        }
                                }else{
                                        actors[objCount][10]--;
                                }
                        break;

                        case 17:


                                // Only state 1 in column 10 walks the path; every other value
                                // leaves the actor where it is.
                                switch(actors[objCount][10]){

                                        case 1:
                                                // Column 8 indexes the path row animC[column 9]. A
                                                // value of -1 ends the path, which restarts at step
                                                // 0. The check comes before the move, so a -1 that
                                                // was read as a direction last update never moves
                                                // the actor.
                                                if(animC[actors[objCount][9]][actors[objCount][8]]==-1){
                                                        actors[objCount][7]=0;
                                                        actors[objCount][8]=0;
                                                        actors[objCount][4]=animC[actors[objCount][9]][actors[objCount][8]];
                                                        actors[objCount][11]=0;
                                                }

                                                switch(actors[objCount][4]){
                                                        case 0:	actors[objCount][1]-= absValue(actors[objCount][5]); break;
                                                        case 1:	actors[objCount][1]+= absValue(actors[objCount][5]); break;
                                                        case 2: actors[objCount][0]+= absValue(actors[objCount][5]); break;
                                                        case 3:	actors[objCount][0]-= absValue(actors[objCount][5]); break;
                                                }

                                                //Increment animation counter
                                                actors[objCount][11]+=absValue(actors[objCount][5]);
                                                // Each path entry is a direction held for 12 pixels.
                                                // With a speed of 3 pixels per update, one step
                                                // lasts 4 updates.
                                                if(actors[objCount][11]>=toFixedPoint(12)){

                                                        //Change animation state
                                                        actors[objCount][8]++;
                                                        actors[objCount][4]=animC[actors[objCount][9]][actors[objCount][8]];
                                                        actors[objCount][11]=0;
                                                }

                                                actors[objCount][7] += 1;
                                                if(actors[objCount][7] == 0) actors[objCount][7] = 0;
                                        break;
                                }
                        break;

                        case 18:

                                // Column 9 toggles, so frame column 8 advances every second update
                                // and wraps at the frame count in column 10.
                                if(actors[objCount][9]==1){
                                        actors[objCount][8]++;
                                        if(actors[objCount][8]>=actors[objCount][10]) actors[objCount][8]=0;
                                        actors[objCount][9]=0;
                                }else{
                                        actors[objCount][9]++;
                                }
                        break;

                        case 20:

                                // Same frame run as type 6 but with no tile changes, and a hold of
                                // 1 update instead of 40.
                                if(actors[objCount][8]==1){
                                        if(actors[objCount][9]==1){
                                                actors[objCount][9]=0;
                                                if(actors[objCount][7]<9 && actors[objCount][7]!=10){
                                                        actors[objCount][7]++;
                                                }else{
                                                        actors[objCount][8]=0;
                                                        actors[objCount][10]=1;
                                                }
                                        }else{
                                                actors[objCount][9]++;
                                        }
                                }else{
                                        if(actors[objCount][7]!=10){
                                                if(actors[objCount][10]==0){
                                                        actors[objCount][7]=0;
                                                }else{
                                                        actors[objCount][10]--;
                                                }
                                        }
                                }
                        break;

                        case 21:
                                // Column 4 set to 1 plays a run of 5 steps. At the end of the run,
                                // frame column 7 swaps between 80 and 79.
                                if(actors[objCount][4]==1){
                                        if(actors[objCount][11]==1){
                                                actors[objCount][8]++;
                                                if(actors[objCount][8]>=5){
                                                        actors[objCount][8]=0;
                                                        actors[objCount][11]=0;
                                                        if(actors[objCount][7]==80){
                                                                actors[objCount][7]=79;
                                                        }else{
                                                                actors[objCount][7]=80;
                                                        }

                                                        //Reset every other type 21 actor in state 1
                                                        for(int tempCount=0; tempCount < objectCount; tempCount++){
                                                                if(actors[tempCount][6]==21 && actors[tempCount][4]==1){
                                                                        actors[tempCount][4]=0;
                                                                }
                                                        }
                                                }
                                        }
                                }else{
                                        // In state 0 with column 9 set to 1, the actor waits 6
                                        // updates (column 10 counting 0 to 5) and then runs 5
                                        // steps. That makes one swap of column 7 every 11 updates.
                                        if(actors[objCount][9]==1 && actors[objCount][11]==1){
                                                actors[objCount][8]++;
                                                if(actors[objCount][8]>=5){
                                                        actors[objCount][8]=0;
                                                        actors[objCount][11]=0;
                                                        if(actors[objCount][7]==80){
                                                                actors[objCount][7]=79;
                                                        }else{
                                                                actors[objCount][7]=80;
                                                        }
                                                       }
                                        }else if(actors[objCount][9]==1 && actors[objCount][11]==0){
                                                if(actors[objCount][10]==5){
                                                        actors[objCount][10]=0;
                                                        actors[objCount][11]=1;
                                                        actors[objCount][8]=0;
                                                }else{
                                                        actors[objCount][10]++;
                                                }
                                        }

                                }
                        break;

                        case 24:
                                // Frame column 7 advances once every 6 updates while column 10
                                // counts 0 to 5.
                                if(actors[objCount][8]==1 && actors[objCount][4]==0){
                                        if(actors[objCount][10]==5){
                                                actors[objCount][10]=0;
                                                actors[objCount][7]++;
                                                // At frame 3 the actor switches to state 1 and its
                                                // cell becomes fillTile.
                                                if(actors[objCount][7]==3){
                                                        actors[objCount][4]=1;
                                                        int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                        int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                        tileMap[(xPos*mapWidth)+yPos] =(byte) (fillTile);
                                                }else if(actors[objCount][7]>=7){
                                                        actors[objCount][7]=0;
                                                        actors[objCount][8]=0;
                                                }
                                        }else{
                                                actors[objCount][10]++;
                                        }

                                }else if(actors[objCount][8]==1 && actors[objCount][4]==1){
                                        // State 1 lasts 21 updates, counted in column 11. After
                                        // that the cell goes back to 16 and the frame count
                                        // resumes.
                                        if(actors[objCount][11]==20){
                                                actors[objCount][4]=0;

                                                int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                tileMap[(xPos*mapWidth)+yPos] =16;

                                                actors[objCount][11]=0;
                                        }else{
                                                actors[objCount][11]++;
                                        }
                                }
                        break;

                        case 25:

                                // A one-shot run of 8 frames, started by column 8 and ended by
                                // clearing it.
                                if(actors[objCount][8]==1){
                                        actors[objCount][7]++;
                                        if(actors[objCount][7]>=8){
                                                actors[objCount][7]=0;
                                                actors[objCount][8]=0;
                                        }
                                }

                        break;

                        case 26:

                                // This runs on every update; the frame loops 0 to 7 and column 8
                                // stays at 1.
                                actors[objCount][7]++;
                                actors[objCount][8]=1;
                                if(actors[objCount][7]==8) actors[objCount][7]=0;

                        break;

                        case 28:

                                // Column 7 set to 1 means a slide is in progress. The crate moves
                                // 3 pixels per update, so a 12-pixel slide takes 4 updates.
                                if(actors[objCount][7]==1){
                                        switch(actors[objCount][4]){
                                                case 0:

                                                        actors[objCount][1]-=toFixedPoint(3);
                                                        // The target is 12 pixels above the start cell held
                                                        // in column 10, with the cell converted through
                                                        // cellsToPixels.
                                                        if(actors[objCount][1]<=toFixedPoint( cellsToPixels(actors[objCount][10])-12 )){
                                                                actors[objCount][7]=0;

                                                                int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                                int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                                // The landing cell is taken from the crate's new
                                                                // position. Tiles 0 to 4 turn the crate into type 19
                                                                // and clear the cell to 16. Any other tile becomes
                                                                // 8.
                                                                if( tileMap[(xPos*mapWidth)+yPos] != 0  && tileMap[(xPos*mapWidth)+yPos] != 1 && tileMap[(xPos*mapWidth)+yPos] != 2 && tileMap[(xPos*mapWidth)+yPos] != 3 && tileMap[(xPos*mapWidth)+yPos] != 4 ){
                                                                        tileMap[(xPos*mapWidth)+yPos] =8;
                                                                }else{
                                                                        tileMap[(xPos*mapWidth)+yPos] =16;
                                                                        actors[objCount][6]=19;
                                                                }


                                                                // The cell the crate came from, one below when
                                                                // sliding up, is cleared to 16.
                                                                yPos++;
                                                                tileMap[(xPos*mapWidth)+yPos] =16;
                                                                reindexActors();
                                                                crateMoved=false;
                                                        }
                                                break;

                                                case 1:

                                                        actors[objCount][1]+=toFixedPoint(3);
                                                        // Sliding down; the target is 12 pixels below the
                                                        // start cell in column 10.
                                                        if(actors[objCount][1]>=toFixedPoint( cellsToPixels(actors[objCount][10])+12)){
                                                        actors[objCount][7]=0;

                                                                int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                                int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                                if( tileMap[(xPos*mapWidth)+yPos] != 0  && tileMap[(xPos*mapWidth)+yPos] != 1 && tileMap[(xPos*mapWidth)+yPos] != 2 && tileMap[(xPos*mapWidth)+yPos] != 3 && tileMap[(xPos*mapWidth)+yPos] != 4 ){
                                                                        tileMap[(xPos*mapWidth)+yPos] =8;
                                                                }else{
                                                                        tileMap[(xPos*mapWidth)+yPos] =16;
                                                                        actors[objCount][6]=19;
                                                                }
                                                                // The cell left behind is the one above.
                                                                yPos--;
                                                                tileMap[(xPos*mapWidth)+yPos] =16;
                                                                reindexActors();
                                                                crateMoved=false;
                                                        }
                                                break;

                                                case 2:

                                                        actors[objCount][0]+=toFixedPoint(3);
                                                        // Sliding right; the target is 12 pixels past the
                                                        // start tile in column 8, converted through
                                                        // tilesToPixels.
                                                        if(actors[objCount][0]>=toFixedPoint( tilesToPixels(actors[objCount][8])+12)){
                                                        actors[objCount][7]=0;

                                                                int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                                int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                                if( tileMap[(xPos*mapWidth)+yPos] != 0  && tileMap[(xPos*mapWidth)+yPos] != 1 && tileMap[(xPos*mapWidth)+yPos] != 2 && tileMap[(xPos*mapWidth)+yPos] != 3 && tileMap[(xPos*mapWidth)+yPos] != 4 ){
                                                                        tileMap[(xPos*mapWidth)+yPos] =8;
                                                                }else{
                                                                        tileMap[(xPos*mapWidth)+yPos] =16;
                                                                        actors[objCount][6]=19;
                                                                }
                                                                // The cell left behind is the one to the left.
                                                                xPos--;
                                                                tileMap[(xPos*mapWidth)+yPos] =16;
                                                                reindexActors();
                                                                crateMoved=false;
                                                        }
                                                break;

                                                case 3:

                                                        actors[objCount][0]-=toFixedPoint(3);
                                                        // Sliding left; the target is 12 pixels before the
                                                        // start tile in column 8.
                                                        if(actors[objCount][0]<=toFixedPoint( tilesToPixels(actors[objCount][8])-12)){
                                                        actors[objCount][7]=0;

                                                                int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                                                int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));
                                                                if( tileMap[(xPos*mapWidth)+yPos] != 0  && tileMap[(xPos*mapWidth)+yPos] != 1 && tileMap[(xPos*mapWidth)+yPos] != 2 && tileMap[(xPos*mapWidth)+yPos] != 3 && tileMap[(xPos*mapWidth)+yPos] != 4 ){
                                                                        tileMap[(xPos*mapWidth)+yPos] =8;
                                                                }else{
                                                                        tileMap[(xPos*mapWidth)+yPos] =16;
                                                                        actors[objCount][6]=19;
                                                                }
                                                                // The cell left behind is the one to the right.
                                                                xPos++;
                                                                tileMap[(xPos*mapWidth)+yPos] =16;
                                                                reindexActors();
                                                                crateMoved=false;
                                                        }
                                                break;
                                        }
                                }

                        break;

                        case 29:

                                wrapPlatform(objCount);

                        break;

                        case 30:
                                // Column 8 selects the behaviour. For any value other than 0 or 1,
                                // column 4 counts up to column 9, then both reset, so the next
                                // update uses case 0.
                                switch(actors[objCount][8]){
                                case 0:
                                        animateDeath(objCount);
                                break;

                                case 1:
                                        updateWalker(objCount);
                                break;

                                default:
                                        if(actors[objCount][4] == actors[objCount][9]){
                                                actors[objCount][4]=0;
                                                actors[objCount][8]=0;
                                        }else
                                                actors[objCount][4]++;
                                break;
                                }
                        break;

                        case 31:
                                // Path row animA[column 9]. A value of -1 holds the actor, then
                                // restarts the path at step 0. A value of -2 holds the actor, then
                                // moves on to the next step.
                                if(animA[actors[objCount][9]][actors[objCount][8]] == -1){
                                        // During a hold, a walk frame from 1 to 4 is played out to
                                        // 5, which wraps to 0. The actor therefore always rests on
                                        // frame 0.
                                        if(actors[objCount][7]>0 && actors[objCount][7]<5){
                                                actors[objCount][7]++;
                                        }
                                        if(actors[objCount][7]==5) actors[objCount][7]=0;
                                        //Change directions
                                        if(actors[objCount][10]==0){
                                                actors[objCount][8]=0;
                                                actors[objCount][4]=animA[actors[objCount][9]][actors[objCount][8]];
                                                actors[objCount][11]=0;
                                                // The hold is reloaded to 40. The next marker
                                                // therefore waits 41 updates: 40 countdowns plus the
                                                // update that acts.
                                                actors[objCount][10]=40;
                                        }else{
                                                actors[objCount][10]--;
                                        }

                                }else if(animA[actors[objCount][9]][actors[objCount][8]] == -2){
                                        if(actors[objCount][7]>0 && actors[objCount][7]<5){
                                                actors[objCount][7]++;
                                        }
                                        if(actors[objCount][7]==5) actors[objCount][7]=0;
                                        if(actors[objCount][10]==0){
                                                actors[objCount][10]=40;
                                                actors[objCount][8]++;
                                                actors[objCount][4]=animA[actors[objCount][9]][actors[objCount][8]];
                                                actors[objCount][11]=0;
                                        }else{
                                                actors[objCount][10]--;
                                        }
                                }else{

                                        switch(actors[objCount][4]){
                                                case 0:	actors[objCount][1]-= absValue(actors[objCount][5]); break;
                                                case 1:	actors[objCount][1]+= absValue(actors[objCount][5]); break;
                                                case 2: actors[objCount][0]+= absValue(actors[objCount][5]); break;
                                                case 3:	actors[objCount][0]-= absValue(actors[objCount][5]); break;
                                        }

                                        //Increment animation counter
                                        actors[objCount][11]+=absValue(actors[objCount][5]);
                                        // Same as the other path walkers: each entry is held for
                                        // 12 pixels through toFixedPoint, and the walk frame
                                        // cycles 0 to 4.
                                        if(actors[objCount][11]>=toFixedPoint(12)){

                                                //Change animation state
                                                actors[objCount][8]++;
                                                actors[objCount][4]=animA[actors[objCount][9]][actors[objCount][8]];
                                                actors[objCount][11]=0;
                                        }

                                        actors[objCount][7] += 1;
                                        if(actors[objCount][7] == 5) actors[objCount][7] = 0;
                                }
                        break;

                        case 32: case 33:

                                // Same wait and turn logic as types 15 and 16, plus a walk frame
                                // in column 7.
                                if(actors[objCount][10]==0){
                                        actors[objCount][8] -= absValue(actors[objCount][5]);

                                        if(actors[objCount][8]<=0){
                                                //Flip dir
                                                switch(actors[objCount][4]){
                                                        case 0: actors[objCount][4]=1; break;
                                                        case 1: actors[objCount][4]=0; break;
                                                        case 2: actors[objCount][4]=3; break;
                                                        case 3: actors[objCount][4]=2; break;
                                                }
                                                actors[objCount][5]= -actors[objCount][5];
                                                actors[objCount][8] = actors[objCount][9];
                                        }
                                        //Move
                                        switch(actors[objCount][4]){
                                                case 0:
                                                case 1:
                                                        actors[objCount][1]+=actors[objCount][5];
                                                break;

                                                case 2:
                                                case 3:
                                                        actors[objCount][0]+=actors[objCount][5];
                                                break;
                                        }

                                        actors[objCount][7]++;
                                        // Type 32 cycles through 6 frames and type 33 through 2.
                                        if(actors[objCount][6]==32 && actors[objCount][7]==6){
                                                actors[objCount][7]=0;
                                        }else if(actors[objCount][6]==33 && actors[objCount][7]==2){
                                                actors[objCount][7]=0;
                                        }
                                        if(actors[objCount][6]==32){
                                                actors[objCount][10]=0;
                                        }else{
                                                actors[objCount][10]=0;
                                        }
                                }else{
                                        actors[objCount][10]--;
                                }
                        break;

                        case 34:


                                // A path walker on animB; a value of -1 restarts at step 0 with no
                                // hold. Its walk frame cycles through 2.
                                if(animB[actors[objCount][9]][actors[objCount][8]] == -1){

                                        actors[objCount][7]=0;
                                        //Change directions
                                        actors[objCount][8]=0;
                                        actors[objCount][4]=animB[actors[objCount][9]][actors[objCount][8]];
                                        actors[objCount][11]=0;
                                }

                                        switch(actors[objCount][4]){
                                                case 0:	actors[objCount][1]-= absValue(actors[objCount][5]); break;
                                                case 1:	actors[objCount][1]+= absValue(actors[objCount][5]); break;
                                                case 2: actors[objCount][0]+= absValue(actors[objCount][5]); break;
                                                case 3:	actors[objCount][0]-= absValue(actors[objCount][5]); break;
                                        }

                                        //Increment animation counter
                                        actors[objCount][11]+=absValue(actors[objCount][5]);
                                        if(actors[objCount][11]>=toFixedPoint(12)){

                                                //Change animation state
                                                actors[objCount][8]++;
                                                actors[objCount][4]=animB[actors[objCount][9]][actors[objCount][8]];
                                                actors[objCount][11]=0;
                                        }

                                        actors[objCount][7] ++;
                                        if(actors[objCount][7] == 2) actors[objCount][7] = 0;

                        break;

                        case 36:

                                // The actor waits until column 10 counts up to column 9. It then
                                // falls by its speed on each update, and column 11 marks it as
                                // moving.
                                if(actors[objCount][10] >= actors[objCount][9]){

                                        actors[objCount][11]= 1;
                                        actors[objCount][1]+=actors[objCount][5];

                                        // Column 4 cycles 0 to 2 while falling.
                                        actors[objCount][4]++;
                                        if(actors[objCount][4]>=3){
                                            actors[objCount][4]=0;
                                        }

                                        //Back to the start position after 36 pixels, with a new random wait
                                        if( actors[objCount][1] >= actors[objCount][8]+toFixedPoint(36) ){
                                            actors[objCount][11]=0;
                                            actors[objCount][1]=actors[objCount][8];
                                            actors[objCount][9]=randomInRange(1,9);
                                            actors[objCount][10]=0;
                                        }

                                }else{
                                        actors[objCount][10]++;
                                }
                        break;

                        case 37:
                                // The actor acts only while column 10 is 1 and the count in column
                                // 8 has not passed -1. Column 11 alternates, so it acts on every
                                // second update.
                                if(actors[objCount][10]==1 && actors[objCount][8]>-1){

                                        if(actors[objCount][11] == 0){
                                            int xPos=pixelsToTiles(fixedToInt(actors[objCount][0]));
                                            int yPos=pixelsToCells(fixedToInt(actors[objCount][1]));

                                            if(actors[objCount][7]==0x56){
                                                // For 0x56, tile 2 is written at xPos plus half the
                                                // remaining count in column 8. For 0x57, tile 2 is
                                                // written at the actor's own cell and the actor
                                                // moves 6 pixels right.
                                                tileMap[((xPos+(actors[objCount][8]/2) )*mapWidth)+yPos] =2;
                                            }else if(actors[objCount][7]==0x57){
                                                tileMap[(xPos*mapWidth)+yPos] =2;
                                                actors[objCount][0]+=toFixedPoint(6);
                                            }

                                            actors[objCount][8]--;
                                            // Half the width is removed with rounding down, so the
                                            // rounded-up half remains: 24 becomes 12, 6, 3, 2 and
                                            // then 1.
                                            actors[objCount][2] -= (actors[objCount][2]/2);
                                            actors[objCount][11]=1;
                                        }else{
                                            actors[objCount][11]--;
                                        }

                                }
                        break;

                        case 38:

                                // A path walker on animA like type 31, but a value of -1 restarts
                                // at once with no hold. Its walk frame cycles 0 to 4.
                                if(animA[actors[objCount][9]][actors[objCount][8]] == -1){
                                        actors[objCount][7]=0;
                                        //Change directions
                                        actors[objCount][8]=0;
                                        actors[objCount][4]=animA[actors[objCount][9]][actors[objCount][8]];
                                        actors[objCount][11]=0;
                                }

                                switch(actors[objCount][4]){
                                                case 0:	actors[objCount][1]-= absValue(actors[objCount][5]); break;
                                                case 1:	actors[objCount][1]+= absValue(actors[objCount][5]); break;
                                                case 2: actors[objCount][0]+= absValue(actors[objCount][5]); break;
                                                case 3:	actors[objCount][0]-= absValue(actors[objCount][5]); break;
                                }

                                //Increment animation counter
                                actors[objCount][11] += absValue(actors[objCount][5]);
                                if(actors[objCount][11] >= toFixedPoint(12)){
                                        //Change animation state
                                        actors[objCount][8]++;
                                        actors[objCount][4]=animA[actors[objCount][9]][actors[objCount][8]];
                                        actors[objCount][11]=0;
                                }

                                        actors[objCount][7] ++;
                                        if(actors[objCount][7] == 5) actors[objCount][7] = 0;
                        break;

                        case 39:

                                // A path walker on animD; a value of -1 restarts at step 0. Its
                                // walk frame cycles 0 to 6.
                                if(animD[actors[objCount][9]][actors[objCount][8]] == -1){
                                        actors[objCount][7]=0;
                                        //Change directions
                                        actors[objCount][8]=0;
                                        actors[objCount][4]=animD[actors[objCount][9]][actors[objCount][8]];
                                        actors[objCount][11]=0;
                                }

                                switch(actors[objCount][4]){
                                                case 0:	actors[objCount][1]-= absValue(actors[objCount][5]); break;
                                                case 1:	actors[objCount][1]+= absValue(actors[objCount][5]); break;
                                                case 2: actors[objCount][0]+= absValue(actors[objCount][5]); break;
                                                case 3:	actors[objCount][0]-= absValue(actors[objCount][5]); break;
                                }

                                        //Increment animation counter
                                        actors[objCount][11] += absValue(actors[objCount][5]);
                                        if(actors[objCount][11] >= toFixedPoint(12)){

                                                //Change animation state
                                                actors[objCount][8]++;
                                                actors[objCount][4]=animD[actors[objCount][9]][actors[objCount][8]];
                                                actors[objCount][11]=0;
                                        }

                                        actors[objCount][7] ++;
                                        if(actors[objCount][7] == 7) actors[objCount][7] = 0;
                        break;

                        case 40:

                                // A path walker on animE; a value of -1 restarts at step 0. Its
                                // walk frame cycles through 2.
                                if(animE[actors[objCount][9]][actors[objCount][8]] == -1){

                                        actors[objCount][7]=0;
                                        //Change directions
                                        actors[objCount][8]=0;
                                        actors[objCount][4]=animE[actors[objCount][9]][actors[objCount][8]];
                                        actors[objCount][11]=0;
                                }

                                switch(actors[objCount][4]){
                                                case 0:	actors[objCount][1]-= absValue(actors[objCount][5]); break;
                                                case 1:	actors[objCount][1]+= absValue(actors[objCount][5]); break;
                                                case 2: actors[objCount][0]+= absValue(actors[objCount][5]); break;
                                                case 3:	actors[objCount][0]-= absValue(actors[objCount][5]); break;
                                }

                                        //Increment animation counter
                                        actors[objCount][11]+=absValue(actors[objCount][5]);
                                        if(actors[objCount][11]>=toFixedPoint(12)){

                                                //Change animation state
                                                actors[objCount][8]++;
                                                actors[objCount][4]=animE[actors[objCount][9]][actors[objCount][8]];
                                                actors[objCount][11]=0;
                                        }

                                        actors[objCount][7] ++;
                                        if(actors[objCount][7] == 2) actors[objCount][7] = 0;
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

                // The block resets animPhase to 2, and line 878 takes it straight to 1. So this
                // block runs on every second update, starting with the first when animPhase begins
                // at 0.
                if(animPhase==0){
                        animStart++;
                        // When animEnd reaches 5 it holds there while animLimit counts down.
                        // Including the step that reached 5, it stays on 5 for 6 runs of this
                        // block.
                        if(animEnd==5 && animLimit!=0){
                        }else{
                                animEnd++;
                                animLimit=6;
                        }
                        if(animStart==2) animStart=0;

                        // animEnd counts up to animRepeat. animRepeat is 9 for one long cycle,
                        // then 2 for the short cycles that follow, until animCounter runs out.
                        if(animEnd==animRepeat){
                                animEnd=0;
                                //Set the frame of every type 7 actor from its group and the current stage
                                for(int objCount = 0; objCount < objectCount; objCount++){
                                        if(actors[objCount][6]==7){
                                                // Frame 1 goes to the type 7 actors whose group in
                                                // column 8 equals animSpeed2, and frame 0 to the
                                                // rest. A value of animSpeed2 outside 0 to 2 leaves
                                                // them unchanged.
                                                switch(animSpeed2){
                                                        case 0: if(actors[objCount][8] == 0){
                                                                        actors[objCount][7] = 1;
                                                                }else{
                                                                        actors[objCount][7] = 0;
                                                                }
                                                        break;

                                                        case 1: if(actors[objCount][8] == 1){
                                                                        actors[objCount][7] = 1;
                                                                }else{
                                                                        actors[objCount][7] = 0;
                                                                }
                                                        break;

                                                        case 2: if(actors[objCount][8] == 2){
                                                                        actors[objCount][7] = 1;
                                                                }else{
                                                                        actors[objCount][7] = 0;
                                                                }
                                                        break;
                                                }

                                        }
                                }
                                // After a long cycle the stage in animSpeed2 advances and wraps to
                                // 0 on reaching maxLevelStage. animCounter then allows 4 more runs
                                // of this block, counted down below, before the long cycle
                                // returns.
                                if(animRepeat==9){
                                        animRepeat=2;
                                        animCounter=4;

                                        if(animSpeed2<=maxLevelStage) animSpeed2++;
                                        if(animSpeed2==maxLevelStage) animSpeed2=0;
                                }
                        }

                        animPhase=2;
                        if(animEnd==5) animLimit--;
                        if(animCounter==0){
                                animRepeat=9;
                        }else{
                                animCounter--;
                        }
                }

                animPhase--;

                // This has the same reload-then-decrement shape, with a reload of 3, so it runs
                // every 3 updates. coinBonus and boxBonus switch between a long count of 9 and
                // short counts of 2 in the same way as animEnd and animRepeat, with carSpeedMax as
                // the countdown.
                if(bonusScore==0){

                        homeCount++;
                        coinBonus++;
                        if(homeCount==2) homeCount=0;
                        if(coinBonus==boxBonus){
                                coinBonus=0;
                                if(boxBonus==9){
                                        boxBonus=2;
                                        carSpeedMax = 6;
                                }
                        }



                        bonusScore=3;

                        if(carSpeedMax==0){
                                boxBonus=9;
                        }else{
                                carSpeedMax--;
                        }

                }
                bonusScore--;

                // Runs every 2 updates; frogIndex cycles 0 to 5.
                if(fastTimer==0){
                        frogIndex++;
                       if(frogIndex>=6){
                                frogIndex=0;
                        }

                        fastTimer=2;
                }
                fastTimer--;

                // Runs every 2 updates; scrollY cycles 0 to 2 and logIndex 0 to 3.
                if(slowTimer==0){
                        scrollY++;
                        logIndex++;
                        if(logIndex>=4){
                                logIndex=0;
                        }

                        if(scrollY>=3){
                                scrollY=0;
                        }

                        slowTimer=2;
                }
                slowTimer--;

                //Update animation counters
                if(animSpeed==0){
                        // animPhases needs at least 5 entries; each one cycles 0 to 2 every 2
                        // updates.
                        for(int z=0;z<5;z++){
                                animPhases[z]++;
                                if(animPhases[z]>=3){
                                        animPhases[z]=0;
                                }
                        }
                        animSpeed=2;
                }
                animSpeed--;

                // While effectActive is positive, effectPhase toggles every 6 updates.
                if(effectActive>0){
                        if(effectTimer==0){
                                effectPhase++;
                                if(effectPhase==2) effectPhase=0;

                                effectTimer=6;
                        }

                        effectTimer--;
                }

                if(animIndex>0){
                        // Runs every 15 updates while animIndex is positive.
                        if(deathTimer==0){
                                //Alternate the speed of the type 29 actors, using the table row of their cell
                                for(int objCount = 0; objCount < objectCount; objCount++){

                                        // The row comes from the cell of y less sceneOffset. It is
                                        // looked up for every actor, but only type 29 actors with
                                        // a row other than -1 use it.
                                        int col = pixelsToCells( fixedToInt(actors[objCount][1]) - sceneOffset(objCount));
                                        int row = findLinkIndex(col);

                                        if(actors[objCount][6]== 29 && row>-1){
                                                // Actors with odd and even column 10 take turns. One
                                                // set is reset to the base speed in
                                                // animTable2[row][1], while the other adds the step
                                                // in [row][2]. canMove then flips, so on the next
                                                // run the roles swap. A zero speed is never changed
                                                // by the step for the even set while canMove is
                                                // true, nor by the reset for the even set otherwise.
                                                if(canMove){
                                                        if(actors[objCount][10]%2!=0){
                                                                actors[objCount][5]=animTable2[row][1];
                                                        }else if(actors[objCount][5]!=0){
                                                                actors[objCount][5]+=animTable2[row][2];
                                                        }
                                                }else{
                                                        if(actors[objCount][10]%2==0){
                                                                if(actors[objCount][5]!=0){
                                                                        actors[objCount][5]=animTable2[row][1];
                                                                }
                                                        }else{
                                                                actors[objCount][5]+=animTable2[row][2];
                                                        }
                                                }
                                        }
                                }

                                if(canMove){
                                        canMove=false;
                                }else{
                                        canMove=true;
                                }

                                deathTimer=15;
                        }
                        deathTimer--;
                }

                // Reloading to 1 and decrementing straight after leaves deathType at 0, so this
                // runs on every update. Type 9 actors whose column 7 matches cycleIndex advance
                // column 8 through 0 to 7.
                if(deathType==0){
                        for(int objCount = 0; objCount < objectCount; objCount++){
                                if(actors[objCount][6]==9 && actors[objCount][7]==cycleIndex){
                                        actors[objCount][8]++;
                                        if(actors[objCount][8]==8) actors[objCount][8]=0;
                                }
                        }
                        deathType=1;
                }
                deathType--;

                // Runs every 15 updates. cycleIndex cycles 0 to 3 and boxMoving is cleared.
                if(cycleTimer==0){
                        cycleIndex++;
                        if(cycleIndex==4) cycleIndex=0;
                        cycleTimer=15;
                        boxMoving=false;
                }
                cycleTimer--;

                // Runs every 2 updates; bikeIndex toggles.
                if(boxMoveSteps==0){
                        bikeIndex++;
                        if(bikeIndex==2) bikeIndex=0;
                        boxMoveSteps=2;
                }
                boxMoveSteps--;

                // Runs every 2 updates; boxMoveTimer toggles.
                if(pushIndex==0){
                        boxMoveTimer++;
                        if(boxMoveTimer==2) boxMoveTimer=0;
                        pushIndex=2;
                }
                pushIndex--;

                // delayTimer is set to 1 and brought back to 0 in the same update, so both
                // counters advance on every update unless holdTimer is running.
                if(delayTimer==0 && holdTimer == 0){

                        counterS++;
                        counterT++;
                        if(counterS==9) counterS=0;
                        if(counterT == 9) counterT = 0;
                        // When either counter reaches 4, both pause. The 20 is decremented in the
                        // same update, so the pause covers the next 19 updates.
                        if(counterS==4 || counterT == 4){
                                holdTimer = 20;
                        }
                        delayTimer = 1;
                }

                if(holdTimer > 0) holdTimer--;
                if(delayTimer > 0) delayTimer--;
        }

}

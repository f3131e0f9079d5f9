/*
 * Runs a grid game on a full-screen canvas as a state machine keyed on the static state field: -2
 * level select, -1 intro text, 0 play, 1 game over, 2 menu panel, 3 timed banner or pause view, 4
 * game complete. A Timer runs RepaintTask every 60 ms, and paint both draws the current state and
 * advances play: catSprites drift across the board, a chaser held in cat closes on the
 * GraphicsHelper target point, and score thresholds switch state. Key and pointer input share the
 * same negative key codes, so a touch region just replays the matching keyPressed or keyReleased
 * call. loadLevel must run before the play state paints, because it builds the static board, the
 * sprites and currentRat. onMenuAction, which paint calls once the state 2 panel reports it is
 * closed, applies a pending level change, lost life or resume and picks the next state.
 */
package unnamed;

import com.dortavex.template.DeviceState;
import com.dortavex.template.TemplateMidlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import obsatra.GameEngine;
import obsatra.Listener;

public final class GameCanvas
        extends Canvas
        implements StateListener, Listener, MoveListener {

    /**
     * Read once in the constructor and used for every layout and hit test; nothing here refreshes
     * them later.
     */
    private int screenWidth;
    private int screenHeight;

    private Timer timer;
    private RepaintTask frameTask;

    /**
     * Grid size shared with LevelSelect, TileBoard and LevelLoader; placeRat walks holeMap with
     * the first index below cols and the second below rows, so both must fit the loaded map.
     */
    private int cols = 8;
    private int rows = 8;

    private GameEngine menu;
    private Font font = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private TemplateMidlet midlet;

    /**
     * Play continues at 0 lives; only a value below 0 ends the game, so starting from 3 the fourth
     * lost life reaches -1 and onMenuAction switches to game over.
     */
    private int lives = 3;
    private int score;

    /**
     * Static and public; paint uses it as the chaser's step in pixels per paint, and the score
     * thresholds raise it. Every return to the level selector resets it to 1.
     */
    public static int level = 1;
    private int bottomOffset;

        //this is the hole predefine code
    private int holeCode = 2;

    /**
     * Both flags are set by paint when it enters state 3 and choose the banner drawn there;
     * onMenuAction consumes them when the menu panel closes.
     */
    private boolean lifeLost = false;
    private boolean levelComplete = false;

    /**
     * -2 level select, -1 intro box, 0 play, 1 game over, 2 menu panel, 3 banner or pause view, 4
     * game complete. Being static and public, code outside this class can read or set it.
     */
    public static int state = -2;
    /**
     * True during normal play. The pause key sets it false, which makes state 3 draw resumeImage
     * and accept -5; onMenuAction sets it back to true on resume.
     */
    public static boolean firstRun = true;

    /**
     * 1 when the previous press was the same direction; any other key clears it, so only the
     * second and later consecutive presses send true to handleDirection.
     */
    private int upHeld;
    private int downHeld;

    private Image backImage;
    private Image tryAgainImage;
    private Image pauseImage;
    private Image mainMenuImage;
    private Image resumeImage;
    private Image gameOverImage;
    private Image gameCompleteImage;
    private Image lifeLostImage;
    private Image levelCompleteImage;

    private Image leftKeyImage;
    private Image rightKeyImage;
    private Image upKeyImage;
    private Image downKeyImage;
    private Image okKeyImage;

    private Image splashImage;
    private Image playerImage;
    private Image rightArrowImage;
    private Image upArrowImage;
    private Image leftArrowImage;

    /**
     * Top y of the wrapped intro text, computed once in the constructor.
     */
    private int textTop = 0;
    private String[] textLines;
    private String introText = "These rats are very naughty catch them when come out of hole";

    private LevelLoader levelLoader;
    private int[][] holeMap;

    private LevelSelect controlPad;
    /**
     * Counts paints spent in state 3; at 50 the banner gives way to the menu panel.
     */
    private int endCounter;

    /**
     * Size of floatTexts, so at most this many Caught labels show at once.
     */
    private int ratCount = 1;

    private TextLabel[] floatTexts = new TextLabel[ratCount];
    private MoveHandler currentRat;

    private int ratWidth;
    private int ratHeight;

    /**
     * Non-null while a chaser is active; startCat creates it, and both a catch and the caught
     * timeout set it back to null.
     */
    private GraphicsHelper cat;

    private Image holeImage;
    private Image waterImage;
    private Image overlayImage;

    private Image[] catImages;
    private Sprite[] catSprites;

    /**
     * Static and public; rebuilt by every loadLevel, so anything holding an older reference keeps
     * the previous board.
     */
    public static TileBoard board;

    /**
     * Index of the chaser in catX and catY, copied from GraphicsHelper.currentIndex on each paint
     * that has a chaser; the drift loop skips this index while cat is non-null.
     */
    private int catIndex;
    /**
     * One slot per entry in catImagePaths; index i positions catSprites[i]. Being static,
     * positions outlive a level until loadLevel reseeds them.
     */
    private static int[] catX = new int[6];
    private static int[] catY = new int[6];
    private Sprite waterSprite;

    /**
     * Flips between 0 and 1 on each play-state paint and selects the frame of every catSprite.
     */
    private int animFrame; 
    private int frameWidth;
    private int frameHeight;

    /**
     * Six images, matching the length of catX and catY; loadLevel cuts each into three frames.
     */
    private String[] catImagePaths = {
        "/game/Red Fish.png",
        "/game/fish-icon.png",
        "/game/fish_256.png",
        "/game/1.png",
        "/game/2.png",
        "/game/3.png"
    };

    /**
     * Last key pressed; while non-zero, each play-state paint replays it through applyMove, so a
     * held key keeps moving the rat until keyReleased clears it.
     */
    private int lastKey;
    /**
     * Counts play-state paints during which the chaser sits exactly on its target; a catch resets
     * it before it can reach 80.
     */
    private int caughtTimer = 0;

    public GameCanvas(TemplateMidlet midlet) {
        this.midlet = midlet;

        setFullScreenMode(true);

        // First run at once, then every 60 ms; the frame counters in paint (banner time, caught
        // timer, chase and drift speed) count paints, not time.
        timer = new Timer();
        frameTask = new RepaintTask(this);
        timer.schedule(frameTask, 0, 60);

        // Read after setFullScreenMode so the cached size is the full-screen one.
        screenWidth = getWidth();
        screenHeight = getHeight();

        // All image loads share one try with an empty catch, so if any load throws, that image and
        // every image after it in this block stay null.
        try {
                backImage = Image.createImage("/game/Back.png");
                // Buttons use percent(...,25) of the width and percent(...,10) of the height; the
                // banners below use 83 and 18, the keypad keys 14 and 10, and the splash fills the
                // screen.
                backImage = GraphicsHelper.scaleImage(backImage, GraphicsHelper.percent(screenWidth, 25), GraphicsHelper.percent(screenHeight, 10));

                tryAgainImage = Image.createImage("/game/Tryagain.png");
                tryAgainImage = GraphicsHelper.scaleImage(tryAgainImage, GraphicsHelper.percent(screenWidth, 25), GraphicsHelper.percent(screenHeight, 10));

                pauseImage = Image.createImage("/game/Pause.png");
                pauseImage = GraphicsHelper.scaleImage(pauseImage, GraphicsHelper.percent(screenWidth, 25), GraphicsHelper.percent(screenHeight, 10));

                mainMenuImage = Image.createImage("/game/Mainmenu.png");
                mainMenuImage = GraphicsHelper.scaleImage(mainMenuImage, GraphicsHelper.percent(screenWidth, 25), GraphicsHelper.percent(screenHeight, 10));

                resumeImage = Image.createImage("/game/Resume.png");
                resumeImage = GraphicsHelper.scaleImage(resumeImage, GraphicsHelper.percent(screenWidth, 25), GraphicsHelper.percent(screenHeight, 10));

                gameOverImage = Image.createImage("/game/Gameover.png");
                gameOverImage = GraphicsHelper.scaleImage(gameOverImage, GraphicsHelper.percent(screenWidth, 83), GraphicsHelper.percent(screenHeight, 18));

                gameCompleteImage = Image.createImage("/game/Gamecomp.png");
                gameCompleteImage = GraphicsHelper.scaleImage(gameCompleteImage, GraphicsHelper.percent(screenWidth, 83), GraphicsHelper.percent(screenHeight, 18));

                lifeLostImage = Image.createImage("/game/OpplifeDown.png");
                lifeLostImage = GraphicsHelper.scaleImage(lifeLostImage, GraphicsHelper.percent(screenWidth, 83), GraphicsHelper.percent(screenHeight, 18));

                levelCompleteImage = Image.createImage("/game/levelcomp.png");
                levelCompleteImage = GraphicsHelper.scaleImage(levelCompleteImage, GraphicsHelper.percent(screenWidth, 83), GraphicsHelper.percent(screenHeight, 18));

                leftKeyImage = Image.createImage("/keypad/left.png");
                leftKeyImage = GraphicsHelper.scaleImage(leftKeyImage, GraphicsHelper.percent(screenWidth, 14), GraphicsHelper.percent(screenHeight, 10));

                rightKeyImage = Image.createImage("/keypad/right.png");
                rightKeyImage = GraphicsHelper.scaleImage(rightKeyImage, GraphicsHelper.percent(screenWidth, 14), GraphicsHelper.percent(screenHeight, 10));

                upKeyImage = Image.createImage("/keypad/up.png");
                upKeyImage = GraphicsHelper.scaleImage(upKeyImage, GraphicsHelper.percent(screenWidth, 14), GraphicsHelper.percent(screenHeight, 10));

                downKeyImage = Image.createImage("/keypad/down.png");
                downKeyImage = GraphicsHelper.scaleImage(downKeyImage, GraphicsHelper.percent(screenWidth, 14), GraphicsHelper.percent(screenHeight, 10));

                okKeyImage = Image.createImage("/keypad/ok.png");
                okKeyImage = GraphicsHelper.scaleImage(okKeyImage, GraphicsHelper.percent(screenWidth, 14), GraphicsHelper.percent(screenHeight, 10));

                splashImage = Image.createImage("/splash/Splash.png");
                splashImage = GraphicsHelper.scaleImage(splashImage, screenWidth, screenHeight);

                // Player and arrow images keep their loaded size here; placeRat scales them to the
                // rat size once the board exists.
                playerImage = Image.createImage("/game/player-glax.png");
                
                leftArrowImage = Image.createImage("/game/left.png");
                rightArrowImage = Image.createImage("/game/right.png");
                upArrowImage = Image.createImage("/game/up.png");

        } catch (Exception e) {
        }


        controlPad = new LevelSelect(this,screenWidth, screenHeight, cols, rows, 10);

        levelLoader = new LevelLoader();

        // The canvas is passed for both listener arguments. bottomOffset, taken from the engine,
        // places the button row: every button is drawn centred vertically at screenHeight -
        // bottomOffset.
        menu = GameEngine.create(midlet, screenWidth, screenHeight, this, this,
                TemplateMidlet.adFlag);
        bottomOffset = menu.getBottomOffset();

        // Wraps the intro text to the screen width less percent(screenWidth, 62). One line starts
        // at mid-height; otherwise the block is centred, e.g. 4 lines of a 12 px font on a 320 px
        // screen give 160 - 24 = 136.
        textLines = GraphicsHelper.wrapText(introText, font,
                screenWidth - GraphicsHelper.percent(screenWidth, 62));
        if (textLines.length == 1) {
            textTop = screenHeight / 2;
        } else {
            textTop = (screenHeight / 2) -
                    ((textLines.length * font.getHeight()) / 2);
        }

    }

    /**
     * Builds everything play needs for one map: the static board, background and overlay, the six
     * catSprites at fresh random positions, and the rat via placeRat. It runs for a new level, a
     * retry and after each lost life, so each of these rebuilds the whole scene.
     */
    public final void loadLevel(int[][] holeMap) {
    this.holeMap = holeMap;

    try {
        holeImage = Image.createImage("/game/hole2.png");
    } catch (Exception e) {
        e.printStackTrace();
    }

    // TileBoard gets rows before cols, the canvas, the hole image and holeCode; its tile size and
    // origin, read below, fix every pixel position in the level.
    board = new TileBoard(screenWidth, screenHeight, rows, cols, 8, this, holeImage, holeCode);
    board.loadLevel(holeMap);
    // Fresh arrays on each call, so sprites nulled by catches come back when the level reloads.
    catImages = new Image[catImagePaths.length];
    catSprites = new Sprite[catImagePaths.length];


    try {
    	//blank overlay drawn over the background
    	overlayImage = GraphicsHelper.createBlankImage(screenWidth,screenHeight);
            overlayImage = GraphicsHelper.scaleImage(overlayImage, screenWidth, screenHeight);

    	//background
        waterImage = Image.createImage("/splash/water1.png");
            waterImage = GraphicsHelper.scaleImage(waterImage, screenWidth, screenHeight);

            // Each cat image becomes three tiles wide and one tile tall, which the Sprite below
            // splits into three one-tile frames; with 30 x 30 tiles the image is 90 x 30 and each
            // frame 30 x 30.
            frameWidth = board.getTileWidth() * 3;  
            frameHeight = board.getTileHeight();  


            // A single frame covering the whole scaled water image, so the sprite always draws the
            // full background.
            waterSprite = new Sprite(waterImage, waterImage.getWidth(), waterImage.getHeight());
            

        // An exception here ends the loop and leaves later entries null; paint skips null sprites.
        for (int i = 0; i < catImagePaths.length; i++) {
        	catImages[i] = Image.createImage(catImagePaths[i]);
                        catImages[i] = GraphicsHelper.scaleImage(catImages[i], frameWidth,frameHeight);
        	catSprites[i] = new Sprite(catImages[i], frameWidth / 3, frameHeight);
            }
    } catch (Exception e) {
    	e.printStackTrace();
    }
    
    // Each position is the board origin plus a whole number of tiles from randomInt(1, 7), so
    // every cat starts aligned to the grid.
    for (int i = 0; i < catX.length; i++) {
    	
            catX[i] = board.getOriginX() + board.getTileWidth() * GraphicsHelper.randomInt(1, 7);
            catY[i] = board.getOriginY() + board.getTileHeight() * GraphicsHelper.randomInt(1, 7);
    }
    // Runs last because it needs the board and its tile size.
    placeRat(holeMap);
}



    // Place player at code = 2
private void placeRat(int[][] holeMap) {
    // Scans holeMap for the first cell equal to holeCode, keeping x and y at the pixel corner of
    // the cell being tested; x moves one tile per inner step and resets after each outer step,
    // when y moves down one tile.
    int startX = board.getOriginX();
    int startY = board.getOriginY();
    int tileH = board.getTileHeight();
    int tileW = board.getTileWidth();
    int x = startX;
    int y = startY;

    // The first index of holeMap picks the pixel row and the second the column: with origin (10,
    // 40) and 30 px tiles, holeMap[1][2] == 2 puts the rat at x 70, y 70.
    for (int i = 0; i < cols; i++) {
        for (int j = 0; j < rows; j++) {
            if (holeMap[i][j] == holeCode) {
                currentRat = new MoveHandler(x, y, i, j, this);

                // clearCell takes the indices as (j, i), column first, with 0 as the third
                // argument.
                board.clearCell(j, i, 0);

                // Pixel size is read from the rat's cell span before the two resets below change
                // that span, so this order sets the image size.
                ratWidth = currentRat.getWidthInCells() * board.getTileWidth();
                ratHeight = currentRat.getHeightInCells() * board.getTileHeight();

                currentRat.resetWidthInCells(1);
                currentRat.resetHeightInCells(1);
                // Each image is replaced by its scaled copy, so a later call scales the already
                // scaled image again.
                playerImage = GraphicsHelper.scaleImage(playerImage, ratWidth, ratHeight);
                rightArrowImage = GraphicsHelper.scaleImage(rightArrowImage, ratWidth, ratHeight);
                upArrowImage =GraphicsHelper.scaleImage(upArrowImage, ratWidth, ratHeight);
                leftArrowImage = GraphicsHelper.scaleImage(leftArrowImage, ratWidth, ratHeight);	
                currentRat.loadSprite(playerImage, 3, 0);

                currentRat.setActive(true);
                currentRat.setMap(board.getLayer());
                // The step is the tile width divided by the board's align step, and that same
                // align step is passed as the move-step count.
                currentRat.setStep(board.getTileWidth() / board.getAlignStep());
                currentRat.setMapRows(rows);
                currentRat.setMapCols(cols);
                currentRat.setMoveSteps(board.getAlignStep());

                // Only the first matching cell is used; if none matches, currentRat keeps whatever
                // it held before.
                return; 
            }
            x += tileW;
        }
        y += tileH;
        x = startX;
    }
}

/**
 * Draws one frame for the current state and also runs play logic, so game speed and every frame
 * counter below depend on how often paint runs.
 */
protected final void paint(Graphics g) {
        int textY;
        g.setFont(font);

        // No return here, so control continues into the state checks below, none of which match
        // -2.
        if (state == -2) {
                controlPad.paint(g);
        	menu.drawMenu(g, 0, 0);
                menu.setActive(false);

        	if (DeviceState.touchScreen) {
        		g.drawImage(backImage, screenWidth,
                                screenHeight - bottomOffset, Graphics.RIGHT | Graphics.VCENTER);
        	}

        }

        // Intro screen: splash, menu and a framed text box, then a return so none of the play
        // drawing runs.
        if (state == -1) {
        	g.drawImage(splashImage, screenWidth / 2,
                        screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

        	menu.drawMenu(g, 0, 0);
                menu.setActive(false);

        	g.setColor(0xffffff);
        	// The box spans x from a sixth to five sixths of the width and y from a quarter to
        	// three quarters of the height, with outlines 6, 4 and 2 px outside it; at 240 x 320
        	// it covers 40..200 by 80..240.
        	g.drawRect((screenWidth / 6) - 6,
                        (screenHeight / 4) - 6,
                        (screenWidth / 2) + (screenWidth / 6) + 12,
                        (screenHeight / 2) + 12);

        	g.setColor(0x0099ff);
        	g.drawRect((screenWidth / 6) - 4,
                        (screenHeight / 4) - 4,
                        (screenWidth / 2) + (screenWidth / 6) + 8,
                        (screenHeight / 2) + 8);
        	g.drawRect((screenWidth / 6) - 2,
                        (screenHeight / 4) - 2,
                        (screenWidth / 2) + (screenWidth / 6) + 4,
                        (screenHeight / 2) + 4);

        	g.setColor(0xcc0099);
        	g.fillRect((screenWidth / 6), (screenHeight / 4),
                        (screenWidth / 2) + (screenWidth / 6), (screenHeight / 2));

        	g.setColor(0xffffff);
        	textY = textTop;
        	// Lines step by the font height plus 2 px, starting at textTop.
        	for (int i = 0; i < textLines.length; i++) {
                    g.drawString(textLines[i], (screenWidth / 2), textY, Graphics.HCENTER | Graphics.TOP);
                    textY += (font.getHeight() + 2);
        	}

        	g.drawString("Tap To Continue",
                        (screenWidth / 2),
                        (screenHeight / 2) + (screenHeight / 3),
                        Graphics.HCENTER | Graphics.TOP);
                return;
        }

        // Layers go back to front: splash, water, catSprites, overlay, menu, board, then the HUD
        // and the rat, so the board is drawn over the catSprites.
        if (state == 0) {
                g.drawImage(splashImage, screenWidth / 2,
                            screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);


                waterSprite.setRefPixelPosition(0, 0);
                waterSprite.paint(g);
                
                // Turns 0 into 1 and 1 into 0, so the catSprites only show their first two frames.
                if (animFrame <= 0) {
                    animFrame++;
                } else {
                    animFrame = 0;
                }

            // Slots nulled by a catch stay empty until the rebuild in keyPressed or the next
            // loadLevel.
            for (int i = 0; i < catSprites.length; i++) {
                if (catSprites[i] != null) {
                    catSprites[i].setFrame(animFrame);
                    catSprites[i].setRefPixelPosition(catX[i], catY[i]);
                    catSprites[i].paint(g); 
                }
            }

    	    if (overlayImage != null) {
    	        g.drawImage(overlayImage, 0, 0, 0);
    	    }

        	menu.drawMenu(g, 0, 0);
                menu.setActive(false);

        	board.paint(g);

            
                
                // Moves every catSprite but the active chaser to the right: index 0 by 1 px, index
                // 1 by 2 px, the rest by 3 px per paint.
                for (int i = 0; i < catX.length; i++) {
                    if (i == catIndex && cat != null) {
                        continue;
                    }
                    
                    if (catX[i] < screenWidth) {
                        if (i == 0) {
                            catX[i]++;    
                        } else if (i == 1) {
                            catX[i] += 2; 
                        } else {
                            catX[i] += 3;
                        }
                    } else {
                        // Only an exact landing on screenWidth picks a new row; a cat that jumps
                        // past it keeps its row. With screenWidth 240, catX[2] at 239 becomes 242,
                        // fails the exact test and restarts at x 0 on the same row.
                        if (catX[i] == screenWidth) {
                            catY[i] = board.getOriginY() + board.getTileHeight() * GraphicsHelper.randomInt(1, 7);
                        }
                        catX[i] = 0;
                    }
                }

             
                if (cat != null) {
                	
                    // Recaptured every paint, so if GraphicsHelper.currentIndex changes, the drift
                    // skip above and the chase below follow the new index.
                    catIndex = GraphicsHelper.currentIndex;         
                    // Only the pass where i equals level does any work, so the chasing cat moves
                    // level px per axis per paint. Level 3, for example, moves 3 px per paint. A
                    // level of 0 or above 10 leaves it still. Each axis is clamped to the
                    // target so the cat cannot overshoot.
                    for (int i = 0; i <= 10; i++) {
                        if (level != i) {
                            continue;
                        } 
                        if (catX[catIndex] < GraphicsHelper.spriteX) {
                            catX[catIndex] += i;
                            if (catX[catIndex] > GraphicsHelper.spriteX) {
                                catX[catIndex] = GraphicsHelper.spriteX;
                            }
                        } else if (catX[catIndex] > GraphicsHelper.spriteX) {
                            catX[catIndex] -= i;
                            if (catX[catIndex] < GraphicsHelper.spriteX) {
                                catX[catIndex] = GraphicsHelper.spriteX;
                            }
                        }
                        
                        if (catY[catIndex] < GraphicsHelper.spriteY) {
                            catY[catIndex] += i;
                            if (catY[catIndex] > GraphicsHelper.spriteY) {
                                catY[catIndex] = GraphicsHelper.spriteY;
                            }
                        } else if (catY[catIndex] > GraphicsHelper.spriteY) {
                            catY[catIndex] -= i;
                            if (catY[catIndex] < GraphicsHelper.spriteY) {
                                catY[catIndex] = GraphicsHelper.spriteY;
                            }
                        }            
                    }
                }

   
        	g.setColor(0xffffff);
                // Status row at menu.getStatusY(): lives on the left, score centred, level on the
                // right.
                g.drawString("life" + lives, 2, menu.getStatusY(), Graphics.LEFT | Graphics.TOP);
        	g.drawString("Score" + score, (screenWidth / 2),
                        menu.getStatusY(), Graphics.HCENTER | Graphics.TOP);
        	g.drawString("level" + level, screenWidth - 2,
                        menu.getStatusY(), Graphics.RIGHT | Graphics.TOP);

                // currentRat must exist, so loadLevel has to have found a holeCode cell before the
                // play state paints.
                currentRat.paint(g);

            if (cat != null) {
                // After cat draws, a chaser sitting exactly on the target is redrawn at frame 0 on
                // that point, and each such paint advances caughtTimer.
                cat.draw(g);

                if (catX[GraphicsHelper.currentIndex] == GraphicsHelper.spriteX && 
                    catY[GraphicsHelper.currentIndex] == GraphicsHelper.spriteY) {
                    cat.sprites[GraphicsHelper.currentIndex].setFrame(0);
                    cat.sprites[GraphicsHelper.currentIndex].setRefPixelPosition(GraphicsHelper.spriteX, GraphicsHelper.spriteY);
                    cat.sprites[GraphicsHelper.currentIndex].paint(g);

                    caughtTimer++;  // Start timer
                }

                // After 80 such paints without a catch the chaser is dropped and state 3 shows the
                // life-lost banner; the life itself is taken later in onMenuAction.
                if (caughtTimer == 80 && cat != null) {  
                    cat = null;
                    caughtTimer = 0;  
                    RepaintTask.ticks = 0;     
                    lifeLost = true;
                    state = 3;                  
                }
            }

        	// A state set here can still be overwritten by the score checks below in the same
        	// paint.
        	if (lives < 0) {
                    state = 2;
        	} 


        	// Each catch adds 100, and each threshold adds 10 on arrival, so the equality cannot
        	// fire twice and the next target stays reachable in steps of 100. Level n needs 10n
        	// more catches: 0 to 1000 for level 2, 1010 to 3010 for level 3, up to 45090 to 55090,
        	// which sets level 11 and goes straight to the menu panel, after which onMenuAction
        	// shows game complete.
        	if (score == 1000) {
        		level = 2; 
        		levelComplete = true;
        		state = 3;
                    score = 1010;
            } else if (score == 3010) {
        		level = 3; 
        		levelComplete = true;
        		state = 3;
                    score = 3020;
            } else if (score == 6020) {
            	level = 4; 
            	levelComplete = true;
            	state = 3;
                    score = 6030;
            } else if (score == 10030) {
            	level = 5; 
            	levelComplete = true;
            	state = 3;
                    score = 10040;
            } else if (score == 15040) {
            	level = 6; 
            	levelComplete = true;
            	state = 3;
                    score = 15050;
            } else if (score == 21050) {
            	level = 7; 
            	levelComplete = true;
            	state = 3;
                    score = 21060;
            } else if (score == 28060) {
            	level = 8; 
            	levelComplete = true;
            	state = 3;
                    score = 28070;
            } else if (score == 36070) {
            	level = 9; 
            	levelComplete = true;
            	state = 3;
                    score = 36080;
            } else if (score == 45080) {
            	level = 10; 
            	levelComplete = true;
            	state = 3;
                    score = 45090;
            } else if (score == 55090) {
            	level = 11;
            	state = 2;  
            }


                // Replays the held key once per paint, giving continuous movement until release.
                if (lastKey != 0) {
                    currentRat.applyMove(lastKey);
                }

                drawFloatTexts(g);
         
                // Keypad column at the screen centre: down on the button row, ok one down-key
                // height above it, up one ok-key height above that; left and right sit beside ok
                // with their top edge on its centre line. pointerPressed tests matching regions.
                if (DeviceState.touchScreen) {
                    g.drawImage(upKeyImage, screenWidth / 2,
                                screenHeight - bottomOffset - downKeyImage.getHeight() -
                                okKeyImage.getHeight(),
                                Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(okKeyImage, screenWidth / 2,
                                screenHeight - bottomOffset - downKeyImage.getHeight(),
                                Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(downKeyImage, screenWidth / 2,
                                screenHeight - bottomOffset, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(leftKeyImage, (screenWidth / 2) - (upKeyImage.getWidth() / 2),
                                screenHeight - bottomOffset - downKeyImage.getHeight(),
                                Graphics.RIGHT | Graphics.TOP);
                    g.drawImage(rightKeyImage, (screenWidth / 2) + (upKeyImage.getWidth() / 2),
                                screenHeight - bottomOffset - downKeyImage.getHeight(),
                                Graphics.LEFT | Graphics.TOP);
                }

        	// Pause on the left and Back on the right, as images on touch screens or as text in
        	// the bottom corners otherwise; the touch images are the regions pointerPressed maps
        	// to -6 and -7.
        	g.setColor(0xffffff);
        	if (DeviceState.touchScreen) {
        		g.drawImage(pauseImage, 0, screenHeight - bottomOffset,
                                Graphics.LEFT | Graphics.VCENTER);
        	} else {
        		g.drawString("Pause", 0, screenHeight,
                                Graphics.LEFT | Graphics.BOTTOM);
               	}

        	if (DeviceState.touchScreen) {
        		g.drawImage(backImage, screenWidth, screenHeight
                                - bottomOffset, Graphics.RIGHT | Graphics.VCENTER);
        	} else {
                    g.drawString("Back", screenWidth, screenHeight,
                                 Graphics.RIGHT | Graphics.BOTTOM);
            	}
        } else if (state == 1) {
        	// Game over: Try Again sends -6, which calls restartLevel, and Main Menu sends -7.
        	g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);

                if (DeviceState.touchScreen) {
                    g.drawImage(tryAgainImage, 0, screenHeight - bottomOffset,
                            Graphics.LEFT | Graphics.VCENTER);
                } else {
                    g.setColor(0xffffff);
                    g.setFont(font);
                    g.drawString("Try Again", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                }

                if (DeviceState.touchScreen) {
                    g.drawImage(mainMenuImage, screenWidth, screenHeight
                            - bottomOffset, Graphics.RIGHT | Graphics.VCENTER);
                } else {
                    g.drawString("Main Menu", screenWidth, screenHeight,
                            Graphics.RIGHT | Graphics.BOTTOM);
                }
            } else if (state == 2) {

            // The panel is drawn while paintPanel returns true; once it returns false the canvas
            // acts as if the menu had returned, which is how state 2 hands control to
            // onMenuAction.
            boolean menuOpened = menu.paintPanel(g);
            menu.setActive(true);

            if (!menuOpened) {
                onMenuAction(GameEngine.ACTION_RETURN);
            }
        } else if (state == 3) {
        	// Shows the banner for each raised flag, plus resumeImage while paused, for 50 paints,
        	// then switches to the menu panel. endCounter is incremented after its reset, so the
        	// first visit lasts 50 paints and later ones 49.
        	if (endCounter < 50) {
                    if (levelComplete) {
                        g.drawImage(levelCompleteImage, screenWidth / 2,
                                screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (lifeLost) {
                        g.drawImage(lifeLostImage, screenWidth / 2,
                                screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (!firstRun) {
        		g.drawImage(resumeImage, screenWidth / 2, screenHeight / 2,
                                    Graphics.HCENTER | Graphics.VCENTER);
                    }
        	} else {
                    state = 2;
                    endCounter = 0;
        	}
        	endCounter++;
        } else if (state == 4) {
        	// Game complete: only Main Menu (-7) leads out.
        	g.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);

        	if (DeviceState.touchScreen) {
                    g.drawImage(mainMenuImage, screenWidth,
                            screenHeight - bottomOffset, Graphics.RIGHT | Graphics.VCENTER);
        	} else {
                    g.drawString("Main Menu", screenWidth, screenHeight,
                            Graphics.RIGHT | Graphics.BOTTOM);
        	}
        }
}

/**
 * Creates the chaser only if none is active, so repeated calls keep the current one.
 */
public final void startCat() {
        if (cat == null) {
            cat = new GraphicsHelper(screenWidth, screenHeight);
        }
    }

/**
 * Draws each label every paint and frees its slot once its posY is above the top quarter of the
 * screen, which lets keyPressed add a new one.
 */
private void drawFloatTexts(Graphics g) {
    for (int i = 0; i < ratCount; i++) {
        if (floatTexts[i] != null) {
            floatTexts[i].draw(g);
            if (floatTexts[i].posY < screenHeight / 4) {
                floatTexts[i] = null; 
            }
        }
    }
}

    /**
     * Retry from game over: refills lives and reloads the current map, keeping score and level.
     */
    private void restartLevel() {
        lives = 3;
        state = 0;
        loadLevel(holeMap);
    }

    /**
     * Handles the key by state, then always forwards it to the menu and repaints. The codes are
     * used as -1 up, -2 down, -3 left, -4 right, -5 confirm or catch, -6 pause or retry, -7 back
     * to the main canvas.
     */
    public final void keyPressed(int keyCode) {
        // Stored in every state while keyReleased clears it only in play, so a key that starts
        // play stays in lastKey and is replayed by paint until it is released.
        lastKey = keyCode;

        if (state == -2) {
            if (keyCode == -1) {
                if (upHeld == 1) {
                    menu.handleDirection(true, false);
                } else {
                    upHeld = 1;
                    menu.handleDirection(false, false);
                }
            } else {
                upHeld = 0;
            }

                        if (keyCode == -2) {
                                if (downHeld == 1) {
                    menu.handleDirection(false, true);
                } else {
                    downHeld = 1;
                    menu.handleDirection(false, false);
                }
            } else {
                downHeld = 0;
            }
        }

        if (state == -1) {
        	// Confirm leaves the intro for play.
        	if (keyCode == -5) {
               state = 0;
            }
        } else if (state == 0) {
            // Every key reaches the rat first; the direction keys also swap its sprite sheet and
            // track repeats for the menu.
            currentRat.startMove(keyCode);

        	if (keyCode == -1) {
                currentRat.loadSprite(upArrowImage, 3, 0);
                
                if (upHeld == 1) {
                    menu.handleDirection(true, false);
                } else {
                    upHeld = 1;
                    menu.handleDirection(false, false);
                }
            } else {
                upHeld = 0;
            }

            if (keyCode == -2) {
                currentRat.loadSprite(playerImage, 3, 0);

                if (downHeld == 1) {
                    menu.handleDirection(false, true);
                } else {
                    downHeld = 1;
                    menu.handleDirection(false, false);
                }
            } else {
                downHeld = 0;
            }

            if (keyCode == -3) {
                menu.handleDirection(false, false);
                currentRat.loadSprite(leftArrowImage, 3, 0);
            } else if (keyCode == -4) {
                menu.handleDirection(false, false);
                currentRat.loadSprite(rightArrowImage, 3, 0);
            }

        	// A catch needs -5 while the rat is exactly one tile left, right, above or below the
        	// target point (not on it or diagonal to it) and caughtTimer above 0, meaning the
        	// chaser has already reached that point.
        	if (keyCode == -5) {
                if ((((currentRat.getPosX() == GraphicsHelper.spriteX - board.getTileWidth()) && currentRat.getPosY() == GraphicsHelper.spriteY) ||
                    (currentRat.getPosX() == GraphicsHelper.spriteX && currentRat.getPosY() == GraphicsHelper.spriteY + board.getTileHeight()) ||
                    (currentRat.getPosX() == GraphicsHelper.spriteX && currentRat.getPosY() == GraphicsHelper.spriteY - board.getTileHeight()) ||
                    (currentRat.getPosX() == GraphicsHelper.spriteX + board.getTileWidth() && currentRat.getPosY() == GraphicsHelper.spriteY))) {

            	 if (cat != null && caughtTimer > 0) { 
 	                cat = null; 
                     caughtTimer = 0;  
                     RepaintTask.ticks = 0;
                     score += 100;
 	                // ci is the chaser index now; catIndex was copied from the same field at the
 	                // last paint with a chaser, so when the two agree the sprite nulled here is
 	                // rebuilt a few lines below at a new random spot.
 	                int ci = GraphicsHelper.currentIndex;
 	                catSprites[ci] = null;

 	                // Add floating text when rat is hit
 	                int textX = currentRat.getPosX();
 	                int textY = currentRat.getPosY();
                        String text = "Caught";
                        int color = 0xFFFFFF;
                        // Takes the first free slot; with one slot, a catch while the previous
                        // label is still shown gets no label.
                        for (int k = 0; k < ratCount; k++) {
                            if (floatTexts[k] == null) {
                                floatTexts[k] = new TextLabel(textX, textY, text, color);
                                break;
                            } 
                        }

                        // Respawns the caught catSprite on the grid as loadLevel does, with frames
                        // a third of the scaled image width, e.g. 90 px wide gives 30 px frames.
                        catX[catIndex] = board.getOriginX() + board.getTileWidth() * GraphicsHelper.randomInt(1, 7);
                        catY[catIndex] = board.getOriginY() + board.getTileHeight() * GraphicsHelper.randomInt(1, 7);
                            
                        catSprites[catIndex] = new Sprite(catImages[catIndex], catImages[catIndex].getWidth()/3, catImages[catIndex].getHeight());

                    }
                }
            }

        	// Pause works only during normal play: it clears firstRun and shows the state 3 pause
        	// view until -5 or the 50-paint timeout opens the menu panel.
        	if (keyCode == -6) {
                menu.handleDirection(false, false);
                if (firstRun) {
                    firstRun = false;
                    state = 3;
                    repaint();
                }
            } else if (keyCode == -7) {
                menu.handleDirection(false, false);
                // Leaving play resets level, lives and score; since state becomes -2, the
                // level-select block below also runs for this key, so controlPad gets -7 and
                // callMainCanvas is called again.
                midlet.callMainCanvas();
                level = 1;
                lives = 3;
                score = 0;
                state = -2;
            }
        } else if (state == 1) {
            // Retry keeps score and level; Main Menu resets them.
            if (keyCode == -6) {
                restartLevel();
            } else if (keyCode == -7) {
                midlet.callMainCanvas();
                level = 1;
                lives = 3;
                score = 0;
                state = -2;
            }
        } else if (state == 4) {
            if (keyCode == -7) {
                midlet.callMainCanvas();
                level = 1;
                lives = 3;
                score = 0;
                state = -2;
            }
        } else if ((state == 3) && (!firstRun)) {
            // Only the pause view reacts to a key in state 3, where -5 hands over to the menu
            // panel at once.
            if (keyCode == -5) {
                state = 2;
                repaint();
            }
        }

        // Level select: controlPad sees every key, and -7 returns to the main canvas.
        if (state == -2) {
            controlPad.handleKey(keyCode);

            if (keyCode == -7) {
                midlet.callMainCanvas();
            }
        }

        // Forwarded in every state, after the state handling above.
        menu.handleKey(keyCode);
        repaint();
    }

    /**
     * Only play reacts, and the key code is not checked, so any release idles the rat and stops
     * the replay in paint.
     */
    public final void keyReleased(int keyCode) {
        if (state == 0) {
            lastKey = 0;
            currentRat.onIdle();
        }
    }

    /**
     * Any touch marks the device as a touch screen, which switches every screen to image buttons;
     * each region below replays a key through keyPressed.
     */
    public final void pointerPressed(int x, int y) {
        DeviceState.touchScreen = true;
        
        // After this tap state is 0, so the play checks below also test the same point in this
        // call.
        if ((state == -1) && (x > 0) && (y > 0)) {
            keyPressed( -5);
        }

    	if (state == 0) {
            // Pause and Back regions are centred vertically on the button row, half an image tall
            // each way, and start at the left or right screen edge.
            if ((y > screenHeight - bottomOffset - pauseImage.getHeight() / 2) && (y < screenHeight - bottomOffset + pauseImage.getHeight() / 2) &&
                     (x < pauseImage.getWidth())) {

                keyPressed( -6);
            }

        if ((y > screenHeight - bottomOffset - backImage.getHeight() / 2) &&
                (y < screenHeight - bottomOffset + backImage.getHeight() / 2) &&
                (x > screenWidth - backImage.getWidth())) {

                keyPressed( -7);
            }

            // Keypad regions follow the layout drawn in paint and are tried in the order down, ok,
            // left, right, up; only the first match fires. The down region has no lower bound, so
            // it reaches the bottom of the screen.
            if ((x > screenWidth / 2 - downKeyImage.getWidth() / 2) &&
                    (x < screenWidth / 2 + downKeyImage.getWidth() / 2) &&
                    (y > screenHeight - downKeyImage.getHeight() / 2 - bottomOffset)) {
                keyPressed(-2);  // DOWN
            }

            else if ((x > screenWidth / 2 - upKeyImage.getWidth() / 2) &&
                    (x < screenWidth / 2 + upKeyImage.getWidth() / 2) &&
                    (y > screenHeight - downKeyImage.getHeight() - bottomOffset - upKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() / 2)) {
                keyPressed( -5);
            }

            else if ((x > screenWidth / 2 - upKeyImage.getWidth() / 2 - leftKeyImage.getWidth()) &&
                    (x < screenWidth / 2 - upKeyImage.getWidth() / 2) &&
                    (y > screenHeight - bottomOffset - downKeyImage.getHeight() / 2 - leftKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() / 2 + leftKeyImage.getHeight() / 2)) {
                keyPressed( -3);
            }

            else if ((x > screenWidth / 2 + upKeyImage.getWidth() / 2) &&
                    (x < screenWidth / 2 + upKeyImage.getWidth() / 2 + rightKeyImage.getWidth()) &&
                    (y > screenHeight - bottomOffset - downKeyImage.getHeight() / 2 - leftKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() / 2 + leftKeyImage.getHeight() / 2)) {
                keyPressed( -4);
            }

            else if ((x > screenWidth / 2 - upKeyImage.getWidth() / 2) &&
                    (x < screenWidth / 2 + upKeyImage.getWidth() / 2) &&
                    (y > screenHeight - downKeyImage.getHeight() - bottomOffset - upKeyImage.getHeight() - okKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() - okKeyImage.getHeight() / 2)) {

                keyPressed( -1);
            }
        } else if (state == 1) {
            if ((y > screenHeight - bottomOffset - tryAgainImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset + tryAgainImage.getHeight() / 2) &&
                    (x < tryAgainImage.getWidth())) {

                keyPressed( -6);
            }

            if ((y > screenHeight - bottomOffset - mainMenuImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset + mainMenuImage.getHeight() / 2) &&
                    (x > screenWidth - mainMenuImage.getWidth())) {
                keyPressed( -7);
            }
        } else if (state == 4) {
            if ((y > screenHeight - bottomOffset - mainMenuImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset + mainMenuImage.getHeight() / 2) &&
                    (x > screenWidth - mainMenuImage.getWidth())) {
                keyPressed( -7);
            }
        } else if (state == 3) {
            // The resume image area, centred on the screen, sends -5; keyPressed acts on it only
            // while paused.
            if ((x > (screenWidth / 2) - (resumeImage.getWidth() / 2))
                    && (x < (screenWidth / 2) + (resumeImage.getWidth() / 2))
                    && (y > (screenHeight / 2) - (resumeImage.getHeight() / 2))
                    && (y < (screenHeight / 2) + (resumeImage.getHeight() / 2))) {
                keyPressed( -5);
            }
        } else if (state == -2) {
            // Back is checked first, then controlPad sees every tap in the level selector.
            if ((y > screenHeight - bottomOffset - backImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset + backImage.getHeight() / 2) &&
                    (x > screenWidth - backImage.getWidth())) {
                keyPressed( -7);
            }

            controlPad.handlePress(x, y);

        }

    	if ((state == -1) && (x > screenWidth) && (y > screenHeight)) {
            keyPressed( -5);
        }

        // Every tap also reaches the menu, whatever the state.
        menu.handlePointer(x, y);
        repaint();
    }

    /**
     * Same regions as pointerPressed; since keyReleased ignores its code, lifting over any keypad
     * region stops the rat, while lifting elsewhere leaves lastKey set and the rat moving.
     */
    protected final void pointerReleased(int x, int y) {
        if (state == 0) {
                                if ((x > screenWidth / 2 - downKeyImage.getWidth() / 2) &&
                                        (x < screenWidth / 2 + downKeyImage.getWidth() / 2) &&
                                        (y > screenHeight - downKeyImage.getHeight() / 2 - bottomOffset)) {
                keyReleased( -2);
            } 

                                else if ((x > screenWidth / 2 - upKeyImage.getWidth() / 2) &&
                    (x < screenWidth / 2 + upKeyImage.getWidth() / 2) &&
                    (y > screenHeight - downKeyImage.getHeight() - bottomOffset - upKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() / 2)) {
                keyReleased( -5);
            }

                                else if ((x > screenWidth / 2 - upKeyImage.getWidth() / 2 - leftKeyImage.getWidth()) &&
                    (x < screenWidth / 2 - upKeyImage.getWidth() / 2) &&
                    (y > screenHeight - bottomOffset - downKeyImage.getHeight() / 2 - leftKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() / 2 + leftKeyImage.getHeight() / 2)) {
                keyReleased( -3);
            }

                                else if ((x > screenWidth / 2 + upKeyImage.getWidth() / 2) &&
                    (x < screenWidth / 2 + upKeyImage.getWidth() / 2 + rightKeyImage.getWidth()) &&
                    (y > screenHeight - bottomOffset - downKeyImage.getHeight() / 2 - leftKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() / 2 + leftKeyImage.getHeight() / 2)) {
                keyReleased( -4);
            }

                                else if ((x > screenWidth / 2 - upKeyImage.getWidth() / 2) &&
                    (x < screenWidth / 2 + upKeyImage.getWidth() / 2) &&
                    (y > screenHeight - downKeyImage.getHeight() - bottomOffset - upKeyImage.getHeight() - okKeyImage.getHeight() / 2) &&
                    (y < screenHeight - bottomOffset - downKeyImage.getHeight() - okKeyImage.getHeight() / 2)) {
                keyReleased( -1);
            }
        }
    }

    /**
     * Drags go to controlPad in every state, passing only y.
     */
    public final void pointerDragged(int x, int y) {
        controlPad.handleDrag(y);
    }

    /**
     * Acts only on ACTION_RETURN in state 2. The checks run in order and later ones override
     * state: level change, lost life, resume, game over, game complete. For example, losing a life
     * at 0 lives makes lives -1 and state 0, then the lives check refills to 3 and sets state 1.
     */
    public final void onMenuAction(int actionCode) {
        if ((actionCode == GameEngine.ACTION_RETURN) && (state == 2)) {
        	
        	// Saves progress for the new level and loads its map from /res/level_N.txt for levels
        	// 2 to 10; other values leave holeMap unchanged.
        	if (levelComplete) {
        		if (levelComplete == true) {
        			levelComplete = false;
        			controlPad.saveProgress(level);

                                if (level == 2) {
        				holeMap = levelLoader.load("/res/level_2.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 3) {
        				holeMap = levelLoader.load("/res/level_3.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 4) {
        				holeMap = levelLoader.load("/res/level_4.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 5) {
        				holeMap = levelLoader.load("/res/level_5.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 6) {
        				holeMap = levelLoader.load("/res/level_6.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 7) {
        				holeMap = levelLoader.load("/res/level_7.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 8) {
        				holeMap = levelLoader.load("/res/level_8.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 9) {
        				holeMap = levelLoader.load("/res/level_9.txt", rows, cols);
        				loadLevel(holeMap);
        	    	} else if (level == 10) {
        				holeMap = levelLoader.load("/res/level_10.txt", rows, cols);
        				loadLevel(holeMap);
                           }
                    }
        		state = 0;
        	}

            // The life is taken only now, after the banner and menu, and the same map is rebuilt
            // from scratch.
            if (lifeLost) {
        		lives--;
        		lifeLost = false;
        		state = 0;
        		loadLevel(holeMap);
        	}

            // firstRun is false only after a pause, so this resumes play without reloading the
            // level.
            if (!firstRun) {
                firstRun = true;
                state = 0;
            }

        	// Going below 0 means game over; lives is refilled at once so the next game starts
        	// from 3.
        	if (lives < 0) {
                    lives = 3;
                    state = 1;
        	}

        	// Reached after the last score threshold sets level 11.
        	if (level > 10) {
                    state = 4;
        	}
        }
    }
}

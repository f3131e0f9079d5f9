/*
 * Moves a three-frame sprite over a tile grid one cell at a time, tracking both its pixel position
 * and its row and column in a TiledLayer. startMove picks a direction and takes the first pixel
 * step; each later paint draws the sprite and calls advance for one more step, and the third step
 * ends the move and updates the cell indexes. getNeighbors reads the tile values just beyond the
 * sprite's footprint, widthInCells wide and heightInCells tall, returning -1 for cells off the
 * map. setMap must be called before a move completes, and setMapCols and setMapRows before
 * neighbours are queried.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class SpriteWalker {

    private Sprite sprite;

    /**
     * Index of the frame shown next, cycling from 0 to frameCount - 1.
     */
    private int frameIndex = 0;

    private int frameCount = 0;

    /**
     * Pixels per step; a move of one cell covers 3 × step pixels.
     */
    private int step;

    private int posX;

    private int posY;

    private boolean animating = false;

    private boolean active = false;

    private int frameHeight = 0;

    private int frameWidth = 0;

    private TiledLayer map;

    /**
     * Cell coordinates of the sprite's top-left footprint cell, changed only when a move's third
     * step completes.
     */
    private int matrixRow;

    private int matrixCol;

    private int widthInCells = 3;

    private int heightInCells = 1;

    private boolean moving = false;

    private int moveSteps = 0;

    private int stepCount = 0;

    /**
     * Map size in cells; both start at 0, so until they are set the right and down neighbours read
     * as -1.
     */
    private int mapCols;

    private int mapRows;

    public SpriteWalker(int x, int y, int row, int col,
                        MoveListener moveListener) {
        posX = x;
        posY = y;
        matrixRow = row;
        matrixCol = col;
    }

    public final boolean loadSprite(Image image, int cols, int frames) {
        try {
            // the sprite sheet always holds three frames in a row
            frameWidth = image.getWidth() / 3;
            frameHeight = image.getHeight();
            frameCount = 3;
            // Sprite construction throws if the image width is not a multiple of frameWidth, e.g.
            // a 100-pixel sheet gives 33-pixel frames and 100 is not a multiple of 33, so false is
            // returned; a null image also yields false.
            sprite = new Sprite(image, frameWidth, frameHeight);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * set the sprite step
     *
     * @param step
     */
    public final void setStep(int step) {
        this.step = step;
    }

    /**
     * start the sprite animation
     *
     * @param moveRight
     */
    public final void startAnimation(boolean moveRight) {
        animating = true;
    }

    /**
     * Last argument given to advance; paint passes it back each frame, but movement depends only
     * on moving and moveState.
     */
    private int pendingDir;

    /**
     * paint the sprite in to graphics
     *
     * @param g
     */
    public final void paint(Graphics g) {
        try {
            if (sprite != null) {
                // A Sprite's reference pixel defaults to its top-left corner, so posX and posY
                // place the frame's top-left.
                sprite.setRefPixelPosition(posX, posY);
                if (animating) {
                    sprite.setFrame(frameIndex);

                    // The frame changes once every three paints, so a full three-frame cycle takes
                    // nine paints.
                    if (++frameTick == 3) {
                        frameTick = 0;
                        frameIndex++;
                    }
                    if (frameIndex == frameCount) {
                        frameIndex = 0;
                    }
                }
                sprite.paint(g);
            }
        } catch (Exception e) {
        }
        // Runs after drawing whether or not a sprite is loaded, so each paint advances a pending
        // move by one step.
        advance(pendingDir);
    }

    /**
     * x pos of sprite
     *
     * @return
     */
    public final int getPosX() {
        return posX;
    }

    /**
     * y pos of sprite
     *
     * @return
     */
    public final int getPosY() {
        return posY;
    }

    // current move direction: 1 right, 2 left, 3 up, 4 down
    private int moveState = 0;

    /**
     * called when the key is pressed
     *
     * @param opCode
     */
    protected void startMove(int opCode) {
        // Key presses during a move are dropped until its third step.
        if (moving) return;
        switch (opCode) {
            case -1: // up
                moveState = 3;
                moving = true;
                stepCount = 0;
                // Takes the first step at once and the next two paints finish the move; e.g. with
                // step 10 moving right from posX 40, startMove gives 50, two paints give 60 and
                // 70, and matrixCol rises by one.
                advance(moveSteps);

                break;
            case -2: // down
                moveState = 4;
                moving = true;
                stepCount = 0;
                advance(moveSteps);

                break;
            case -3: // left
                moveState = 2;
                moving = true;
                stepCount = 0;
                advance(moveSteps);

                break;
            case -4: // right
                moveState = 1;
                moving = true;
                stepCount = 0;
                advance(moveSteps);

                break;
            // Any other code leaves the sprite still; moving is already false here, so this only
            // clears stepCount.
            default:
                stepCount = 0;
                moving = false;

        }
    }

    private void moveUp() {
        posY -= step;
    }

    private void moveDown() {
        posY += step;
    }

    private void moveLeft() {
        posX -= step;
    }

    private void moveRight() {
        posX += step;
    }

    private void advance(int startState) {
        pendingDir = startState;

        // Motion depends only on moving and moveState; the argument is merely recorded.
        if (moving) {
            if (moveState == 4) {
                moveDown();
            } else if (moveState == 2) {
                moveLeft();
            } else if (moveState == 1) {
                moveRight();
            } else if (moveState == 3) {
                moveUp();
            }

            stepCount++;
            // a move to the next cell takes three steps
            if (stepCount % 3 == 0) {
                // Clearing moving here lets the next startMove be accepted.
                moving = false;

                if (moveState == 3) {
                    --matrixRow;
                } else if (moveState == 4) {
                    ++matrixRow;
                } else if (moveState == 1) {
                    ++matrixCol;
                } else if (moveState == 2) {
                    --matrixCol;
                }
                // map must have been set by setMap before this point; getCell takes the column
                // first.
                System.out.println(" matrixRow = " + matrixRow + " matrixCol = " + matrixCol + " Value = "  + map.getCell(matrixCol, matrixRow));
            }

        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void onIdle() {
    }


    /**
     * Return next values in specific direction
     *
     * @param direction key code of Up , Down , Left or Right
     * @return
     */
    protected final Vector getNeighbors(int direction) {
        try {

            int row = 0;
            int col = 0;
            // A direction code other than the four keys returns this empty vector.
            Vector list = new Vector();
            switch (direction) {
                case -3: // left
                {
                    // Left and up check only the lower bound; off the map a single -1 entry stands
                    // for the edge.
                    col = matrixCol - 1;
                    row = matrixRow;
                    if (col >= 0) {
                        // Example: at matrixCol 0 the left column is -1, so the else branch
                        // returns a one-element list holding -1.
                        list = collectCells(2, row, col);
                    } else {
                        CellValue cellValue = new CellValue();
                        cellValue.setValue(-1);
                        list.addElement(cellValue);
                    }
                    break;
                }
                case -4: // right
                {
                    // The footprint is widthInCells cells wide, so the cell to the right starts
                    // widthInCells columns past matrixCol.
                    col = matrixCol + widthInCells;
                    row = matrixRow;
                    // Example: matrixCol 5, widthInCells 3 and mapCols 8 give col 8, which is not
                    // below 8, so the result is a single -1.
                    if (col < mapCols) {
                        list = collectCells(1, row, col);
                    } else {
                        CellValue cellValue = new CellValue();
                        cellValue.setValue(-1);
                        list.addElement(cellValue);
                    }
                    break;
                }
                case -1: // up
                {
                    row = matrixRow - 1;
                    col = matrixCol;
                    if (row >= 0) {
                        list = collectCells(3, row, col);
                    } else {
                        CellValue cellValue = new CellValue();
                        cellValue.setValue(-1);
                        list.addElement(cellValue);
                    }

                    break;
                }
                case -2: // down
                {
                    // The footprint is heightInCells rows tall, so the row below starts
                    // heightInCells rows past matrixRow.
                    row = matrixRow + heightInCells;
                    col = matrixCol;
                    if (row < mapRows) {
                        list = collectCells(4, row, col);
                    } else {
                        CellValue cellValue = new CellValue();
                        cellValue.setValue(-1);
                        list.addElement(cellValue);
                    }
                    break;
                }
            }
            return list;
        } catch (Exception e) {
            // Any exception yields null rather than a list, so callers must handle null as well as
            // -1 entries.
            System.out.println("Exception in getNextCellValue " + e);
            return null;
        }
    }

    /**
     * Up and down scan widthInCells cells along the row; left and right scan heightInCells cells
     * down the column. Cells past mapCols or mapRows read as -1; negative indexes are not checked
     * here.
     */
    private Vector collectCells(int dir, int rowIn, int colIn) {
        int row = rowIn;
        int col = colIn;
        Vector list = new Vector();
        try {
            // Codes 3 and 4 (up, down) scan along the row; codes 1 and 2 scan down the column.
            if (dir == 4 || dir == 3) {
                for (int i = 0; i < widthInCells; i++) {
                    CellValue cellValue = new CellValue();
                    if (col < mapCols && row < mapRows)
                        cellValue.setValue(map.getCell(col,
                            row));
                    else {
                        cellValue.setValue(-1);
                    }

                    list.addElement(cellValue);
                    col++;
                }
            } else {
                for (int i = 0; i < heightInCells; i++) {
                    CellValue cellValue = new CellValue();
                    if (col < mapCols && row < mapRows)
                        cellValue.setValue(map.getCell(col,
                            row));
                    else
                        cellValue.setValue(-1);
                    list.addElement(cellValue);
                    row++;
                }
            }
        } catch (Exception e) {

        }
        return list;

    }


    public final int getMatrixRow() {
        return matrixRow;
    }

    public final int getMatrixCol() {
        return matrixCol;
    }

    public final void setMap(TiledLayer map) {
        this.map = map;
    }

    public final int getWidthInCells() {
        return widthInCells;
    }

    /**
     * The argument is ignored; the width is always reset to 1.
     */
    public final void resetWidthInCells(int widthInCells) {
        this.widthInCells = 1;

    }

    public final int getHeightInCells() {
        return heightInCells;
    }

    /**
     * The argument is ignored; the height is always reset to 1.
     */
    public final void resetHeightInCells(int heightInCells) {
        this.heightInCells = 1;

    }

    /**
     * Counts paints since the last frame change, wrapping at 3.
     */
    private int frameTick;

    public final void setMoveSteps(int moveSteps) {
        this.moveSteps = moveSteps;
    }

    public final void setMapCols(int mapCols) {
        this.mapCols = mapCols;
    }

    public final void setMapRows(int mapRows) {
        this.mapRows = mapRows;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}

/*
 * Lays out a TiledLayer board sized to the screen and fills it from level data. layout runs once
 * from the constructor: it derives a square tile size so gridSize tiles fit between the margins,
 * scales the tile sheet to two tiles of that size and builds the layer. loadLevel copies a
 * row-major int grid into the layer, clearCell empties one cell, and paint draws the layer at the
 * computed offsets. Other classes read the layer, tile size and origin through the getters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileBoard {

    private TiledLayer tiles;

    private Image tileSheet;

    private int marginTop;

    private int marginBottom;

    private int screenWidth;

    private int screenHeight;

    private int tileWidth;

    private int tileHeight;

    /**
     * Replaced by 8 in the constructor before layout uses it.
     */
    private int gridSize = 15;
    private int alignStep = 3;

    private int offsetX;

    private int offsetY;

    private int originX;

    private int originY;

    private int rowCount = 200;

    private int colCount = 10;

    // dimensions
    private int boardWidth = 0;

    private int boardHeight = 0;

    private int scratch = 0;

    private static int STATE_ONE = 1;

    private static int STATE_TWO = 2;

    private static int STATE_THREE = 3;

    private static int STATE_ELEVEN = 11;
    private int framesPerTile = 0;

    private int reserved = 0;

    private StateListener source;

    private boolean dirty = false;
    private boolean paused = false;

    public TileBoard(int width, int height, int cols, int rows,
                     int offset, StateListener source, Image image,
                     int mapImageCols) {

        this.screenHeight = height;
        this.screenWidth = width;
        this.colCount = cols;
        this.rowCount = rows;
        // Must be set before layout, which divides the usable height by it.
        this.gridSize = 8;

        this.source = source;
        this.tileSheet = image;
        // The sheet is scaled to hold this many tiles side by side, so valid tile indexes are 1
        // and 2, with 0 empty.
        this.framesPerTile = 2;
        layout();
    }

    private void layout() {
        this.marginBottom = this.marginTop = GraphicsHelper.percent(
            this.screenHeight, 10);

        // In landscape only the top margin is kept.
        if (this.screenWidth > this.screenHeight) {
            this.marginBottom = 0;
        }
        // Example: a 240 × 320 screen has 32-pixel margins, so (320 - 64) / 8 = 32.
        tileHeight = (screenHeight - (marginBottom + marginTop))
            / gridSize;

        // round the tile height down to a multiple of alignStep
        if (tileHeight % alignStep != 0) {
            // 32 rounds down to 30; a height below alignStep finds no multiple and stays as it is.
            for (int i = tileHeight; i > 0; i--) {
                if (i % alignStep == 0) {
                    tileHeight = i;
                    break;
                }
            }

        }

        // Keeps gridSize tiles within the screen width: 30 × 8 = 240 fits a 240-wide screen.
        if ((tileHeight * gridSize) > screenWidth) {
            tileHeight = screenWidth / gridSize;
        }

        tileWidth = tileHeight;

        // calculate the layers dimension
        boardWidth = tileWidth * colCount;
        boardHeight = tileHeight * rowCount;

        // Centres the gridSize-by-gridSize area: offsetX = (240 - 240) / 2 = 0 and offsetY = (320
        // - (64 + 240)) / 2 + 32 = 40.
        offsetX = (screenWidth - (tileWidth * gridSize)) / 2;
        offsetY = ((screenHeight - (marginTop + marginBottom + (tileHeight * gridSize))) / 2)
            + marginTop;

        originX = offsetX;
        originY = offsetY;

        // If scaling or layer creation throws, tiles stays null.
        try {
            tileSheet = GraphicsHelper.scaleImage(tileSheet, tileWidth
                * framesPerTile, tileHeight);
            tiles = new TiledLayer(colCount, rowCount, tileSheet, tileWidth,
                tileHeight);
        } catch (Exception e) {
        }
    }

    /**
     * Set up the level in the board from the map data
     *
     * @param mapData
     */
    public final void loadLevel(int[][] mapData) {
        try {
            // mapData is indexed [row][col] while setCell takes the column first; it needs at
            // least rowCount rows of colCount values.
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    tiles.setCell(col, row, mapData[row][col]);
                }
            }
        } catch (Exception e) {
            // A value outside the tile range or a short array throws here; cells set before it
            // keep their new values and the rest keep the old ones.
            System.out.println("Exception in setLevel " + e);

        }
    }

    /**
     * Clear the current tile in the grid
     *
     * @param column
     * @param row
     * @param tileType
     */
    public final void clearCell(int column, int row, int tileType) {
        // tileType is not used; 0 makes the cell empty.
        tiles.setCell(column, row, 0);
    }


    /**
     * tile height
     *
     * @return
     */
    public final int getTileHeight() {
        return tileHeight;
    }

    /**
     * tile width
     *
     * @return
     */
    public final int getTileWidth() {

        return tileWidth;
    }

    /**
     * paint the tiled layer and move it to the board offsets
     *
     * @param g
     */
    public final void paint(Graphics g) {

        // The position is set after painting, so it takes effect from the next paint; the first
        // paint draws at the layer's initial position.
        tiles.paint(g);
        tiles.setPosition(offsetX, offsetY);

    }

    public final int getAlignStep() {
        return this.alignStep;
    }

    public final TiledLayer getLayer() {
        return tiles;
    }

    /**
     * Fixed at the offsets computed in layout.
     */
    public final int getOriginY() {
        return originY;
    }

    public final int getOriginX() {
        return originX;
    }
}

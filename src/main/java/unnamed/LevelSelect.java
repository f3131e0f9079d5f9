/*
 * Draws a two-column grid of ten level icons over a full-screen splash, moves a highlight with key
 * codes or pointer drags, and loads the chosen level's file into the GameCanvas. paint records
 * where the highlight was drawn in selectedY, and handleKey reads that value on the next key to
 * decide whether to scroll the grid by shifting gridY. paint and handlePress walk the same layout,
 * so a change to cell spacing must be made in both. Only the first unlockedCount levels can be
 * opened, and saveProgress updates that count from the settings store.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dortavex.template.SettingsStore;

public final class LevelSelect {
    private int width, height;

    private Image splash, overlay, unlockIcon, lockIcon;

    /**
     * Number of levels that can be opened, counted from the first; paint and handlePress treat
     * indexes below it as unlocked.
     */
    private int unlockedCount = 1;

    private Font font;

    private int cellSize;

    private int gridY;

    private int selected = 0;

    private int levelCount;

    private int topMargin;

    /**
     * Last pointer x seen by handleDrag; 0 means no earlier sample, so the first drag event only
     * records a position.
     */
    private int lastX = 0;

    /**
     * Top y of the highlighted icon as of the last paint, read by handleKey for its scroll
     * decisions.
     */
    private int selectedY;

    private static String progressKey = "levelun";

    private int selectedLevel = 1;

    private String[] levelFiles = {
        "/res/level_1.txt",
        "/res/level_2.txt", "/res/level_3.txt", "/res/level_4.txt",
        "/res/level_5.txt", "/res/level_6.txt", "/res/level_7.txt",
        "/res/level_8.txt", "/res/level_9.txt", "/res/level_10.txt"};

    private int[][] levelData;

    private LevelLoader levelLoader;

    private int levelRows;

    private int levelCols;

    private GameCanvas callback;

    public LevelSelect(GameCanvas callback, int w, int h, int levelRows,
                       int levelCols, int scale) {
        this.callback = callback;
        this.width = w;
        this.height = h;
        this.levelRows = levelRows;
        this.levelCols = levelCols;
        // Fixed at ten, matching the ten entries of levelFiles that handleKey indexes when a level
        // is opened.
        this.levelCount = 10;
        // With height 320 the margin is 48, and with width 240 gridY below becomes 48 + 24 = 72.
        this.topMargin = (this.height * 15) / 100;

        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

        try {

            splash = Image.createImage("/splash/Splash.png");
            splash = GraphicsHelper.scaleImage(splash, this.width,
                this.height);
            overlay = GraphicsHelper.createBlankImage(this.width,
                this.height);
            unlockIcon = Image
                .createImage("/res/levelSelection/UnlockLevel.png");
            unlockIcon = GraphicsHelper.scaleImage(unlockIcon,
                (this.width * 20) / 100, (this.width * 20) / 100);
            lockIcon = Image
                .createImage("/res/levelSelection/LockedLevel.png");
            lockIcon = GraphicsHelper.scaleImage(lockIcon,
                (this.width * 20) / 100, (this.width * 20) / 100);

        } catch (IOException e) {
            // On a load failure the stack trace is printed and the images after the failing one
            // are left unset.
            e.printStackTrace();
        }
        // Icons are 20% of the screen width, and cellSize equals that, so with width 240 icons are
        // 48 pixels square.
        this.cellSize = ((this.width * 20) / 100);
        this.gridY = topMargin + ((this.width * 10) / 100);

        levelLoader = new LevelLoader();
        levelData = new int[levelRows][levelCols];
    }

    public final void saveProgress(int level) {
        // The level is stored as its decimal string and read back; an empty read leaves
        // unlockedCount at 1.
        SettingsStore.setValue(progressKey, level + "");
        String s = SettingsStore.getValue(progressKey);
        int l = 1;
        if (s.length() > 0) {
            l = Integer.parseInt(s);
        }

        unlockedCount = l;

    }

    protected final void paint(Graphics g) {

        g.drawImage(splash, width / 2, height / 2, Graphics.VCENTER
            | Graphics.HCENTER);

        if (overlay != null) {
            g.drawImage(overlay, width / 2, height / 2, Graphics.VCENTER
                | Graphics.HCENTER);
        }

        int dx = cellSize;
        int dy = gridY;

        for (int i = 0; i < levelCount; i++) {
            if (i < unlockedCount) {
                g.drawImage(unlockIcon, dx, dy, 0);
                g.setColor(0xffffff);
                // The number is centred horizontally on the icon, with its text top half a font
                // height above the icon's middle.
                g.drawString("" + (i + 1), dx + (unlockIcon.getWidth() / 2),
                    dy + (unlockIcon.getHeight() / 2) - font.getHeight()
                        / 2, Graphics.TOP | Graphics.HCENTER);

            } else {
                g.drawImage(lockIcon, dx, dy, 0);
            }

            if (selected == i) {
                g.setColor(0x00ff33);
                g.drawRect(dx, dy, ((width * 20) / 100),
                    ((width * 20) / 100));

                selectedY = dy;

            }
            // Columns sit at cellSize and 3 × cellSize, e.g. x = 48 and 144 for width 240.
            dx += cellSize << 1;

            // two levels per row
            if (i % 2 != 0) {
                dx = cellSize;
                // After every odd index the row ends; the next row starts 1.5 cells lower, e.g. 72
                // pixels for cellSize 48.
                dy += cellSize + (cellSize >> 1);
            }

        }
    }

    protected final void handleKey(int code) {
        if (code == -3) {
            // Only the first level wraps to the end.
            if (selected <= 0) {
                selected = levelCount - 1;
                // Wrapping to the last level places the grid so the fifth row shows: with height
                // 320 and 48-pixel icons and cells, gridY = 320 - 72 × 10 / 2 = -40, putting the
                // last row at y 248.
                gridY = height - (unlockIcon.getHeight() + (cellSize >> 1))
                    * levelCount / 2;
                return;
            }
            selected--;
            // selectedY comes from the previous paint; if that icon was within the top 72 pixels,
            // the grid moves down one row pitch.
            if (selectedY <= unlockIcon.getHeight() + (cellSize >> 1)) {
                gridY = gridY + cellSize + (cellSize >> 1);
                return;
            }

        } else if (code == -4) {
            if (selected >= levelCount - 1) {
                selected = 0;
                gridY = topMargin + ((width * 10) / 100);
                return;
            }

            selected++;
            // The grid scrolls up one row when the previously painted highlight lies within two
            // row pitches of the bottom.
            if (selectedY >= height
                - ((unlockIcon.getHeight() + (cellSize >> 1)) << 1)) {
                gridY = gridY - cellSize - (cellSize >> 1);
                return;
            }

        } else if (code == -1) {
            // Up moves two levels, one row; from the first row it jumps to index levelCount - 2,
            // the left cell of the last row.
            if (selected <= 1) {
                selected = levelCount - 2;
                gridY = height - (unlockIcon.getHeight() + (cellSize >> 1))
                    * levelCount / 2;
                return;
            }
            selected = selected - 2;
            if (selectedY <= unlockIcon.getHeight() + cellSize / 2) {
                gridY = gridY + cellSize + cellSize / 2;
                return;
            }

        } else if (code == -2) {
            // Down from the last row wraps to the first level and restores the initial gridY.
            if (selected >= levelCount - 2) {
                selected = 0;
                gridY = topMargin + ((width * 10) / 100);
                return;
            }

            selected = selected + 2;
            if (selectedY >= height
                - ((unlockIcon.getHeight() + (cellSize >> 1)) << 1)) {
                gridY = gridY - cellSize - (cellSize >> 1);
                return;
            }

        } else if (code == -5) {

            // The loop only matches when selected is below unlockedCount, so the select key does
            // nothing on a locked level.
            for (int i = 0; i < unlockedCount; i++) {
                if (selected == i) {
                    // State and level are static fields of GameCanvas; selectedLevel is 0-based
                    // for levelFiles while GameCanvas.level is 1-based.
                    GameCanvas.state = -1;
                    selectedLevel = selected;
                    // load takes columns before rows; the result replaces levelData and is passed
                    // to callback.loadLevel.
                    levelData = levelLoader.load(
                        levelFiles[selectedLevel], levelCols, levelRows);
                    callback.loadLevel(levelData);
                    GameCanvas.level = selectedLevel+1;
                }
            }
        }
    }

    protected final void handlePress(int x, int y) {
        int dy = gridY;
        int dx = cellSize;

        // Only unlocked cells are hit-tested, so a tap on a locked icon does nothing.
        for (int i = 0; i < unlockedCount; i++) {

            // Strict comparisons mean a tap exactly on an icon's edge misses it.
            if (y > dy && y < dy + unlockIcon.getHeight() && x > dx
                && x < dx + unlockIcon.getWidth()) {
                selected = i;
                // Opens the tapped level through the same path as the select key.
                handleKey(-5);

            }
            dx += cellSize << 1;

            if (i % 2 != 0) {
                dx = cellSize;
                dy += cellSize + (cellSize >> 1);
            }

        }

    }

    protected final void handleDrag(int x) {
        // A move of more than 10 pixels right acts as the down key (two levels ahead) and left as
        // up; smaller moves only update lastX.
        if (x > lastX + 10 && lastX != 0) {
            handleKey(-2);
        } else if (x < lastX - 10 && lastX != 0) {
            handleKey(-1);
        }
        lastX = x;
    }

}

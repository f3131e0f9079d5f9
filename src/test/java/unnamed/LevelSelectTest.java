/*
 * Level-select tests on GameCanvas, checked through its static state and level fields. State -2 is
 * the select screen and -1 means a level has opened, as the assertions read them. Selection moves
 * by arrow keys, taps and drags, and only unlocked levels open. Back and a tap on the Back image
 * return to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dortavex.template.Host;
import com.dortavex.template.MenuCanvas;

/** J4 level select. */
public class LevelSelectTest {

    /** Level select with the first three levels unlocked, as finishing level 2 leaves it. */
    private static GameCanvas selectWithThreeLevels() {
        GameCanvas game = Play.open();
        ((LevelSelect) Host.get(game, "controlPad")).saveProgress(3);
        return game;
    }

    private static void backToSelect() {
        // Setting the state back puts the select screen up again. The selection stays where it was
        // left, so the next steps start from the level just opened.
        GameCanvas.state = -2;
    }

    @Test
    public void keysTapsAndDragsMoveTheSelectionAndUnlockedLevelsOpen() {
        GameCanvas game = selectWithThreeLevels();
        // Right (-4) moves from level 1 to level 2, and FIRE opens it.
        game.keyPressed(-4);
        game.keyPressed(-5);
        assertEquals(-1, GameCanvas.state);
        assertEquals(2, GameCanvas.level);

        backToSelect();
        game.keyPressed(-2);
        game.keyPressed(-1);
        game.keyPressed(-3);
        game.keyPressed(-3);
        game.keyPressed(-5);
        assertEquals("down, up and two lefts from level 2 wrap to level 10, locked", -2, GameCanvas.state);
        game.keyPressed(-4);
        game.keyPressed(-4);
        game.keyPressed(-4);
        game.keyPressed(-5);
        assertEquals(3, GameCanvas.level);

        backToSelect();
        // A tap on an unlocked icon opens that level at once, with no FIRE.
        game.pointerPressed(160, 90);
        assertEquals("a tap on level 2's icon", 2, GameCanvas.level);
        assertEquals(-1, GameCanvas.state);

        backToSelect();
        // Left moves from level 2 to level 1. The first drag event gives the starting point, and
        // the second is 30 pixels lower.
        game.keyPressed(-3);
        game.pointerDragged(100, 100);
        game.pointerDragged(100, 130);
        game.keyPressed(-5);
        assertEquals("a drag down moves a row", 3, GameCanvas.level);
        assertEquals(-1, GameCanvas.state);
    }

    @Test
    public void backGoesToTheMenu() {
        GameCanvas game = Play.open();
        // Back (-7) goes to the menu, and FIRE on its first item opens the game again. Then a tap
        // at (230, 304), the Back image, leaves once more.
        game.keyPressed(-7);
        Host.await(MenuCanvas.class).keyPressed(-5);
        Host.await(GameCanvas.class);
        game.pointerPressed(230, 304);
        Host.await(MenuCanvas.class);
        assertEquals(-2, GameCanvas.state);
    }

    @Test
    public void leftFromLevelTwoSelectsLevelOne() {
        GameCanvas game = selectWithThreeLevels();
        game.keyPressed(-4);
        game.keyPressed(-5);
        assertEquals(2, GameCanvas.level);
        backToSelect();
        game.keyPressed(-3);
        game.keyPressed(-5);
        assertEquals(1, GameCanvas.level);
        assertEquals(-1, GameCanvas.state);
    }

    @Test
    public void fireOnALockedLevelLeavesTheSelectScreenAsItIs() {
        GameCanvas game = Play.open();
        // With no progress saved, level 2 is locked, so FIRE keeps state -2. A second FIRE and one
        // painted frame must still change nothing.
        game.keyPressed(-4);
        game.keyPressed(-5);
        assertEquals(-2, GameCanvas.state);
        game.keyPressed(-5);
        Host.paint(1);
        assertEquals(-2, GameCanvas.state);
    }
}

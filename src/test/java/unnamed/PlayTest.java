/*
 * Drives the game through whole sessions by feeding key codes and taps to GameCanvas, then checks
 * the static GameCanvas.state and level, the rat's cell and the score through the Play and Host
 * helpers. The asserted states are -1 for the intro, 0 for play, 3 for a banner, 1 for game over,
 * 4 for game complete and -2 for the menu. Each test begins from Play.open or Play.play.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.dortavex.template.Host;
import com.dortavex.template.MenuCanvas;
import com.dortavex.template.SettingsStore;

/** J5 intro, then play. */
public class PlayTest {

    @Test
    public void introThenTheRatMovesACellAtATimeAndHolesBlockIt() {
        GameCanvas game = Play.open();
        game.keyPressed(-5);
        assertEquals(-1, GameCanvas.state);
        game.pointerPressed(10, 10);
        assertEquals(0, GameCanvas.state);
        assertArrayEquals(new int[]{0, 7}, Play.ratCell());
        // The rat starts at column 0, row 7. One step with -4 moves it one column right, and two
        // steps with -3 stop at column 0.
        Play.step(game, -4);
        assertArrayEquals(new int[]{1, 7}, Play.ratCell());
        Play.step(game, -3);
        Play.step(game, -3);
        assertArrayEquals("the board's edge", new int[]{0, 7}, Play.ratCell());
        Play.walkTo(game, 4, 7);
        // Three steps with -1 from row 7 end at row 5, because the hole at row 4 blocks the third.
        Play.step(game, -1);
        Play.step(game, -1);
        Play.step(game, -1);
        assertArrayEquals("level 1 has a hole at column 4, row 4", new int[]{4, 5}, Play.ratCell());
    }

    @Test
    public void afterTheDelayACatRunsToATargetAndFireBesideItCatchesIt() {
        GameCanvas game = Play.play();
        // Resetting spriteX to -1 lets the loop see when a cat is drawn, and the 10-second cap
        // turns a missing cat into a failed assertion instead of a hang.
        GraphicsHelper.spriteX = -1;
        long end = System.currentTimeMillis() + 10000;
        while (GraphicsHelper.spriteX == -1 && System.currentTimeMillis() < end) {
            Host.pause(50);
        }
        assertNotNull("no cat after the delay", Host.get(game, "cat"));
        Play.catchCat(game);
        assertEquals(100, Play.score(game));
    }

    /** Lets the next cat sit on its target until the life is lost and play goes on. */
    private static void loseALife(GameCanvas game) {
        game.startCat();
        // Both loops are capped, so a state that never changes fails the assertion instead of
        // looping forever.
        for (int i = 0; i < 1000 && GameCanvas.state == 0; i++) {
            Host.paint(1);
        }
        assertEquals("the life-lost banner", 3, GameCanvas.state);
        for (int i = 0; i < 100 && GameCanvas.state == 3; i++) {
            Host.paint(1);
        }
        Host.paint(1);
    }

    @Test
    public void waitingTooLongCostsALifeAndLivesBelowZeroGiveGameOver() {
        GameCanvas game = Play.play();
        // One loss takes lives from 3 to 2, and three more take them below zero.
        loseALife(game);
        assertEquals(0, GameCanvas.state);
        assertEquals(2, Host.get(game, "lives"));
        loseALife(game);
        loseALife(game);
        loseALife(game);
        assertEquals("game over", 1, GameCanvas.state);

        game.keyPressed(-6);
        assertEquals("Try Again", 0, GameCanvas.state);
        assertEquals(3, Host.get(game, "lives"));
        loseALife(game);
        loseALife(game);
        loseALife(game);
        loseALife(game);
        // The score of 1200 shows that a new game entered through the menu with -7 starts again
        // from no score.
        Host.set(game, "score", 1200);
        game.keyPressed(-7);
        assertEquals(-2, GameCanvas.state);
        assertEquals("a new game starts from no score", 0, Play.score(game));
        Host.await(MenuCanvas.class);
    }

    @Test
    public void aScoreThresholdRaisesTheLevelSavesProgressAndLoadsTheNextLevel() {
        GameCanvas game = Play.play();
        // 900 plus the 100 a catch earns reaches the first threshold, so one catch raises the
        // level to 2.
        Host.set(game, "score", 900);
        Play.catchCat(game);
        assertEquals(2, GameCanvas.level);
        assertEquals("the level-complete banner", 3, GameCanvas.state);
        for (int i = 0; i < 100 && GameCanvas.state != 0; i++) {
            Host.paint(1);
        }
        assertEquals("2", SettingsStore.getValue("levelun"));
        assertArrayEquals("level 2 starts the rat at column 7, row 7", new int[]{7, 7}, Play.ratCell());

        game.keyPressed(-7);
        Host.await(MenuCanvas.class).keyPressed(-5);
        Host.await(GameCanvas.class);
        game.keyPressed(-4);
        game.keyPressed(-5);
        assertEquals("level 2 is unlocked", -1, GameCanvas.state);
        assertEquals(2, GameCanvas.level);
    }

    @Test
    public void aCatchOnLevelTenReachesTheLastThresholdAndGameComplete() {
        GameCanvas game = Play.play();
        GameCanvas.level = 10;
        // 54990 plus 100 gives 55090 on level 10, and one more paint shows game complete.
        Host.set(game, "score", 54990);
        Play.catchCat(game);
        assertEquals(55090, Play.score(game));
        Host.paint(1);
        assertEquals("game complete", 4, GameCanvas.state);
        game.keyPressed(-7);
        assertEquals(-2, GameCanvas.state);
        assertEquals(1, GameCanvas.level);
        assertEquals(0, Play.score(game));
        Host.await(MenuCanvas.class);
    }
}

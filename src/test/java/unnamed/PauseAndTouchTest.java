/*
 * Play tests on level 1, from Play.play. The rat starts at cell {0, 7}. Key -6 pauses (state 3),
 * FIRE resumes (state 0) and Back (-7) goes to the menu with level, lives and score reset. Taps on
 * the on-screen pad move the rat and press Pause, Resume and Back as the keys do.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dortavex.template.Host;
import com.dortavex.template.MenuCanvas;

/** J6 pause, resume and Back during play; J7 the same by touch, and the on-screen pad. */
public class PauseAndTouchTest {

    @Test
    public void pauseAndResumeByKeys() {
        GameCanvas game = Play.play();
        // Pausing clears firstRun. Resuming sets it again after one painted frame.
        game.keyPressed(-6);
        assertEquals(3, GameCanvas.state);
        assertFalse(GameCanvas.firstRun);
        // A direction pressed while paused leaves the rat where it stands.
        Play.step(game, -4);
        assertArrayEquals("no move while paused", new int[]{0, 7}, Play.ratCell());
        game.keyPressed(-5);
        Host.paint(1);
        assertEquals(0, GameCanvas.state);
        assertTrue(GameCanvas.firstRun);
        Play.step(game, -4);
        assertArrayEquals(new int[]{1, 7}, Play.ratCell());
    }

    @Test
    public void backDuringPlayGoesToTheMenuAndResetsLevelLivesAndScore() {
        GameCanvas game = Play.play();
        // Level, lives and score are set away from their start values so the reset shows. Back
        // restores level 1, three lives and score 0.
        GameCanvas.level = 4;
        Host.set(game, "lives", 1);
        Host.set(game, "score", 700);
        game.keyPressed(-7);
        Host.await(MenuCanvas.class);
        assertEquals(-2, GameCanvas.state);
        assertEquals(1, GameCanvas.level);
        assertEquals(3, Host.get(game, "lives"));
        assertEquals(0, Play.score(game));
    }

    /** A tap and its release on the pad at a point. */
    private static void tap(GameCanvas game, int x, int y) {
        // Press, one frame, release, two frames: the same timing as Play.step, so each tap moves
        // at most one cell.
        game.pointerPressed(x, y);
        Host.paint(1);
        game.pointerReleased(x, y);
        Host.paint(2);
    }

    @Test
    public void thePadPauseResumeAndBackImagesDoWhatTheKeysDo() {
        GameCanvas game = Play.play();
        // The pad's up, right, down and left points lie around (120, 285). The four taps walk the
        // rat up, right, down and left in a square, ending back at {0, 7}.
        tap(game, 120, 240);
        assertArrayEquals("up", new int[]{0, 6}, Play.ratCell());
        tap(game, 150, 285);
        assertArrayEquals("right", new int[]{1, 6}, Play.ratCell());
        tap(game, 120, 310);
        assertArrayEquals("down", new int[]{1, 7}, Play.ratCell());
        tap(game, 90, 285);
        assertArrayEquals("left", new int[]{0, 7}, Play.ratCell());

        // The bottom-left corner holds Pause. While paused, a tap at the centre (120, 160)
        // resumes, and the bottom-right corner holds Back.
        tap(game, 10, 304);
        assertEquals("the Pause image", 3, GameCanvas.state);
        tap(game, 120, 160);
        assertEquals("the Resume image", 0, GameCanvas.state);
        tap(game, 230, 304);
        Host.await(MenuCanvas.class);
        assertEquals("the Back image", -2, GameCanvas.state);
    }
}

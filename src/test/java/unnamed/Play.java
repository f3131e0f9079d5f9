package unnamed;

import com.dortavex.template.Host;
import com.dortavex.template.TemplateMidlet;

/** Drives the game as a player does: menu Play, keys, frames; reads the game's private state. */
final class Play {

    private Play() {
    }

    /** A run without ads, from the menu's Play item to the level select screen. */
    static GameCanvas open() {
        TemplateMidlet midlet = Host.launch("STATUS-URL", null);
        // FIRE on the menu's first item, Play.
        midlet.mainCanvas.keyPressed(-5);
        return Host.await(GameCanvas.class);
    }

    /** Level 1 from the select screen, through the intro, into play. */
    static GameCanvas play() {
        GameCanvas game = open();
        // The first FIRE starts level 1; the second leaves the intro.
        game.keyPressed(-5);
        game.keyPressed(-5);
        return game;
    }

    /** One press of a direction: a cell, when the way is free. */
    static void step(GameCanvas game, int key) {
        game.keyPressed(key);
        // A frame between press and release makes the move happen exactly once.
        Host.paint(1);
        game.keyReleased(key);
        Host.paint(2);
    }

    /**
     * Walks the rat to a cell by the free lanes (odd rows and columns never hold a hole): to an
     * odd row, along it to the column, then along the column.
     */
    static void walkTo(GameCanvas game, int col, int row) {
        // From an even row, one step down reaches an odd, free lane first.
        if (ratCell()[1] % 2 == 0) {
            step(game, -2);
        }
        while (ratCell()[0] != col) {
            step(game, ratCell()[0] < col ? -4 : -3);
        }
        while (ratCell()[1] != row) {
            step(game, ratCell()[1] < row ? -2 : -1);
        }
    }

    /**
     * Starts a cat, stands the rat below its target and presses FIRE each frame until the score
     * moves or 500 frames pass.
     */
    static void catchCat(GameCanvas game) {
        game.startCat();
        int tile = GameCanvas.board.getTileWidth();
        // Pixels to cells: (spriteX - originX) / tile, e.g. (72 - 0) / 24 = column 3; the +1 row
        // stands below the target.
        walkTo(game, (GraphicsHelper.spriteX - GameCanvas.board.getOriginX()) / tile,
                (GraphicsHelper.spriteY - GameCanvas.board.getOriginY()) / tile + 1);
        int score = score(game);
        // Stops at the first change of score, or after 500 frames.
        for (int i = 0; i < 500 && score(game) == score; i++) {
            game.keyPressed(-5);
            game.keyReleased(-5);
            Host.paint(1);
        }
    }

    static int score(GameCanvas game) {
        return ((Integer) Host.get(game, "score")).intValue();
    }

    /** The rat's cell as {column, row}. */
    static int[] ratCell() {
        // Read from the screen now shown, which must be the game.
        SpriteWalker rat = (SpriteWalker) Host.get(Host.current(), "currentRat");
        return new int[]{rat.getMatrixCol(), rat.getMatrixRow()};
    }
}

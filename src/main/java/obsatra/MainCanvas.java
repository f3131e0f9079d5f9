/*
 * Shows a full-screen canvas that clears to white and passes all drawing, key and pointer input to
 * a GameEngine sized to the screen. The menuVisible flag chooses what the engine draws. When the
 * flag is false the canvas calls drawMenu; when it is true it calls paintPanel. Key -5 sets the
 * flag. It is cleared when paintPanel returns false, or when the engine calls onMenuAction with
 * ACTION_RETURN.
 */
package obsatra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas
extends Canvas
implements Listener {
    private GameEngine engine;
    private boolean menuVisible = false;

    public MainCanvas() {
        this.setFullScreenMode(true);
        this.engine = GameEngine.create(null, this.getWidth(), this.getHeight(), this, this, "");
    }

    protected final void paint(Graphics target) {
        target.setColor(0xFFFFFF);
        target.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (!this.menuVisible) {
            this.engine.drawMenu(target, 0, 0);
        } else {
            boolean menuActive = this.engine.paintPanel(target);
            if (!menuActive) {
                this.menuVisible = false;
                this.repaint();
            }
        }
    }

    protected final void keyPressed(int key) {
        switch (key) {
            case -5: {
                if (this.menuVisible) break;
                this.menuVisible = true;
            }
        }
        this.engine.handleKey(key);
        this.repaint();
    }

    protected final void pointerPressed(int x, int y) {
        this.engine.handlePointer(x, y);
    }

    public final void onMenuAction(int result) {
        if (result == GameEngine.ACTION_RETURN) {
            this.menuVisible = false;
        }
        this.repaint();
        // serviceRepaints blocks until the queued paint has run, so the new view is on screen
        // before the callback returns.
        this.serviceRepaints();
    }
}

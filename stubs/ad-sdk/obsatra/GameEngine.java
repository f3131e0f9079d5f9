/*
 * Stand-in for the ad SDK's ad view: a flat placeholder banner and a full-screen panel that is
 * never served. No ad server is asked.
 */
package obsatra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameEngine {

    public static final int ACTION_RETURN = 1;

    private final AppCallback callback;
    private final Listener listener;
    private final int width;
    private final int screenHeight;
    private final int bannerHeight;
    private boolean focused = false;
    private boolean active = true;

    private GameEngine(AppCallback callback, int width, int height, Listener listener, boolean banner) {
        this.callback = callback;
        this.listener = listener;
        this.width = width;
        this.screenHeight = height;
        this.bannerHeight = banner ? height / 10 : 0;
    }

    /**
     * The banner is shown only when flag is "Yes".
     */
    public static GameEngine create(AppCallback callback, int width, int height, Canvas canvas,
                                    Listener listener, String flag) {
        return new GameEngine(callback, width, height, listener, "Yes".equalsIgnoreCase(flag));
    }

    /** Draws the banner along the bottom of the screen. */
    public void drawMenu(Graphics g, int x, int y) {
        if (bannerHeight == 0) {
            return;
        }
        g.setColor(0x808080);
        g.fillRect(x, y + screenHeight - bannerHeight, width, bannerHeight);
        if (focused) {
            g.setColor(0xffffff);
            g.drawRect(x, y + screenHeight - bannerHeight, width - 1, bannerHeight - 1);
        }
    }

    /**
     * No interstitial is served: the panel reports closed at once and is no longer showing.
     */
    public boolean paintPanel(Graphics g) {
        listener.onMenuAction(ACTION_RETURN);
        return false;
    }

    /** Moving up or down onto the banner focuses it; (false, false) takes the focus away. */
    public void handleDirection(boolean up, boolean down) {
        focused = up || down;
    }

    public void handleKey(int keyCode) {
        if (active && focused && bannerHeight > 0 && keyCode == -5) {
            callback.iOpenUrl("");
        }
    }

    public void handlePointer(int x, int y) {
        if (active && focused && bannerHeight > 0 && y >= screenHeight - bannerHeight) {
            callback.iOpenUrl("");
        }
    }

    /** While inactive the view takes no keys or taps. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** The banner's height, 0 when none is shown. */
    public int getHeight() {
        return bannerHeight;
    }

    /** Where the soft buttons centre: above the banner by half a button (10% of the screen). */
    public int getBottomOffset() {
        return bannerHeight + screenHeight / 20;
    }

    /** Where the status line starts: the top of the screen. */
    public int getStatusY() {
        return 0;
    }
}

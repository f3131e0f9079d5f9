/*
 * Stand-in for the ad SDK's ad loader: plays the bundled placeholder interstitial, shows
 * MainCanvas for a short count, then hands back to the application. No ad server is asked.
 */
package obsatra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LauncherCanvas;

public final class GameLoop {

    /** Ticks of RepaintLoop's 100 ms sleep that MainCanvas stays after the interstitial. */
    private static final int LIMIT = 30;

    private final MIDlet midlet;
    private final AppCallback callback;
    private MainCanvas mainCanvas;
    private boolean exiting;
    private int state;
    private int ticks;

    public GameLoop(MIDlet midlet, int smid, String stats, AppCallback callback) {
        this.midlet = midlet;
        this.callback = callback;
    }

    /** The launch ad; ends in callback.startMainApp(). */
    public void start() {
        run(false);
    }

    /** The exit ad; ends in callback.ExisMainApp(). */
    public void exit() {
        run(true);
    }

    private void run(boolean exiting) {
        this.exiting = exiting;
        state = 1;
        ticks = 0;
        mainCanvas = new MainCanvas();
        Display.getDisplay(midlet).setCurrent(mainCanvas);
        new Thread(new RepaintLoop(this)).start();
    }

    static void prepare(GameLoop loop) {
        LauncherCanvas.start(loop.midlet);
        Display.getDisplay(loop.midlet).setCurrent(loop.mainCanvas);
    }

    static boolean isRunning(GameLoop loop) {
        return loop.state != 0;
    }

    static void update(GameLoop loop) {
        loop.ticks++;
    }

    static int getTicks(GameLoop loop) {
        return loop.ticks;
    }

    static int getLimit(GameLoop loop) {
        return LIMIT;
    }

    /** State 0 ends the loop and hands back to the application. */
    void setState(int state) {
        this.state = state;
        if (state == 0) {
            if (exiting) {
                callback.ExisMainApp();
            } else {
                callback.startMainApp();
            }
        }
    }

    void repaint() {
        mainCanvas.repaint();
    }
}

/*
 * Stand-in for the ad SDK's interstitial loader: it plays frames made from a bundled placeholder
 * image, and its click URL is the JAD's AD-URL setting. No ad server is asked.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MoveEngine {

    private static final Command SKIP = new Command("Skip", Command.EXIT, 1);
    private static final Command OPEN = new Command("Open", Command.OK, 1);

    private final MIDlet midlet;
    private Image[] frames;
    private Image frame;
    private String url;
    private boolean urlOpened;
    private int state;
    StepList steps;

    public MoveEngine(MIDlet midlet, int width, int height) {
        this.midlet = midlet;
    }

    /** Loads and shows the interstitial on a StartThread. */
    public void load(boolean flag) {
        new StartThread(this, flag).start();
    }

    static void setStatus(MoveEngine engine, int status) {
        engine.state = status;
    }

    static void setFailure(MoveEngine engine, int failure) {
        engine.state = -failure;
    }

    /**
     * Builds two alternating frames, shows LauncherCanvas and plays them until the user leaves the
     * ad; only then is LauncherCanvas.start woken, with state 3 when the URL was opened, else 0.
     */
    static void startLoad(final MoveEngine engine, boolean flag) throws Exception {
        engine.url = engine.midlet.getAppProperty("AD-URL");
        if (engine.url == null) {
            throw new GameException("no AD-URL setting");
        }
        Image art = Image.createImage("/ad/interstitial.png");
        Image second = Image.createImage(art.getWidth(), art.getHeight());
        Graphics g = second.getGraphics();
        g.drawImage(art, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.fillRect(art.getWidth() / 4, art.getHeight() / 4, art.getWidth() / 2, art.getHeight() / 2);
        engine.frames = new Image[]{art, second};
        engine.steps = new StepList(new int[]{500, 500});
        engine.frame = art;

        final LauncherCanvas canvas = LauncherCanvas.getInstance();
        canvas.addCommand(SKIP);
        canvas.addCommand(OPEN);
        canvas.setCommandListener(canvas);
        LauncherCanvas.finished = true;
        LauncherCanvas.running = true;
        Display.getDisplay(engine.midlet).setCurrent(canvas);
        new Thread() {
            public void run() {
                canvas.run();
                engine.state = engine.urlOpened ? 3 : 0;
                LauncherCanvas.notifyWaiter();
            }
        }.start();
    }

    public int getState() {
        return state;
    }

    /** Asked for only when the user opens the ad. */
    public String getUrl() {
        urlOpened = true;
        return url;
    }

    public Image getFrame() {
        return frame;
    }

    public void applyStep(int step) {
        frame = frames[step];
    }

    /** Frame steps in playing order, each with its delay in ms. */
    static final class StepList {

        private final int[] delays;

        StepList(int[] delays) {
            this.delays = delays;
        }

        int size() {
            return delays.length;
        }

        int getStep(int i) {
            return i;
        }

        int getDelay(int i) {
            return delays[i];
        }
    }
}

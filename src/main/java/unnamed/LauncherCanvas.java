/*
 * Runs a singleton launcher screen. start builds a MoveEngine, begins its load, blocks on a shared
 * lock until notifyWaiter is called, then returns the result vector or null depending on the
 * engine's state. paint draws the engine's current frame centred, stretched to the screen when it
 * is taller than 100 pixels. A tap on the frame, the OK command, or FIRE after RIGHT opens the
 * engine's URL through the platform; EXIT, or FIRE in any other case, clears the display. run
 * repaints every 50 ms until finished is set, then replays the engine's steps while running holds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class LauncherCanvas
extends Canvas
implements Runnable,
CommandListener {
    /**
     * Static initializers run in textual order, so this instance is built, and the screen size
     * taken from it, before the static block below creates lock.
     */
    private static LauncherCanvas instance = new LauncherCanvas();
    private static int screenWidth;
    private static int screenHeight;
    protected static MIDlet midlet;
    private MoveEngine engine;
    /**
     * The monitor that start waits on and notifyWaiter notifies.
     */
    private static Object lock;
    private int pointerX;
    private int pointerY;
    private Image frame;
    protected Vector result;
    private int imageWidth;
    private int imageHeight;
    private int offsetX;
    private int offsetY;
    private static boolean waiting;
    static boolean finished;
    static boolean running;
    private int selected;

    static {
        lock = new Object();
        waiting = false;
        finished = false;
        running = false;
    }

    private LauncherCanvas() {
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
    }

    /**
     * Any exception during setup or waiting makes the call return null.
     */
    public static Vector start(MIDlet midlet) {
        try {
            LauncherCanvas.midlet = midlet;
            LauncherCanvas.getInstance().result = null;
            // A fresh two-slot vector on each call, so a later call does not hand back an earlier
            // call's vector.
            LauncherCanvas.getInstance().result = new Vector(2);
            finished = false;
            LauncherCanvas.getInstance().engine = new MoveEngine(LauncherCanvas.midlet, screenWidth, screenHeight);
            long waitingTime = -1L;
            // waitingTime is fixed at -1, so timeRemaining is -1 and the untimed wait below is the
            // one that runs.
            long timeRemaining = waitingTime > 0L ? waitingTime : -1L;
            synchronized (lock) {
                // Loaded while lock is held, so a load that fails at once cannot notify before the wait.
                LauncherCanvas.getInstance().engine.load(false);
                try {
                    if (timeRemaining > 0L) {
                        lock.wait(timeRemaining);
                    } else {
                        lock.wait();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After waking, a result is returned only when the engine's state is 0 or 3; any other
            // state gives null.
            if (LauncherCanvas.getInstance().engine.getState() != 0 && LauncherCanvas.getInstance().engine.getState() != 3) {
                return null;
            }
            return LauncherCanvas.getInstance().result;
        }
        catch (Exception e) {
            return null;
        }
    }

    static LauncherCanvas getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new LauncherCanvas();
        return instance;
    }

    public final void commandAction(Command command, Displayable d) {
        if (command.getCommandType() == Command.OK) {
            this.launchUrl();
        } else if (command.getCommandType() == Command.EXIT) {
            LauncherCanvas.exit();
        }
    }

    private void launchUrl() {
        // Cleared first, so the step playback in run stops after its current pass.
        running = false;
        String url = this.engine.getUrl();
        try {
            boolean success = midlet.platformRequest(url);
            // platformRequest returns true when the MIDlet must exit before the request can be
            // served, so the MIDlet destroys itself. The display is cleared whether or not it
            // does.
            if (success) {
                midlet.notifyDestroyed();
            }
            LauncherCanvas.exitDisplay();
            return;
        }
        catch (ConnectionNotFoundException e) {
            // If the platform cannot handle the URL, the exception is printed and the display is
            // left as it is.
            e.printStackTrace();
            return;
        }
    }

    private static void exit() {
        running = false;
        Display.getDisplay(midlet).setCurrent(null);
    }

    protected static void notifyWaiter() {
        // notify wakes one thread waiting on lock, such as a caller blocked in start; notify
        // requires holding lock's monitor.
        synchronized (lock) {
            try {
                lock.notify();
                waiting = false;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        this.repaint();
    }

    public final void paint(Graphics g) {
        // The incoming clip is saved and restored at the end, because it is widened to the full
        // screen for the background fill.
        int[] clip = new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
        g.setColor(0xF5F5F5);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (null != LauncherCanvas.getInstance().engine) {
            LauncherCanvas.getInstance().frame = LauncherCanvas.getInstance().engine.getFrame();
            if (null != LauncherCanvas.getInstance().frame) {
                Image resizedImage;
                this.imageWidth = LauncherCanvas.getInstance().frame.getWidth();
                this.imageHeight = LauncherCanvas.getInstance().frame.getHeight();
                if (this.imageHeight > 100) {
                    // stretch the frame to the screen: columns first, then rows (16.16 fixed point)
                    Image limg = LauncherCanvas.getInstance().frame;
                    int currW = limg.getWidth();
                    int currH = limg.getHeight();
                    // Nearest-neighbour stretch: each destination column is a one-pixel clip, and
                    // the source is drawn shifted so the chosen source column lands in it. With
                    // currW 120 and screenWidth 240, scaleFactor is 32768 (0.5) and sx starts at
                    // 16384, so columns 0 and 1 take source column 0 and columns 2 and 3 take
                    // source column 1.
                    Image widened = Image.createImage(screenWidth, currH);
                    Graphics gg = widened.getGraphics();
                    int scaleFactor = (currW << 16) / screenWidth;
                    int sx = scaleFactor / 2;
                    for (int dx = 0; dx < screenWidth; dx++) {
                        gg.setClip(dx, 0, 1, currH);
                        gg.drawImage(limg, dx - (sx >> 16), 0, Graphics.TOP | Graphics.LEFT);
                        sx += scaleFactor;
                    }
                    resizedImage = Image.createImage(screenWidth, screenHeight);
                    gg = resizedImage.getGraphics();
                    // Rows are stretched the same way from the widened image, giving a screenWidth
                    // by screenHeight result whatever the aspect ratio.
                    scaleFactor = (currH << 16) / screenHeight;
                    int sy = scaleFactor / 2;
                    for (int dy = 0; dy < screenHeight; dy++) {
                        gg.setClip(0, dy, screenWidth, 1);
                        gg.drawImage(widened, 0, dy - (sy >> 16), Graphics.TOP | Graphics.LEFT);
                        sy += scaleFactor;
                    }
                    this.imageWidth = resizedImage.getWidth();
                    this.imageHeight = resizedImage.getHeight();
                } else {
                    resizedImage = LauncherCanvas.getInstance().frame;
                }
                // The offsets are the drawn frame's top-left corner, used by pointerPressed's hit
                // test. A stretched frame fills the screen, so both offsets are 0.
                this.offsetX = (screenWidth - this.imageWidth) / 2;
                this.offsetY = (screenHeight - this.imageHeight) / 2;
                g.drawImage(resizedImage, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                // With an engine present but no frame to show, the launcher clears the display.
                LauncherCanvas.exitDisplay();
            }
        }
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    protected final void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        // The bounds are inclusive on all four sides.
        if (this.pointerX >= this.offsetX && this.pointerX <= this.offsetX + this.imageWidth && this.pointerY >= this.offsetY && this.pointerY <= this.offsetY + this.imageHeight) {
            this.launchUrl();
        }
        this.repaint();
    }

    protected final void pointerReleased(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        this.repaint();
    }

    protected final void keyReleased(int keyCode) {
    }

    protected final void keyPressed(int keyCode) {
        // FIRE launches when RIGHT was last chosen and exits otherwise.
        switch (this.getGameAction(keyCode)) {
            case FIRE: {
                // selected starts at 0, and LEFT sets it to 2; both of those values lead FIRE to
                // the exit.
                if (this.selected == 1) {
                    this.launchUrl();
                    break;
                }
                LauncherCanvas.exit();
                break;
            }
            case RIGHT: {
                this.selected = 1;
                break;
            }
            case LEFT: {
                this.selected = 2;
            }
        }
        this.repaint();
    }

    private static void exitDisplay() {
        Display.getDisplay(midlet).setCurrent(null);
    }

    @Override
    public final void run() {
        // Until finished is set this loop repaints every 50 ms; then the step playback below runs.
        if (!finished) {
            while (!finished) {
                try {
                    this.repaint();
                    synchronized (this) {
                        // Waiting on the canvas monitor paces the repaint loop at about 50 ms; the
                        // wait requires holding that monitor.
                        this.wait(50L);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no engine or no frame there is nothing to play, so the thread ends here.
        if (this.engine == null || LauncherCanvas.getInstance().engine.getFrame() == null) return;
        // running is checked only between full passes, so clearing it lets the remaining steps of
        // the current pass still play.
        while (running) {
            int maxSteps = this.engine.steps.size();
            int stepIndex = 0;
            while (stepIndex < maxSteps) {
                // Each step is applied and then painted synchronously through serviceRepaints
                // before its own delay begins.
                this.engine.applyStep(this.engine.steps.getStep(stepIndex));
                int nextDelay = this.engine.steps.getDelay(stepIndex);
                this.repaint();
                this.serviceRepaints();
                try {
                    Thread.sleep(nextDelay);
                }
                catch (Exception exception) {
                }
                // An interrupted sleep is ignored, and playback moves on to the next step.
                ++stepIndex;
            }
        }
    }
}

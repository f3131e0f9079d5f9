package com.dortavex.template;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import unnamed.GameCanvas;
import unnamed.RepaintTask;

/**
 * MicroEmulator's own MIDP classes, headless on a 240x320 screen, running TemplateMidlet with the
 * built JAD's properties. Repaints draw nothing: the tests paint the frames. It records platform
 * requests and notifyDestroyed.
 */
public final class Host extends Common {

    /**
     * One host for the whole JVM, since MIDletBridge is static; every test reuses it.
     */
    private static Host host;

    private final Properties properties = new Properties();
    /**
     * A Vector, because platformRequest adds from the MIDlet's threads while the test thread
     * reads.
     */
    public final Vector<String> requests = new Vector<String>();
    /**
     * volatile: written on a MIDlet thread, polled by the test thread.
     */
    public volatile boolean destroyed;
    private TemplateMidlet midlet;

    private Host(EmulatorContext context) {
        super(context);
    }

    public static Host get() {
        if (host == null) {
            host = new Host(new EmulatorContext() {
                /** A screen that shows nothing by itself: the tests paint every frame. */
                private final DisplayComponent displayComponent = new DisplayComponent() {
                    public void addDisplayRepaintListener(DisplayRepaintListener l) {
                    }

                    public void removeDisplayRepaintListener(DisplayRepaintListener l) {
                    }

                    public MutableImage getDisplayImage() {
                        // No display image: Host.paint draws each frame into its own Image
                        // instead.
                        return null;
                    }

                    public void repaintRequest(int x, int y, int width, int height) {
                    }
                };
                private final InputMethod inputMethod = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    // Resources load from the classpath that holds TemplateMidlet, so the build's
                    // images and levels are found.
                    return TemplateMidlet.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    host.requests.add(url);
                    // The URL is only recorded; nothing is opened.
                    return false;
                }
            });
            // Record stores start in memory; the 240 and 320 set the screen size that paint and
            // rgb assume.
            host.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320")),
                    new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        return host;
    }

    /**
     * Starts a new run of the MIDlet on a fresh record store, with the JAD's properties changed
     * by key/value pairs (a null value removes the key); returns once the run has the status
     * server's answer.
     */
    public static TemplateMidlet launch(String... changes) {
        get().useRecordStores(new MemoryRecordStoreManager());
        // The memory store was just set, so no earlier run's flag or progress carries over.
        return relaunch(changes);
    }

    /** As launch, keeping the record store of the run before. */
    public static TemplateMidlet relaunch(String... changes) {
        TemplateMidlet midlet = construct(changes);
        // A run that asks the status server leaves its splash, or lets it be left, once it has the
        // answer. The display takes a new screen a moment after it is set.
        Displayable shown = current();
        // At most 1000 tries of 20 ms, about 20 s; on timeout it returns without failing.
        for (int i = 0; i < 1000 && (shown == null || shown instanceof SplashCanvas && !((SplashCanvas) shown).canExit); i++) {
            pause(20);
            shown = current();
        }
        return midlet;
    }

    /** As relaunch, returning as soon as the MIDlet is constructed. */
    public static TemplateMidlet construct(String... changes) {
        Host h = get();
        // Before the new MIDlet is made, so the old run's timer stops repainting a game whose
        // statics are reset below.
        h.retire();
        h.properties.clear();
        h.requests.clear();
        h.destroyed = false;
        try {
            // The JAD is read from the build output, so a packaged build must exist before the
            // tests run.
            BufferedReader jad = new BufferedReader(new FileReader("target/catch-game.jad"));
            for (String line = jad.readLine(); line != null; line = jad.readLine()) {
                // Split at the first colon, so values such as URLs keep theirs; every line needs a
                // colon, or substring throws.
                int colon = line.indexOf(':');
                h.properties.setProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            jad.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // changes must come in pairs; an odd count throws when the last key has no value.
        for (int i = 0; i < changes.length; i += 2) {
            if (changes[i + 1] == null) {
                h.properties.remove(changes[i]);
            } else {
                h.properties.setProperty(changes[i], changes[i + 1]);
            }
        }
        // These statics outlive a MIDlet, so each run starts from the same values whatever the
        // last test left.
        GameCanvas.state = -2;
        GameCanvas.level = 1;
        GameCanvas.firstRun = true;
        RepaintTask.ticks = 0;
        DeviceState.touchScreen = false;
        MenuCanvas.showBack = false;

        MIDletContext context = new MIDletContext();
        // The constructor runs with a context on this thread; the finally clears it so the test
        // thread keeps none.
        MIDletBridge.setThreadMIDletContext(context);
        try {
            h.midlet = new TemplateMidlet();
            // Registered so later lookups from other threads find this MIDlet.
            MIDletBridge.setCurrentMIDlet(h.midlet);
            return h.midlet;
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
    }

    /** The run before stops repainting its game, as the host does when it ends a MIDlet. */
    private void retire() {
        if (midlet == null) {
            return;
        }
        // Skipped when the run before never made a game canvas.
        Object game = get(midlet, "gameCanvas");
        if (game != null) {
            ((Timer) get(game, "timer")).cancel();
        }
    }

    public void useRecordStores(RecordStoreManager manager) {
        manager.init(this);
        setRecordStoreManager(manager);
    }

    public String getAppProperty(String key) {
        // The MIDlet first asks for a property in its constructor, on the thread that holds its
        // context. From then on the threads it starts find it as the current MIDlet, as the
        // emulator's own MIDlet threads do.
        MIDletBridge.setCurrentMIDlet(MIDletBridge.getCurrentMIDlet());
        return properties.getProperty(key);
    }

    public void notifyDestroyed(MIDletContext context) {
        // Only recorded, for the tests to read.
        destroyed = true;
    }

    /** Waits up to 20 s for the display to show a screen of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Displayable> T await(Class<T> type) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Displayable current = Display.getDisplay(TemplateMidlet.midlet).getCurrent();
            if (type.isInstance(current)) {
                return (T) current;
            }
            pause(20);
        }
        fail("no " + type.getSimpleName() + " shown; the display shows "
                + Display.getDisplay(TemplateMidlet.midlet).getCurrent());
        // Never reached, since fail throws; it only satisfies the compiler.
        return null;
    }

    /** A private field of the game's own objects, read or set as the tests need. */
    public static Object get(Object target, String name) {
        try {
            // getDeclaredField finds only fields declared on the target's own class, not inherited
            // ones.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, int value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(target, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Displayable current() {
        return Display.getDisplay(TemplateMidlet.midlet).getCurrent();
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Paints the current screen offscreen, frames times, as the host does; the last frame. */
    public static Image paint(int frames) {
        Image frame = null;
        for (int i = 0; i < frames; i++) {
            // A fresh image each frame; only the last is returned.
            frame = Image.createImage(240, 320);
            MIDletBridge.getMIDletAccess(TemplateMidlet.midlet).getDisplayAccess().paint(frame.getGraphics());
        }
        return frame;
    }

    /** The colour at a point of a painted frame. */
    public static int rgb(Image frame, int x, int y) {
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Drops alpha so tests compare plain 0xRRGGBB values.
        return pixel[0] & 0xffffff;
    }
}

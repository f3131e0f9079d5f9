/*
 * Starts the app: reads JAD properties into AppProperties, then decides from a stored flag whether
 * the ad path runs. With the flag already "Yes", or IOF set to "No", the menu and game canvases
 * are built and a GameLoop is started. Otherwise a splash is shown while a background thread asks
 * StatusClient, then either starts the ads or lets the splash continue to the menu. The static
 * midlet and display fields let the canvases open links and switch screens through callMainCanvas,
 * callGameCanvas and midpStop.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import obsatra.AppCallback;
import obsatra.GameLoop;
import unnamed.AppProperties;
import unnamed.GameCanvas;

public class TemplateMidlet extends MIDlet implements AppCallback {

    public static Display display;
    public MenuCanvas mainCanvas;
    /**
     * Set in the constructor; MenuCanvas opens the privacy link through it.
     */
    public static TemplateMidlet midlet;
    private String storeUrl = "http://store.ovi.com/publisher/Example%20Publisher";
    public static String pasString = "Yes";
    private String checkAddKey = "CheckADD";
    /**
     * Holds the stored CheckADD value; equal to pasString, ignoring case, means the ad path is on.
     */
    public static String adFlag = "";
    private boolean serverApproved = false;
    private GameLoop adLoader;
    private GameCanvas gameCanvas;

    /** Creates a new instance of TemplateMIDlet */
    public TemplateMidlet() {
        display = Display.getDisplay(this);
        // read the application properties
        try {
            AppProperties.version = "Version " + getAppProperty("MIDlet-Version");
            AppProperties.vendor = getAppProperty("MIDlet-Vendor");
            AppProperties.appName = getAppProperty("MIDlet-Name");
            AppProperties.smid = getAppProperty("SMID");
            AppProperties.stats = getAppProperty("STATS");
            AppProperties.iof = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            // A missing or non-numeric SMID throws here and leaves smidValue unchanged; the catch
            // lets startup go on.
            AppProperties.smidValue = Integer.parseInt(AppProperties.smid);
        } catch (Exception e) {
        }

        midlet = this;
        try {
            // IOF "No" forces the flag on and persists it, so the read below sees "Yes".
            if (AppProperties.iof.equalsIgnoreCase("No")) {
                TemplateMidlet.adFlag = TemplateMidlet.pasString;
                SettingsStore.setValue(checkAddKey, TemplateMidlet.pasString);
            }
            // The stored value, not the assignment above, decides the branch.
            adFlag = SettingsStore.getValue(checkAddKey);

            if (adFlag.equalsIgnoreCase(pasString)) {
                mainCanvas = new MenuCanvas(this);
                createGameCanvas();
                startAds();
            } else {
                final SplashCanvas splashCanvas = new SplashCanvas(this, false);
                display.setCurrent(splashCanvas);
                // The server is asked on a thread of its own, so the splash paints while it answers.
                new Thread() {
                    public void run() {
                        String status = "";
                        try {
                            // Network or parse failures leave status empty, which takes the
                            // not-approved branch.
                            status = StatusClient.getInstance().fetchStatus();
                        } catch (Exception e) {
                        }
                        if (status == null) {
                            status = "";
                        }
                        if (status.equalsIgnoreCase(pasString)) {
                            serverApproved = true;
                            adFlag = pasString;
                            SettingsStore.setValue(checkAddKey, TemplateMidlet.pasString);
                            // The splash's timer is stopped, as the ads replace it for good.
                            splashCanvas.stopTimer();
                            mainCanvas = new MenuCanvas(TemplateMidlet.this);
                            createGameCanvas();
                            startAds();
                        } else {
                            mainCanvas = new MenuCanvas(TemplateMidlet.this);
                            createGameCanvas();
                            // Set only after mainCanvas exists, so a key on the splash never shows
                            // a null menu.
                            splashCanvas.canExit = true;
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
        }
    }

    public void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Tells the platform the MIDlet has finished.
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    private void createGameCanvas() {
        gameCanvas = new GameCanvas(this);
    }

    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);
        // Empty or non-http addresses fall back to the store page.
        if ((url.length() == 0) || !url.startsWith("http")) {
            url = storeUrl;
        }
        try {
            System.out.println("iOpenUrl " + url);
            platformRequest(url);
        } catch (Exception e) {
        }
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);

    }

    public void callGameCanvas() {
        display.setCurrent(gameCanvas);
    }

    public void midpStop() {
        // Without the flag the app quits at once; with it, exit is handed to a new GameLoop.
        if (!adFlag.equalsIgnoreCase(pasString)) {
            destroyApp(true);
        } else {
            adLoader = new GameLoop(this, AppProperties.smidValue, AppProperties.stats, this);
            adLoader.exit();

        }
    }

    private void startAds() {
        adLoader = new GameLoop(this, AppProperties.smidValue, AppProperties.stats, this);
        adLoader.start();
    }

    public void startMainApp() {
        // Shows a splash that lets any key or touch continue to the menu.
        if (adFlag.equalsIgnoreCase(pasString) && !serverApproved) {
            SplashCanvas splashCanvas = new SplashCanvas(this, true);
            display.setCurrent(splashCanvas);
        } else {
            SplashCanvas splashCanvas = new SplashCanvas(this, true);
            display.setCurrent(splashCanvas);
        }
    }

    public void ExisMainApp() {
        destroyApp(true);
    }
}

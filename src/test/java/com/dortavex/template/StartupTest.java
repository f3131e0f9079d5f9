/*
 * Start-up tests. Some run a real HTTP status server on a free local port, or a socket that never
 * answers. Host.launch returns only once the splash can be left, so each test sees start-up after
 * the server's answer. The paths covered are IOF set to No, a server that says yes, one that says
 * no, no server at all, and a server that stays silent.
 */
package com.dortavex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.util.MemoryRecordStoreManager;

import com.sun.net.httpserver.HttpServer;

import status.StatusServer;

import obsatra.MainCanvas;
import unnamed.LauncherCanvas;

/** J1 start-up: the ad flag, the status server, the splash. */
public class StartupTest {

    /**
     * Binding port 0 gets a free port from the system. The socket is closed so the status server
     * can bind that port.
     */
    static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    static String statusUrl(int port) {
        return "http://localhost:" + port + "/status";
    }

    /** Leaves the launch ad and follows the ads path to the splash. */
    static SplashCanvas skipAdToSplash() {
        LauncherCanvas ad = Host.await(LauncherCanvas.class);
        ad.commandAction(new Command("Skip", Command.EXIT, 1), ad);
        Host.await(MainCanvas.class);
        return Host.await(SplashCanvas.class);
    }

    /** After the splash delay, a key opens the menu. */
    public static MenuCanvas splashToMenu(SplashCanvas splash) {
        // Six painted frames pass the splash delay; five do not.
        Host.paint(6);
        splash.keyPressed(-5);
        return Host.await(MenuCanvas.class);
    }

    @Test
    public void iofNoStoresTheFlagAndTakesTheAdsPathToSplashAndMenu() {
        // IOF set to No stores CheckADD as "Yes" with no server asked, and the run shows the
        // launch ad.
        Host.launch("IOF", "No", "STATUS-URL", null);
        assertEquals("Yes", SettingsStore.getValue("CheckADD"));
        splashToMenu(skipAdToSplash());
    }

    /** A run whose status server approves only the given SMID; the JAD's is 1001. */
    private static void launchAsking(String approvedSmid) throws IOException {
        int port = freePort();
        HttpServer server = StatusServer.start(port, approvedSmid);
        // launch waits for the answer, so the server can be stopped as soon as it returns.
        try {
            Host.launch("STATUS-URL", statusUrl(port));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverYesIsStoredAndLaterRunsSkipTheServer() throws IOException {
        // The JAD's SMID is 1001, so this server answers yes.
        launchAsking("1001");
        assertEquals("Yes", SettingsStore.getValue("CheckADD"));
        skipAdToSplash();

        // relaunch keeps the record store. With STATUS-URL removed, the ad still shows, because
        // the stored flag is read instead of asking a server.
        Host.relaunch("STATUS-URL", null);
        skipAdToSplash();
    }

    @Test
    public void serverNoShowsTheSplashThatOpensTheMenuOnlyAfterItsDelay() throws IOException {
        // The server approves only 2002, so the answer for 1001 is not "Yes" and no flag is
        // stored.
        launchAsking("2002");
        assertEquals("", SettingsStore.getValue("CheckADD"));
        SplashCanvas splash = Host.await(SplashCanvas.class);
        Host.paint(5);
        splash.keyPressed(-5);
        // After five frames, FIRE must not leave the splash. The pause gives any screen change
        // time to take effect before the check.
        Host.pause(300);
        assertTrue(Host.await(SplashCanvas.class) == splash);
        splashToMenu(splash);
    }

    @Test
    public void noServerShowsTheSplashThatATapLeaves() throws IOException {
        // Nothing listens on this port, so the request fails and the run still reaches a splash
        // that can be left.
        Host.launch("STATUS-URL", statusUrl(freePort()));
        SplashCanvas splash = Host.await(SplashCanvas.class);
        Host.paint(6);
        splash.pointerPressed(10, 10);
        Host.await(MenuCanvas.class);
    }

    @Test(timeout = 20000)
    public void theSplashShowsWhileTheServerHasNotAnswered() throws IOException {
        // The socket accepts no connection and sends nothing, so the request waits. construct is
        // used because launch would wait for the answer too.
        ServerSocket silent = new ServerSocket(0);
        Host.get().useRecordStores(new MemoryRecordStoreManager());
        Host.construct("STATUS-URL", statusUrl(silent.getLocalPort()));
        SplashCanvas splash = Host.await(SplashCanvas.class);
        Host.pause(300);
        assertFalse("still waiting for the answer", splash.canExit);
        // Closing the socket ends the request, after which canExit becomes true. The test timeout
        // bounds the loop.
        silent.close();
        while (!splash.canExit) {
            Host.pause(20);
        }
    }
}

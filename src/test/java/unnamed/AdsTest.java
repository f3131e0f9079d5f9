/*
 * Tests for the interstitial LauncherCanvas, reached by setting IOF to No. Leaving the launch ad
 * by Skip or FIRE goes on to MainCanvas and then the splash. A tap on the ad sends its URL to the
 * host. With the flag set, Exit shows an exit ad before destroying the MIDlet. A run whose ad
 * cannot load still goes on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.dortavex.template.Host;
import com.dortavex.template.MenuCanvas;
import com.dortavex.template.SplashCanvas;
import com.dortavex.template.StartupTest;
import com.dortavex.template.TemplateMidlet;

import obsatra.MainCanvas;

/** J9 the launch ad, J10 the exit ad (J3 with the ad flag), and a failed ad load. */
public class AdsTest {

    /** Paints the interstitial for a second and a half; the colours seen at its centre. */
    private static Set<Integer> centreColours(LauncherCanvas ad) {
        Set<Integer> seen = new HashSet<Integer>();
        // Fifteen frames 100 ms apart cover a second and a half at the centre, long enough to see
        // both frames. The set must hold exactly magenta and white.
        for (int i = 0; i < 15; i++) {
            seen.add(Integer.valueOf(Host.rgb(Host.paint(1), ad.getWidth() / 2, ad.getHeight() / 2)));
            Host.pause(100);
        }
        return seen;
    }

    @Test
    public void theLaunchAdAlternatesFramesAndFireSkipsItToTheSplashAndMenu() {
        Host.launch("IOF", "No");
        LauncherCanvas ad = Host.await(LauncherCanvas.class);
        assertEquals(new HashSet<Integer>(Arrays.asList(0xff00ff, 0xffffff)), centreColours(ad));
        // FIRE skips the ad without any platform request.
        ad.keyPressed(-5);
        Host.await(MainCanvas.class);
        SplashCanvas splash = Host.await(SplashCanvas.class);
        assertTrue(Host.get().requests.isEmpty());
        StartupTest.splashToMenu(splash);
    }

    @Test
    public void aTapOnTheAdOpensItsUrlAndGoesOnToTheSplash() {
        Host.launch("IOF", "No");
        LauncherCanvas ad = Host.await(LauncherCanvas.class);
        Host.paint(1);
        ad.pointerPressed(ad.getWidth() / 2, ad.getHeight() / 2);
        assertEquals(Collections.singletonList("http://localhost:8765/ad"), Host.get().requests);
        Host.await(MainCanvas.class);
        Host.await(SplashCanvas.class);
    }

    @Test
    public void exitWithTheAdFlagShowsTheExitAdThenDestroysTheMidlet() {
        Host.launch("IOF", "No");
        LauncherCanvas ad = Host.await(LauncherCanvas.class);
        ad.commandAction(new Command("Skip", Command.EXIT, 1), ad);
        Host.await(SplashCanvas.class);
        // The keys go straight to the midlet's menu object, without waiting for the menu to show.
        // Four downs and FIRE select Exit.
        MenuCanvas menu = TemplateMidlet.midlet.mainCanvas;
        for (int i = 0; i < 4; i++) {
            menu.keyPressed(-2);
        }
        menu.keyPressed(-5);
        ad = Host.await(LauncherCanvas.class);
        // While the exit ad shows, the MIDlet is still alive.
        assertTrue(!Host.get().destroyed);
        ad.commandAction(new Command("Skip", Command.EXIT, 1), ad);
        Host.await(MainCanvas.class);
        // Polls up to 100 × 100 ms, ten seconds, for notifyDestroyed after the exit ad is skipped.
        for (int i = 0; i < 100 && !Host.get().destroyed; i++) {
            Host.pause(100);
        }
        assertTrue(Host.get().destroyed);
    }

    @Test
    public void aFailedAdLoadEndsThroughStartThreadAndStartUpGoesOn() {
        // With AD-URL removed, the ad load fails and start-up still reaches MainCanvas and then
        // the splash.
        Host.launch("IOF", "No", "AD-URL", null);
        Host.await(MainCanvas.class);
        Host.await(SplashCanvas.class);
    }
}

/*
 * Menu tests on the headless host, run by key codes and taps. Each test starts a run with the
 * JAD's STATUS-URL removed, passes the splash and reads the menu's private screenCount to see
 * which screen shows. The first test also checks the Info screen's properties and its privacy
 * image. The second checks the exit item without the ad flag, and the third checks the forced line
 * break in wrapText.
 */
package com.dortavex.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import unnamed.AppProperties;
import unnamed.GraphicsHelper;

/** J2 main menu; J3 exit without the ad flag. */
public class MenuTest {

    /** A run without ads, through the splash to the menu. */
    static MenuCanvas menu() {
        Host.launch("STATUS-URL", null);
        MenuCanvas menu = StartupTest.splashToMenu(Host.await(SplashCanvas.class));
        Host.paint(1);
        return menu;
    }

    /**
     * screenCount is read by reflection. The assertions below use 0 for the item list, 1 for
     * About, 2 for Help and 3 for Info.
     */
    private static int screen(MenuCanvas menu) {
        return ((Integer) Host.get(menu, "screenCount")).intValue();
    }

    @Test
    public void keysAndTapsOpenAboutHelpAndInfoAndBackReturns() {
        MenuCanvas menu = menu();
        // One down (-2) from the first item, then FIRE (-5), opens About. After Back, one more
        // down opens Help, so Back keeps the selection on About.
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertEquals("About", 1, screen(menu));
        menu.keyPressed(-7);
        assertEquals(0, screen(menu));
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertEquals("Help", 2, screen(menu));
        // A tap near the bottom-right corner (230, 310) does what Back does.
        menu.pointerPressed(230, 310);
        assertEquals("a tap on Back", 0, screen(menu));

        // y = 78 + 3 * 41 + 16 = 217. With items starting at 78 and spaced 41 apart, that is 16
        // pixels into the fourth item.
        menu.pointerPressed(120, 78 + 3 * 41 + 16);
        assertEquals("a tap on the fourth item, Info", 3, screen(menu));
        assertEquals("Catch Game", AppProperties.appName);
        assertEquals("Version 1.0.0", AppProperties.version);
        assertEquals("Example Studio", AppProperties.vendor);
        // Unselected, the privacy image shows grey at (120, 240). Up (-1) selects it and it turns
        // white; FIRE then hands its URL to the host, which records it.
        assertEquals("the privacy image", 0x909090, Host.rgb(Host.paint(1), 120, 240));
        menu.keyPressed(-1);
        assertEquals("the privacy image, selected", 0xffffff, Host.rgb(Host.paint(1), 120, 240));
        menu.keyPressed(-5);
        assertEquals(Collections.singletonList(AppInfo.privacyPolicyUrl), Host.get().requests);
        // A tap on the image sends the same request again, so the host now holds two.
        menu.pointerPressed(120, 240);
        assertEquals(2, Host.get().requests.size());
        menu.keyPressed(-7);
        assertEquals(0, screen(menu));
    }

    @Test
    public void exitWithoutTheAdFlagDestroysTheMidlet() {
        MenuCanvas menu = menu();
        // Four downs reach the fifth item. Without the ad flag, FIRE calls notifyDestroyed at
        // once.
        for (int i = 0; i < 4; i++) {
            menu.keyPressed(-2);
        }
        menu.keyPressed(-5);
        assertTrue(Host.get().destroyed);
    }

    @Test
    public void aForcedBreakNearTheEndOfATextLosesNoWord() {
        // Host.get() starts the emulator's device, which Font.getDefaultFont needs. The '#' forces
        // a break, and the short last word "a" must still come out.
        Host.get();
        assertArrayEquals(new String[]{"Use", "keys a"},
                GraphicsHelper.wrapText("Use #keys a", Font.getDefaultFont(), 200));
    }
}

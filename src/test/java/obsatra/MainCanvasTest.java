package obsatra;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import com.dortavex.template.Host;

import unnamed.LauncherCanvas;

/** J11: FIRE opens the ad panel, which closes through the listener, and the view is drawn again. */
public class MainCanvasTest {

    @Test
    public void fireOpensThePanelThatClosesThroughTheListener() {
        // IOF No sets the ad flag, so the launch ad shows first.
        Host.launch("IOF", "No");
        LauncherCanvas ad = Host.await(LauncherCanvas.class);
        ad.commandAction(new Command("Skip", Command.EXIT, 1), ad);
        MainCanvas main = Host.await(MainCanvas.class);
        main.keyPressed(-5);
        assertEquals(Boolean.TRUE, Host.get(main, "menuVisible"));
        // After one painted frame the panel is closed again and the view shows white at the
        // centre.
        assertEquals("the view", 0xffffff, Host.rgb(Host.paint(1), 120, 160));
        assertEquals(Boolean.FALSE, Host.get(main, "menuVisible"));
    }
}

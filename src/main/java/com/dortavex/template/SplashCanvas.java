/*
 * Shows a full-screen splash that repaints once a second from a Timer and counts its paints in
 * frameCount. The first two paints show mainImage and later ones the splash image on a white fill.
 * Once more than delayFrames paints have passed and canExit is true, a prompt bar appears and any
 * key or touch stops the timer and asks the MIDlet for the main menu. canExit can be switched on
 * later from outside, which TemplateMidlet does from its status thread.
 */
package com.dortavex.template;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsHelper;

public final class SplashCanvas extends Canvas {

    private int screenHeight = 0;
    private int screenWidth = 0;
    private Timer logoTimer;
    private Image splashImage;
    private Image mainImage;
    private Image nameImage;
    private TemplateMidlet midlet;
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int frameCount = 0;
    /**
     * Public so the status thread can set it once the menu canvas exists.
     */
    public boolean canExit = false;
    private int delayFrames = 5;
    private int textOffset = 0;

    public SplashCanvas(TemplateMidlet midlet, boolean canExit) {
        setFullScreenMode(true);
        this.canExit = canExit;
        this.midlet = midlet;
        screenHeight = getHeight();
        screenWidth = getWidth();

        textOffset = GraphicsHelper.percent(screenHeight, 7);

        try {
            splashImage = Image.createImage("/splash/Splash.png");
            mainImage = Image.createImage("/splash/main.png");
            nameImage = Image.createImage("/splash/name.png");


            // Images are used unscaled only on a 240 x 320 screen; any other size scales them to
            // fit.
            if (screenHeight != 320 || screenWidth != 240) {
                System.out.println("scale image");
                splashImage = GraphicsHelper.scaleImage(splashImage, screenWidth, screenHeight);
                mainImage = GraphicsHelper.scaleImage(mainImage, screenWidth, screenHeight);
                nameImage = GraphicsHelper.scaleImage(nameImage, screenWidth - 20, screenHeight / 4);
            }

        } catch (Exception e) {
        }
        startTimer();
    }

    private void startTimer() {
        // The guard keeps one Timer per canvas; stopTimer nulls it so a later start creates a new
        // one.
        if (logoTimer == null) {
            logoTimer = new Timer();
            // First repaint at once, then one every 1000 ms.
            logoTimer.schedule(new RepaintTask(this), 0, 1000);
        }
    }

    void stopTimer() {
        System.out.println("call logo");
        if (logoTimer != null) {
            // A cancelled Timer cannot be rescheduled, hence the reset to null.
            logoTimer.cancel();
            logoTimer = null;
        }
    }

    public final void paint(Graphics g) {

        g.setFont(smallFont);
        // Counts paints, not seconds, so any extra repaint also advances the sequence.
        frameCount++;

        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if (splashImage != null && frameCount > 2) {
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        if (frameCount <= 2) {
            if (mainImage != null) {
                g.drawImage(mainImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        if (canExit && frameCount > delayFrames) {
            // Screens wider than 128 px get a taller bar sized by textOffset and a prompt
            // mentioning touch; narrow ones get a bar 5 px over the font height.
            if (screenWidth > 128) {
                g.setColor(0);
                g.fillRect(0, screenHeight - (smallFont.getHeight() + textOffset), screenWidth, smallFont.getHeight() + textOffset);
                g.setColor(0xffffff);
                g.drawString("Press Any Key/Touch Screen", screenWidth / 2, screenHeight - (smallFont.getHeight() + 10), Graphics.HCENTER | Graphics.TOP);
            } else {
                g.setColor(0);
                g.fillRect(0, screenHeight - (smallFont.getHeight() + 5), screenWidth, smallFont.getHeight() + 5);
                g.setColor(0xffffff);
                g.drawString("Press Any Key", screenWidth / 2, screenHeight - (smallFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);

            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        // A touch before the delay does nothing; after it, the touch turns on the menu's back
        // button even while exit is not yet allowed.
        if (frameCount > delayFrames) {
            MenuCanvas.showBack = true;
            if (canExit) {
                stopTimer();
                midlet.callMainCanvas();
            }
        }
    }

    protected final void keyPressed(int keyCode) {

        if (frameCount > delayFrames && canExit) {

            stopTimer();
            midlet.callMainCanvas();
        }
    }
}

/*
 * Draws the full-screen main menu and its About, Help and app-info screens over a scaled splash
 * background, and turns key and touch input into screen changes. screenCount picks the screen (0
 * menu, 1 about, 2 help, 3 app info with a privacy button), selectedItem the highlighted menu row,
 * and privacyChosed the focus on the app-info screen. The constructor scales each image to the
 * screen and precomputes text lines and row positions, which paint and pointerPressed both reuse.
 * Every key press and touch is also passed to the GameEngine built in the constructor, and focus
 * moves past the menu's ends are reported to it through handleDirection.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obsatra.GameEngine;
import obsatra.Listener;
import unnamed.AppProperties;
import unnamed.GraphicsHelper;

public final class MenuCanvas extends Canvas implements Listener {

    /**
     * Static so SplashCanvas can switch it on; it is set by any touch and gates drawing the touch
     * back button on screens 1 to 3.
     */
    public static boolean showBack = false;
    /**
     * Icon i is drawn on menu row i; what each row does is decided by the fire key in keyPressed.
     */
    private String[] menuIconPaths = {
        "/menu/ply.png",
        "/menu/disc.png",
        "/menu/help.png",
        "/menu/abut.png",
        "/menu/ext.png"
    };
    private Image menuIconImages[];
    /**
     * X centre of the menu rows, set in paint and read by the touch hit-test.
     */
    private int focusedButtonX;
    private int focusedButtonY;
    private int h;
    private int w;
    private Image splashImg;
    private Image roundBar;
    private Image roundBarNormal;
    private Image backImage;
    private Image privacyPolicyImage;
    private Image privacyPolicyImageSelected;
    private Image blankImage;
    private Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font normal = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Ranges over 0..itemCont; the extra value itemCont highlights no row and marks focus handed
     * to adView.
     */
    private int selectedItem = 0;
    private int screenCount = 0;
    private TemplateMidlet midlet;
    private int itemCont = 5;
    private String aboutTextArr[];
    private String helpTextArr[];
    private int aboutTextY;
    private int helpTextY;
    private int textGap;
    private GameEngine adView;
    /**
     * Initialisers run in textual order, so itemCont is already 5 here: 100 / 10 = 10, making each
     * row 10% of the height. If this were declared above itemCont it would divide by zero.
     */
    private int itemPrecent = 100 / (2 * itemCont);
    private int itemHeightGap;
    /**
     * Ranges 0..2 on screen 3: up raises it, down lowers it; 1 highlights the privacy button and
     * lets fire open the policy link.
     */
    private int privacyChosed;

    public MenuCanvas(TemplateMidlet midlet) {

        this.midlet = midlet;
        setFullScreenMode(true);




        w = getWidth();
        h = getHeight();

        menuIconImages = new Image[5];
        // Must run before focusedButtonY is computed below, which reads roundBar's height.
        loadimages();
        textGap = h / 100;
        aboutTextArr = GraphicsHelper.wrapText(AppInfo.aboutText, small, w - 20);
        helpTextArr = GraphicsHelper.wrapText(AppInfo.helpText, small, w - 20);
        // Top of the about text so the block sits centred; the help text starts at a quarter of
        // the leftover height instead.
        aboutTextY = (h - (small.getHeight() * aboutTextArr.length)) / 2;
        helpTextY = (h - (small.getHeight() * helpTextArr.length)) / 4;
        adView = GameEngine.create(midlet, w, h, this, this, TemplateMidlet.adFlag);
        itemHeightGap = h * 3 / 100;

        // Top of the first row so five rows and four gaps are centred, then pushed down half a
        // row. With h = 320 and 32 px bars: gap 9, block 196, (320 - 196) / 2 = 62, plus 16 gives
        // 78.
        focusedButtonY = (h - ((roundBar.getHeight() * itemCont) + (itemHeightGap * (itemCont - 1)))) / 2;
        focusedButtonY += roundBar.getHeight() / 2;


    }

    private void loadimages() {

        // Any failed load ends the whole try, leaving that image and every later one null.
        try {
            splashImg = Image.createImage("/splash/Splash.png");
            splashImg = GraphicsHelper.scaleImage(splashImg, w, h);

            roundBar = Image.createImage("/menu/images.png");
            // The highlighted row is 82% of the width and plain rows 62%, both itemPrecent percent
            // of the height.
            roundBar = GraphicsHelper.scaleImage(roundBar, w * 82 / 100, h * itemPrecent / 100);

            roundBarNormal = Image.createImage("/menu/images2.png");
            roundBarNormal = GraphicsHelper.scaleImage(roundBarNormal, w * 62 / 100, h * itemPrecent / 100);

            backImage = Image.createImage("/game/Back.png");
            backImage = GraphicsHelper.scaleImage(backImage, GraphicsHelper.percent(w, 25), GraphicsHelper.percent(h, 10));

            privacyPolicyImage = Image.createImage("/splash/privacyPolicy.png");
            privacyPolicyImage = GraphicsHelper.scaleImage(privacyPolicyImage, w * 62 / 100, h * 9 / 100);
            privacyPolicyImageSelected = Image.createImage("/splash/privacyPolicy1.png");
            privacyPolicyImageSelected = GraphicsHelper.scaleImage(privacyPolicyImageSelected, w * 62 / 100, h * 9 / 100);

            blankImage = GraphicsHelper.createBlankImage(w, h);

            for (int i = 0; i < 5; i++) {

                menuIconImages[i] = Image.createImage(menuIconPaths[i]);
                menuIconImages[i] = GraphicsHelper.scaleImage(menuIconImages[i], GraphicsHelper.percent(w, 75), GraphicsHelper.percent(h, 8));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Background, overlay and the engine's menu drawing come first so the screen content lands on
     * top.
     */
    protected final void paint(Graphics g) {
        int x, y;
        g.drawImage(splashImg, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (blankImage != null) {
            g.drawImage(blankImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        adView.drawMenu(g, 0, 0);

        g.setFont(small);
        g.setColor(0xffffff);

        if (screenCount == 0) {
            y = focusedButtonY;
            focusedButtonX = w / 2;
            x = w / 2;

            g.setFont(normal);

            // Rows advance by the focused bar's height plus the gap whichever bar is drawn, so
            // positions match the ones pointerPressed tests.
            for (int i = 0; i < itemCont; i++) {

                if (selectedItem == i) {
                    g.drawImage(roundBar, x, y, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(0xcc0033);
                    // Icon sits one sixth of a bar below the row top.
                    g.drawImage(menuIconImages[i], x, y + (roundBar.getHeight() / 6), Graphics.HCENTER | Graphics.TOP);
                    y = y + itemHeightGap + roundBar.getHeight();
                } else {
                    g.drawImage(roundBarNormal, x, y, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(0x3399ff);
                    g.drawImage(menuIconImages[i], x, y + (roundBar.getHeight() / 6), Graphics.HCENTER | Graphics.TOP);

                    y = y + itemHeightGap + roundBar.getHeight();

                }

            }


        } else if (screenCount == 1) {
            y = aboutTextY;
            // Each line moves down one font height plus textGap and is drawn textGap below its
            // slot.
            for (byte i = 0; i < aboutTextArr.length; i++, y += small.getHeight() + textGap) {
                g.drawString(aboutTextArr[i], w / 2, y + textGap, Graphics.TOP | Graphics.HCENTER);
            }
            if (showBack) {
                // Anchored bottom-right just above the engine's area; pointerPressed tests the
                // same rectangle.
                g.drawImage(backImage, w, h - adView.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (screenCount == 2) {
            y = helpTextY;
            for (byte i = 0; i < helpTextArr.length; i++, y += small.getHeight() + textGap) {
                g.drawString(helpTextArr[i], w / 2, y + textGap, Graphics.TOP | Graphics.HCENTER);
            }
            if (showBack) {
                g.drawImage(backImage, w, h - adView.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }

        } else if (screenCount == 3) {

            x = h / 2 - (small.getHeight() << 1);
            g.drawString(AppProperties.appName, w / 2, x, Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppProperties.version, w / 2, x + small.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Developed By", w / 2, x + (small.getHeight() + 5) * 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppProperties.vendor, w / 2, x + (small.getHeight() + 5) * 3, Graphics.TOP | Graphics.HCENTER);
            if (privacyChosed == 1) {
                // Button centred at h/2 + h/4; pointerPressed hit-tests the same box.
                g.drawImage(privacyPolicyImageSelected, w / 2, h / 2 + (h / 4), Graphics.VCENTER | Graphics.HCENTER);
            } else {
                g.drawImage(privacyPolicyImage, w / 2, h / 2 + (h / 4), Graphics.VCENTER | Graphics.HCENTER);

            }
            if (showBack) {
                g.drawImage(backImage, w, h - adView.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    // raw key codes: -1 up, -2 down, -5 fire, -6 left soft key, -7 right soft key
    public final void keyPressed(int keyCode) {

        // Down on the menu wraps from itemCont back to row 0; going from row 4 to itemCont tells
        // adView that focus left the bottom.
        if (keyCode == -2) {
            if (screenCount == 0) {
                if (selectedItem == itemCont) {
                    selectedItem = 0;
                } else {
                    selectedItem++;

                }
                if (selectedItem == itemCont) {
                    adView.handleDirection(false, true);

                } else {
                    adView.handleDirection(false, false);
                }

            } else if (screenCount == 3) {
                // On screen 3 the value stops at 0, and reaching 0 is reported like leaving the
                // bottom.
                if (privacyChosed > 0) {
                    privacyChosed--;
                    if(privacyChosed==0){
                        adView.handleDirection(false, true);
                    } else {
                        adView.handleDirection(false, false);
                    }
                    
                }
            } else {

                // About and help have no focusable items, so each down press goes straight to
                // adView.
                adView.handleDirection(false, true);
            }


        } else if (keyCode == -1) {
            // Up mirrors down: row 0 wraps to itemCont and reports leaving the top, e.g. from 0
            // the value becomes 5 and no row is highlighted.
            if (screenCount == 0) {
                if (selectedItem == 0) {
                    selectedItem = itemCont;
                } else {
                    selectedItem--;

                }
                if (selectedItem == itemCont) {
                    adView.handleDirection(true, false);

                } else {
                    adView.handleDirection(false, false);
                }

            } else if (screenCount == 3) {
                // Stops at 2, and reaching 2 is reported like leaving the top.
                if (privacyChosed < 2) {
                    privacyChosed++;
                    if(privacyChosed==2){
                        adView.handleDirection(true, false);
                    } else {
                        adView.handleDirection(false, false);
                    }
                    
                }
            } else {
                adView.handleDirection(true, false);
            }



        } else if (keyCode == -5) {

            // Only the menu acts on fire: row 0 shows the game canvas, rows 1 to 3 switch screen,
            // row 4 asks the MIDlet to stop.
            if (screenCount == 0) {

                if (selectedItem == 0) {
                    midlet.callGameCanvas();
                } else if (selectedItem == 1) {
                    screenCount = 1;
                } else if (selectedItem == 2) {
                    screenCount = 2;
                } else if (selectedItem == 3) {
                    screenCount = 3;
                } else if (selectedItem == 4) {
                    midlet.midpStop();
                }
            }
            // On screen 3, fire opens the policy link only while the button is highlighted.
            if (screenCount == 3 && privacyChosed == 1) {
                TemplateMidlet.midlet.iOpenUrl(AppInfo.privacyPolicyUrl);
            }

        } else if (keyCode == -6) {
        } else if (keyCode == -7) {
            // The right soft key is the back action for screens 1 to 3; the touch back button
            // replays it.
            if (screenCount == 1 || screenCount == 2 || screenCount == 3) {
                screenCount = 0;
            }
        }

        // Every key, including those handled above, also reaches the engine, and the canvas
        // repaints once per press.
        adView.handleKey(keyCode);
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        // Any touch turns on the back button; nothing in this class sets it false again.
        showBack = true;
        if (screenCount != 0) {
            // The back button box is the bottom-right corner just above the engine's area; a hit
            // replays the right soft key.
            if (x > w - backImage.getWidth() && y > h - adView.getHeight() - backImage.getHeight()) {
                this.keyPressed(-7);

            }
        } else if (screenCount == 0) {
            int tempY = focusedButtonY;
            for (int i = 0; i < itemCont; i++) {
                // Each row's box is the focused bar's width centred on focusedButtonX and one bar
                // tall; a hit selects the row and replays fire, which also repaints.
                if (x > focusedButtonX - (roundBar.getWidth() / 2) && x < focusedButtonX + (roundBar.getWidth() / 2) && y > tempY && y < tempY + roundBar.getHeight()) {
                    selectedItem = i;
                    keyPressed(-5);
                }
                tempY = tempY + itemHeightGap + roundBar.getHeight();
            }
        }

        // A tap inside the privacy button opens the policy link directly, whatever privacyChosed
        // holds.
        if (screenCount == 3) {
            if (x > (w / 2) - (privacyPolicyImage.getWidth() / 2) && x < (w / 2) + (privacyPolicyImage.getWidth() / 2) && y > (h / 2) + (h / 4) - (privacyPolicyImage.getHeight() / 2) && y < (h / 2) + (h / 4) + (privacyPolicyImage.getHeight() / 2)) {
                TemplateMidlet.midlet.iOpenUrl(AppInfo.privacyPolicyUrl);
            }

        }


        // Every touch is also passed to the engine, whether it hit anything or not.
        adView.handlePointer(x, y);

    }

    /**
     * Listener callback; menu events from the engine are ignored.
     */
    public final void onMenuAction(int eventType) {
    }
}

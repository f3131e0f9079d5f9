/*
 * Timer task whose every run asks the splash canvas to repaint, driving its frame count.
 */
package com.dortavex.template;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private SplashCanvas canvas;

    public RepaintTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }

}

/*
 * Timer task that repaints the canvas once GameCanvas.firstRun is set. While GameCanvas.state is 0
 * it counts runs in the static ticks and calls startCat on the run where ticks equals 50.
 */
package unnamed;

import java.util.TimerTask;

public final class RepaintTask
extends TimerTask {
    private GameCanvas canvas;
    public static int ticks = 0;

    public RepaintTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        if (GameCanvas.firstRun) {
            this.canvas.repaint();
            if (GameCanvas.state == 0) {
                if (ticks == 50) {
                    this.canvas.startCat();
                }
                ++ticks;
            }
        }
    }
}

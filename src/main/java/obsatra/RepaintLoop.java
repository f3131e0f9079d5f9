/*
 * Thread body for a GameLoop. After prepare, it runs once every 100 ms while the owner reports
 * running: it updates, sets state 0 once the tick count exceeds the limit, and repaints.
 */
package obsatra;

final class RepaintLoop
implements Runnable {
    private final GameLoop owner;

    RepaintLoop(GameLoop owner) {
        this.owner = owner;
    }

    public final void run() {
        GameLoop.prepare(this.owner);
        while (GameLoop.isRunning(this.owner)) {
            try {
                Thread.sleep(100L);
                GameLoop.update(this.owner);
                if (GameLoop.getTicks(this.owner) > GameLoop.getLimit(this.owner)) {
                    this.owner.setState(0);
                }
                this.owner.repaint();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Background thread that sets the MoveEngine's status to 1 for a false flag or 2 for a true flag,
 * then starts its load with that flag. If either step throws, it records failure 1 and calls
 * notifyWaiter, which wakes a thread blocked on the launcher lock.
 */
package unnamed;

final class StartThread
extends Thread {
    private final boolean flag;
    private final MoveEngine target;

    StartThread(MoveEngine target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }

    public final void run() {
        try {
            if (!this.flag) {
                MoveEngine.setStatus(this.target, 1);
            } else {
                MoveEngine.setStatus(this.target, 2);
            }
            MoveEngine.startLoad(this.target, this.flag);
        }
        catch (Exception e) {
            e.printStackTrace();
            MoveEngine.setFailure(this.target, 1);
            LauncherCanvas.notifyWaiter();
        }
    }
}

/*
 * Stand-in for the ad SDK's event listener: the ad service itself is not rebuilt here.
 */
package obsatra;

public interface Listener {

    /** The full-screen panel reports its result, GameEngine.ACTION_RETURN when it has closed. */
    void onMenuAction(int actionCode);
}

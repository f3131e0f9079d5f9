/*
 * Stand-in for the ad SDK's application callback: the ad service itself is not rebuilt here.
 */
package obsatra;

public interface AppCallback {

    /** The launch ad is over: the application starts. */
    void startMainApp();

    /** The exit ad is over: the application ends. */
    void ExisMainApp();

    /** The user chose an ad; an empty url means the application's own store page. */
    void iOpenUrl(String url);
}

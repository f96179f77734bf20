/*
 * Stand-in for the ad SDK's lifecycle callbacks (the ad SDK is not rebuilt here).
 */
package unnamed;

public interface Lifecycle {
    interface CompletionCallback {
        void onComplete();
    }
}

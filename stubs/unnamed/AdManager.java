/*
 * Stand-in for the app's ad manager, an ad service that is not rebuilt here. It shows no ad and
 * loads nothing into the slots it is given; every callback it is handed runs at once, as after an
 * ad is closed.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showInterstitial(Runnable onClosed) {
        onClosed.run();
    }

    public void runAfterAd(Runnable action) {
        action.run();
    }

    public void showBanner(Activity activity, ViewGroup container) {
    }

    public void loadBanner(Activity activity, View container) {
    }

    public void loadNative(Activity activity, View container) {
    }

    public void resume(Activity activity) {
    }

    public void destroy() {
    }
}

package ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network's banner controller: there is no ad service here, so no banner is
 * ever created and the given layout stays empty.
 */
public class AdController {
    public void createAdaptiveBanner(Activity activity, FrameLayout container) {
        container.removeAllViews();
    }

    public void destroyAdaptiveBanner(Activity activity, FrameLayout container) {
        container.removeAllViews();
    }

    /** No interstitial is ever loaded, so none is due. */
    public boolean shouldShowInterstitial(Activity activity) {
        return false;
    }

    public boolean isLoaded(Activity activity) {
        return false;
    }
}

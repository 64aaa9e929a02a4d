/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Shows no banner: the container stays empty. */
public class AdsHelper {
    private static final AdsHelper INSTANCE = new AdsHelper();

    public static AdsHelper getInstance() {
        return INSTANCE;
    }

    public void showBanner(Context context, FrameLayout container) {
    }
}

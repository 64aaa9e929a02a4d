/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shows and loads no banner: the containers stay empty. */
public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void showBanner(Context context, FrameLayout container) {
    }

    public void loadBanner(Context context, ViewGroup container) {
    }
}

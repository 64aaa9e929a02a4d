/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser.support;

/** Shows nothing after Back (no interstitial, no rating prompt). */
public class BackPressManager {
    private static final BackPressManager INSTANCE = new BackPressManager();

    public static BackPressManager getInstance() {
        return INSTANCE;
    }

    public void onBackPressed() {
    }
}

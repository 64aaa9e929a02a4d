// Stand-in for the promotion/ads SDK (not available here): no ads, no badge; back leaves the
// screen as it would with no promotion to show.
package ui;

import android.app.Activity;

public final class PromotionSdk {
    private PromotionSdk() {
    }

    public static void onBackPressed(Activity activity) {
        activity.finish();
    }

    public static boolean isBadgeHidden() {
        return true;
    }

    public static int getNewCount() {
        return 0;
    }
}

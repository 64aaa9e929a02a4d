/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Context;

import net.fenvaro.android.xmlparser.view.GiftSwitchView;

public class PromotionHelper {
    public static boolean canShowGift(Context context) {
        return false;
    }

    public static boolean isGiftDismissed() {
        return true;
    }

    public static void setupGiftView(Activity activity, GiftSwitchView view) {
    }
}

/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser;

import android.content.Context;

import java.util.ArrayList;

public class GiftHelper {
    private static ArrayList<GiftEntity> giftList = new ArrayList<>();

    public static boolean isGiftEnabled(Context context) {
        return false;
    }

    public static void setGiftList(ArrayList<GiftEntity> gifts) {
        giftList = gifts == null ? new ArrayList<GiftEntity>() : gifts;
    }
}

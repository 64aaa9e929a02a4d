/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface GiftListener {
    void onGiftsLoaded(ArrayList<GiftEntity> gifts);
}

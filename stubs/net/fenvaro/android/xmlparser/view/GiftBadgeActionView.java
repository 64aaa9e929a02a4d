/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Menu action view of the gift item; draws nothing. */
public class GiftBadgeActionView extends View {
    public GiftBadgeActionView(Context context) {
        super(context);
    }

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftColor(int color) {
    }

    public void refreshBadge() {
    }
}

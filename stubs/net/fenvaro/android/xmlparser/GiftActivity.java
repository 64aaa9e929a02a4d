/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.os.Bundle;

/** The gift wall; with no gifts it has nothing to show and closes. */
public class GiftActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

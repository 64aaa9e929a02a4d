/*
 * build makes an intent with the given action, aims it by class name at the picker and adds the
 * pick count. It then wraps that intent, the activity and the request code in a Request whose
 * start launches it for a result. The setters return the builder for chaining, and each build
 * makes a new intent.
 */
package gallery.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the gallery picker for images: the picker answers the request code with the picked uri
 * as the result's data.
 */
public class PickRequestBuilder {
    /**
     * setClassName pairs this class name with the calling activity's package, so the picker must
     * be declared in this app for the launch to resolve.
     */
    static final String PICKER = "com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity";

    private final Activity activity;
    private final String action;
    /**
     * Unless set, one item is picked and the request code is 0.
     */
    private int pickCount = 1;
    private int requestCode;

    public PickRequestBuilder(Activity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    public PickRequestBuilder setPickCount(int pickCount) {
        this.pickCount = pickCount;
        return this;
    }

    public PickRequestBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request build() {
        Intent intent = new Intent(action);
        intent.setClassName(activity, PICKER);
        intent.putExtra("key-pick-count", pickCount);
        return new Request(activity, intent, requestCode);
    }

    public static class Request {
        private final Activity activity;
        private final Intent intent;
        private final int requestCode;

        Request(Activity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        public void start() {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

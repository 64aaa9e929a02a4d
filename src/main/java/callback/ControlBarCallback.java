package callback;

import android.view.View;

/** Actions of the detail screen's bottom bar. */
public interface ControlBarCallback {
    void onShare();

    void onDelete();

    void onEdit();

    void onMore(View anchor);
}

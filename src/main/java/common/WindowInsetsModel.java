/*
 * Watches the activity's decor view for window insets and republishes each report as a
 * WindowInsets value in LiveData. It also keeps the last bar heights in fields for direct reads.
 * WindowInsetsModelFactory builds it with the activity.
 */
package common;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The activity window's system bar insets, updated as the window reports them.
 */
public class WindowInsetsModel extends ViewModel {
    private final MutableLiveData<WindowInsets> insets = new MutableLiveData<>();
    private int statusBarHeight;
    private int navigationBarHeight;

    public WindowInsetsModel(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Each report overwrites both heights and posts a new value with setValue, which LiveData
        // only accepts on the main thread.
        ViewCompat.setOnApplyWindowInsetsListener(decor, (view, compat) -> {
            statusBarHeight = compat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            navigationBarHeight = compat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            insets.setValue(new WindowInsets(statusBarHeight, navigationBarHeight, compat.isConsumed()));
            // Handing the insets to the view's default handling keeps them flowing on to the
            // decor's children.
            return ViewCompat.onApplyWindowInsets(view, compat);
        });
        // Observers see zeros until the first report arrives, and the getters read 0 until then;
        // requestApplyInsets below asks for that report.
        insets.setValue(new WindowInsets(0, 0, false));
        ViewCompat.requestApplyInsets(decor);
    }

    public LiveData<WindowInsets> getInsets() {
        return insets;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }
}

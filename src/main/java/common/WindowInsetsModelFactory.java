/*
 * Lets ViewModelProvider create a WindowInsetsModel tied to the activity passed in.
 */
package common;

import android.app.Activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the WindowInsetsModel of an activity.
 */
public class WindowInsetsModelFactory implements ViewModelProvider.Factory {
    private final Activity activity;

    public WindowInsetsModelFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // A requested class that WindowInsetsModel cannot be cast to makes cast throw
        // ClassCastException.
        return modelClass.cast(new WindowInsetsModel(activity));
    }
}

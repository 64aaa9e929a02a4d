/*
 * Gives an activity a lazily built Hilt ActivityComponentManager and ties injection and
 * saved-state holding to its lifecycle. The constructor registers a context-available listener
 * that calls the subclass's inject(). generatedComponent() and the view-model factory both reach
 * the component through componentManager(), which builds the manager once under componentLock.
 * onCreate then fetches the manager's SavedStateHandleHolder, and onDestroy clears it.
 */
package gallery.inject;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.camera10.activity.BaseActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class BaseInjectActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    /**
     * Written only while holding componentLock; volatile so a thread that sees it non-null on the
     * unlocked check also sees a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public BaseInjectActivity() {
        // Done in the constructor so the listener is in place before the context can become
        // available and the callback can fire.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Injects the members of this Activity once a context is available.
     */
    public abstract void inject();

    public SavedStateHandleHolder viewModelHolder;
    private void setupComponentManager() {
        // Skipped when the Application is not a GeneratedComponentManager, which leaves
        // viewModelHolder null for onDestroy.
        if (getApplication() instanceof GeneratedComponentManager) {
            viewModelHolder = componentManager().getSavedStateHandleHolder();
            if (viewModelHolder.isInvalid()) {
                viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // The unlocked test avoids locking once the manager exists. The locked test stops two
        // threads that both saw null from building two managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the object that manages dependencies in this Activity.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupComponentManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when setupComponentManager skipped the holder or onCreate never ran it.
        if (viewModelHolder != null) {
            viewModelHolder.clear();
        }
    }

}

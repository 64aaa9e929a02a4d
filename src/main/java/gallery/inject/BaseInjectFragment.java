package gallery.inject;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import fenvaro.gallery.ui.base.detail.BaseDetailFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base fragment that wraps its context for dependency lookup. It injects itself as a
 * BaseDetailFragment; the gallery's other pages override inject() with their own injector.
 */
public abstract class BaseInjectFragment extends Fragment implements GeneratedComponentManagerHolder {

    public ContextWrapper componentContext;

    public boolean hasAppContext;

    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    private void attachContextOnce() {
        // The wrapper is created only once. Later calls keep the first wrapper even if the base
        // context changes.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasAppContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects the members of this fragment, only once.
     */
    public void inject() {
        // The flag makes repeat calls from both onAttach overloads do nothing. This fragment must
        // be a BaseDetailFragment, or the cast throws ClassCastException.
        if (!injected) {
            injected = true;
            ((DetailComponentInjector) generatedComponent())
                    .injectBaseDetailFragment((BaseDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // While detached, this returns null unless hasAppContext is set.
        if (super.getContext() == null && !hasAppContext) {
            return null;
        }
        attachContextOnce();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContextOnce();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views are inflated against a context that wraps this fragment.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * Fails when the fragment is attached again to a different activity than the one its
     * {@code ContextWrapper} was created for.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper target = this.componentContext;
        // Throws IllegalStateException when a wrapper already exists and belongs to a different
        // activity, as happens if a retained fragment is attached to a new activity.
        Preconditions.checkState(target == null || FragmentComponentManager.findActivity(target) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        attachContextOnce();
        inject();
    }
}

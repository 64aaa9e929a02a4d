/*
 * Application base that creates the dependency graph on demand and injects the app once at
 * startup. The component manager builds the singleton component from an ApplicationContextModule
 * wrapping this application when generatedComponent() first asks for it; initInjector casts that
 * component to AppInjector and passes this object as MyApp.
 */
package app.di;

import com.fenvaro.camera10.MyApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public abstract class BaseApplication extends AbstractApplication implements GeneratedComponentManager<Object> {
    public boolean injected = false;

    public final ApplicationComponentManager componentProvider = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return AppComponent.newBuilder().setApplicationModule(new ApplicationContextModule(BaseApplication.this)).build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate(), so injection is done before the superclass's own startup
        // code.
        initInjector();
        super.onCreate();
    }

    public final ApplicationComponentManager getComponent() {
        return componentProvider;
    }

    /**
     * The injected flag turns repeat calls into no-ops. generatedComponent() must return an
     * AppInjector and UnsafeCasts.unsafeCast(this) a MyApp, or the casts throw ClassCastException.
     */
    public void initInjector() {
        if (!injected) {
            // Set before the call, so a nested call during injection also returns early.
            injected = true;
            ((AppInjector) generatedComponent()).injectApp((MyApp) UnsafeCasts.unsafeCast(this));
        }
    }
}

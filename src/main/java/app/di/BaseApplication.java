package app.di;

import com.fenvaro.camera10.MyApp;

import dg.e_2;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public abstract class BaseApplication extends AbstractApplication implements fg.c_2 {
    public boolean injected = false;

    /**
     * The graph is built inside get(), not when this field is initialized, and this application is
     * the module argument.
     */
    public final dg.d_2 componentProvider = new dg.d_2(new e_2() {
        @Override
        public Object get() {
            return AppComponent.newBuilder().setApplicationModule(new eg.a_2(BaseApplication.this)).build();
        }
    });

    @Override
    public final Object N0() {
        return getComponent().N0();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate(), so the superclass onCreate already sees an
        // injected application.
        initInjector();
        super.onCreate();
    }

    public final dg.d_2 getComponent() {
        return componentProvider;
    }

    /**
     * The injected flag turns repeat calls into no-ops. N0() must return an AppInjector and
     * fg.e_2.a(this) a MyApp, or the casts throw ClassCastException.
     */
    public void initInjector() {
        if (!injected) {
            injected = true;
            ((AppInjector) N0()).injectApp((MyApp) fg.e_2.a(this));
        }
    }
}

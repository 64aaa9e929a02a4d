/*
 * Declares the single method through which the singleton component receives the MyApp instance.
 */
package app.di;

import com.fenvaro.camera10.MyApp;

public interface AppInjector {
    void injectApp(MyApp myApp);
}

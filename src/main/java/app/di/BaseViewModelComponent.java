package app.di;

/**
 * Base of SingletonComponentImpl, which receives injectApp from BaseApplication through
 * AppInjector.
 */
public abstract class BaseViewModelComponent implements AppInjector, Zf.a_2.a_3, dg.b_2.b_3, fg.a_2 {

}

package app.di;

/**
 * Base of ViewModelComponent, whose a() maps view-model keys to their providers.
 */
public abstract class MapViewModelBase implements Yf.d_2, cg.c_2.c_3, fg.a_2 {

}

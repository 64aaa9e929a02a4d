package app.di;

/**
 * Base of SubComponent, which SubComponentBuilder creates for each saved-state holder.
 */
public abstract class BaseSubComponent implements Yf.b_2,
        dg.a_2.a_3,
        dg.b_2.d_2,
        fg.a_2 {
}

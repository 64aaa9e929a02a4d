package select;

import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity;

/**
 * Contract for injecting the dependencies of a SelectDetailActivity; the DI component implements it.
 */
public interface SelectDetailActivityInjector {

    void injectSelectDetailActivity(SelectDetailActivity selectDetailActivity);

}

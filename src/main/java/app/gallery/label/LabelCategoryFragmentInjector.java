package app.gallery.label;

/**
 * Contract for injecting the dependencies of a LabelCategoryFragment; the DI component implements it.
 */
public interface LabelCategoryFragmentInjector {

    void injectLabelCategoryFragment(LabelCategoryFragment labelCategoryFragment);

}

package browse;

/**
 * Contract for injecting the dependencies of a BrowseChildFragment; the DI component implements it.
 */
public interface BrowseChildFragmentInjector {

    void injectBrowseChildFragment(BrowseChildFragment browseChildFragment);

}

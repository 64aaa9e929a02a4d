package browse;

/**
 * Contract for injecting the dependencies of a BrowseFragment; the DI component implements it.
 */
public interface BrowseFragmentInjector {

    void injectBrowseFragment(BrowseFragment browseFragment);

}

package media;

/**
 * Contract for injecting the dependencies of a MediaListFragment; the DI component implements it.
 */
public interface MediaListFragmentInjector {

    void injectMediaListFragment(MediaListFragment mediaListFragment);

}

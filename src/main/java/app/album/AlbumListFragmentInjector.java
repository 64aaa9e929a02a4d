package app.album;

/**
 * Contract for injecting the dependencies of a AlbumListFragment; the DI component implements it.
 */
public interface AlbumListFragmentInjector {

    void injectAlbumListFragment(AlbumListFragment albumListFragment);

}

package files;

/**
 * Contract for injecting the dependencies of a FilesListFragment; the DI component implements it.
 */
public interface FilesListFragmentInjector {

    void injectFilesListFragment(FilesListFragment filesListFragment);

}

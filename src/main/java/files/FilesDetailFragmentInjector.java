package files;

/**
 * Contract for injecting the dependencies of a FilesDetailFragment; the DI component implements it.
 */
public interface FilesDetailFragmentInjector {

    void injectFilesDetailFragment(FilesDetailFragment filesDetailFragment);

}

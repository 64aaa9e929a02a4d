package files;

/**
 * Contract for injecting the dependencies of a FilesChildFragment; the DI component implements it.
 */
public interface FilesChildFragmentInjector {

    void injectFilesChildFragment(FilesChildFragment filesChildFragment);

}

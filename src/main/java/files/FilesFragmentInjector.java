package files;

/**
 * Contract for injecting the dependencies of a FilesFragment; the DI component implements it.
 */
public interface FilesFragmentInjector {

    void injectFilesFragment(FilesFragment filesFragment);

}

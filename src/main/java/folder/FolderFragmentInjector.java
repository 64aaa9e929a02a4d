package folder;

import app.folder.FolderFragment;

/**
 * Contract for injecting the dependencies of a FolderFragment; the DI component implements it.
 */
public interface FolderFragmentInjector {

    void injectFolderFragment(FolderFragment folderFragment);

}

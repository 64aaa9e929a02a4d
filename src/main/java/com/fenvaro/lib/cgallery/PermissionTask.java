package com.fenvaro.lib.cgallery;

/**
 * Work that needs storage write access, run by BaseFragment.runWithPermission once it is granted.
 */
public interface PermissionTask {
    void run();
}

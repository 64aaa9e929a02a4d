package permission;

/**
 * The answer to a permission request.
 */
public interface PermissionCallback {
    void allow(String... permissions);

    void deny(String... permissions);

    /** Denied with "don't ask again": only the settings page can grant them now. */
    void deniAndNotAskAgain(String... permissions);
}

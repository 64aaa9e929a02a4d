package res;

/**
 * Icons of the permission groups in permission dialogs.
 */
public final class PermissionIcons {
    private PermissionIcons() {
    }

    public static int storage = R.drawable.ic_permission_storage;
    public static int microphone = R.drawable.ic_permission_microphone;
}

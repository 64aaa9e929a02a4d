package res;

/**
 * Titles and descriptions of the permission groups in permission dialogs.
 */
public final class PermissionStrings {
    private PermissionStrings() {
    }

    public static int storage_title = R.string.permission_storage_title;
    public static int storage_description = R.string.permission_storage_description;
    public static int microphone_title = R.string.permission_microphone_title;
    public static int microphone_description = R.string.permission_microphone_description;
}

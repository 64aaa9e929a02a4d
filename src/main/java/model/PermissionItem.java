package model;

/**
 * One permission as a dialog lists it: icon, title and description resources (-1 for none).
 */
public class PermissionItem {
    public final int icon;
    public final int title;
    public final int description;

    public PermissionItem(int icon, int title, int description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }
}

/*
 * Re-exports declare-styleable attribute arrays and index constants from R, so the preference
 * classes read attributes through these names. Each int[] is an attribute set, and each int after
 * it is an index into that array as obtainStyledAttributes returns it; an index constant only fits
 * the array of its own group.
 */
package res;

/**
 * The camera preference attribute sets, as the resources declare them.
 */
public final class Styleable {
    private Styleable() {
    }

    /**
     * The CameraPreference_ constants are positions within this array, not attribute ids.
     */
    public static final int[] CameraPreference = R.styleable.CameraPreference;
    public static final int CameraPreference_key = R.styleable.CameraPreference_key;
    public static final int CameraPreference_title = R.styleable.CameraPreference_title;
    public static final int CameraPreference_singleIcon = R.styleable.CameraPreference_singleIcon;
    public static final int CameraPreference_persistent = R.styleable.CameraPreference_persistent;
    public static final int CameraPreference_defaultValue = R.styleable.CameraPreference_defaultValue;
    public static final int CameraPreference_enable = R.styleable.CameraPreference_enable;
    /**
     * The ListPreference names read from the CameraListPreference set, and the IconListPreference
     * names below read from CameraIconListPreference; only the prefixes differ from the resource
     * names.
     */
    public static final int[] ListPreference = R.styleable.CameraListPreference;
    public static final int ListPreference_defaultValues = R.styleable.CameraListPreference_defaultValues;
    public static final int ListPreference_entries = R.styleable.CameraListPreference_entries;
    public static final int ListPreference_entryValues = R.styleable.CameraListPreference_entryValues;
    public static final int ListPreference_summaries = R.styleable.CameraListPreference_summaries;
    public static final int ListPreference_descriptions = R.styleable.CameraListPreference_descriptions;
    public static final int[] IconListPreference = R.styleable.CameraIconListPreference;
    public static final int IconListPreference_icons = R.styleable.CameraIconListPreference_icons;
    public static final int IconListPreference_secondIcons = R.styleable.CameraIconListPreference_secondIcons;
    public static final int IconListPreference_thirdIcons = R.styleable.CameraIconListPreference_thirdIcons;
    public static final int IconListPreference_fourthIcons = R.styleable.CameraIconListPreference_fourthIcons;
}

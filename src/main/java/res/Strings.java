/*
 * Re-exports string resource ids of the notes lock screens from the app's R class, so the screens
 * take their titles and tips from one place. The constant names differ from the resource names;
 * for example, next maps to R.string.pin_next.
 */
package res;

import hd.camera.sticker.filter.R;

/** Strings of the notes lock screens. */
public final class Strings {
    public static final int settingsHomeTitle = R.string.encryption_settings_home_title;
    public static final int settingsDetailTitle = R.string.encryption_settings_detail_title;
    public static final int addCredentialTitle = R.string.encryption_add_credential_title;
    public static final int changeCredentialTitle = R.string.encryption_change_credential_title;
    public static final int updateEmailTitle = R.string.update_email_title;
    public static final int resetPasswordTitle = R.string.reset_password_title;
    /**
     * The titles above come from encryption_, update_email and reset_password resources; from here
     * on each one is a pin_ resource.
     */
    public static final int setPinTitle = R.string.pin_set_title;
    public static final int enterOldPinTitle = R.string.pin_enter_old_title;
    public static final int enterNewPinTitle = R.string.pin_enter_new_title;
    public static final int wrongPinTitle = R.string.pin_wrong_title;
    public static final int next = R.string.pin_next;
    public static final int enterPinTip = R.string.pin_enter_tip;
    public static final int reenterPinTip = R.string.pin_reenter_tip;
    public static final int pinSetTip = R.string.pin_set_tip;
    public static final int pinMismatchTip = R.string.pin_mismatch_tip;

    private Strings() {
    }
}

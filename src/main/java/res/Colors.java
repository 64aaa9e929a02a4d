/*
 * Re-exports three colour resource ids from the app's R class, so the lock-screen code reads them
 * from here.
 */
package res;

import hd.camera.sticker.filter.R;

/** Colours of the notes lock screens. */
public final class Colors {
    public static final int accent = R.color.accent;
    public static final int encryptionSettingsBarColor = R.color.encryption_settings_bar_color;
    public static final int sendVerifyEmailBarColor = R.color.send_verify_email_bar_color;

    private Colors() {
    }
}

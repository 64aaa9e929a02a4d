/*
 * Re-exports the view and navigation destination ids of the notes lock screens from the app's R
 * class as int constants, so the screens refer to them in one place. Each field is an alias of one
 * R.id value, and two of the names, settingsHomeDestination and returnDestination, point to the
 * same id.
 */
package res;

import hd.camera.sticker.filter.R;

/**
 * View and navigation ids of the notes lock screens. They are the ids the layouts and navigation
 * graphs define, so they equal com.fenvaro.notes.encryption.R.id's.
 */
public final class Ids {
    public static final int main = R.id.main;
    public static final int back = R.id.back;
    public static final int encryptionNavHostFragment = R.id.encryptionNavHostFragment;
    public static final int sendVerifyEmailNavHostFragment = R.id.sendVerifyEmailNavHostFragment;
    /**
     * This id is also used as returnDestination below, so changing it in the navigation graph
     * moves both.
     */
    public static final int settingsHomeDestination = R.id.settingsHomeDestination;
    public static final int settingsDetailDestination = R.id.settingsDetailDestination;
    public static final int editCredentialDestination = R.id.editCredentialDestination;
    public static final int editCredentialAltDestination = R.id.editCredentialAltDestination;
    public static final int followUpDestination = R.id.followUpDestination;
    /** Where a finished credential change returns to: the settings home. */
    public static final int returnDestination = R.id.settingsHomeDestination;
    /**
     * number0Layout through number9Layout follow in digit order, and numberDeleteLayout comes
     * after them.
     */
    public static final int number0Layout = R.id.number0Layout;
    public static final int number1Layout = R.id.number1Layout;
    public static final int number2Layout = R.id.number2Layout;
    public static final int number3Layout = R.id.number3Layout;
    public static final int number4Layout = R.id.number4Layout;
    public static final int number5Layout = R.id.number5Layout;
    public static final int number6Layout = R.id.number6Layout;
    public static final int number7Layout = R.id.number7Layout;
    public static final int number8Layout = R.id.number8Layout;
    public static final int number9Layout = R.id.number9Layout;
    public static final int numberDeleteLayout = R.id.numberDeleteLayout;
    /**
     * These are the two button ids the lock screens look up.
     */
    public static final int reenterBt = R.id.reenterBt;
    public static final int nextBt = R.id.nextBt;

    private Ids() {
    }
}

/*
 * Robolectric tests for the notes lock screens: the switch rows of the encryption settings
 * activity, PIN and pattern registration, fingerprint registration through ShadowBiometricPrompt,
 * changing a PIN, asking for a recovery email, and resetting the PIN by an emailed code. Settings
 * are read straight from the notes_encryption shared preferences, and stored credentials are
 * checked with PasswordHash.matches rather than compared as plain text. Helper extensions click
 * views and idle the main looper so click handlers and navigation finish before each assertion.
 * The reset tests start an AccountServer on a free port and point the app's server_settings at it,
 * and waitUntil covers the replies that arrive on background threads.
 */
package com.fenvaro.notes.encryption

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import hd.camera.sticker.filter.R
import localserver.AccountServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import prefs.PasswordHash
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotesLockTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("notes_encryption", Context.MODE_PRIVATE)
    private val server = AccountServer()

    @After
    fun tearDown() = server.stop()

    /**
     * Runs main-looper tasks due within the given time, advancing the clock, so delayed resets of
     * tip texts can be reached.
     */
    private fun idle(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.switch(id: Int) = findViewById<CompoundButton>(id).isChecked

    /**
     * Each digit is mapped to a keypad view by resource name, so typing 1234 clicks number1Layout,
     * number2Layout, number3Layout and number4Layout in turn.
     */
    private fun Activity.typePin(pin: String) = pin.forEach { click(resources.getIdentifier("number${it}Layout", "id", packageName)) }

    /**
     * setup runs the activity through create, start and resume, so its views and nav host exist on
     * return.
     */
    private fun settings(intent: Intent = Intent(context, EncryptionSettingsActivity::class.java)) =
        Robolectric.buildActivity(EncryptionSettingsActivity::class.java, intent).setup().get()

    private fun EncryptionSettingsActivity.nav() =
        (supportFragmentManager.findFragmentById(R.id.encryptionNavHostFragment) as NavHostFragment).navController

    /**
     * Clicks the positive button of the most recently shown dialog, which must be an AlertDialog.
     */
    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper, letting time pass, until the condition holds (background calls). */
    private fun waitUntil(condition: () -> Boolean) {
        // Up to 300 rounds, each advancing the looper by 50 ms and sleeping 10 ms so background
        // threads can post their results.
        repeat(300) {
            idle(50)
            if (condition()) return
            Thread.sleep(10)
        }
        error("condition not met")
    }

    @Test
    fun lockSwitchesAndPasswordRow() {
        val activity = settings()
        activity.click(R.id.noteLockLayout)
        activity.click(R.id.appLockLayout)
        assertTrue(activity.switch(R.id.noteLockSwitch) && prefs.getBoolean("note_lock", false))
        assertTrue(activity.switch(R.id.appLockSwitch) && prefs.getBoolean("app_lock", false))

        // With app lock still on, turning note lock off only asks to confirm that lock.
        activity.click(R.id.noteLockLayout)
        confirmDialog()
        assertFalse(activity.switch(R.id.noteLockSwitch) || prefs.getBoolean("note_lock", true))

        // Fingerprint unlock is not turned on by the tap itself, only by a passed check.
        activity.click(R.id.fingerprintUnlockLayout)
        assertFalse(activity.switch(R.id.fingerprintUnlockSwitch))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(activity.switch(R.id.fingerprintUnlockSwitch) && prefs.getBoolean("fingerprint_unlock", false))

        activity.click(R.id.passwordLayout)
        // The password row opens the detail page, whose title the next assertion checks.
        assertEquals(R.id.settingsDetailDestination, activity.nav().currentDestination?.id)
        assertEquals(activity.getString(R.string.encryption_settings_detail_title), activity.text(R.id.titleText))
    }

    @Test
    fun turningOffTheLastLockResetsEverything() {
        // App lock is the only lock on, so turning it off is the last lock going away.
        prefs.edit().putBoolean("app_lock", true).putString("pin", "1234").commit()
        val activity = settings()
        activity.click(R.id.appLockLayout)
        confirmDialog()
        // Confirming clears every key in the preferences, including the stored PIN, and closes the
        // screen.
        assertTrue(prefs.all.isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun registerPinTabSetsPinTwiceWithRetry() {
        // The register_pin extra makes the password row open the PIN entry directly, with the
        // bottom menu hidden.
        val activity = settings(Intent(context, EncryptionSettingsActivity::class.java).putExtra("register_type", "register_pin"))
        activity.click(R.id.passwordLayout)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomMenuLayout).visibility)

        activity.typePin("1234")
        assertEquals(activity.getString(R.string.pin_reenter_tip), activity.text(R.id.setNumberTipDescTv))
        activity.typePin("1235")
        assertEquals(activity.getString(R.string.pin_mismatch_tip), activity.text(R.id.setNumberTipDescTv))
        // Lets the mismatch message time out; the first PIN is kept, so a single matching entry
        // then stores it.
        idle(1600)
        activity.typePin("1234")
        assertTrue(PasswordHash.matches("1234", prefs.getString("pin", null)))

        // Next reports the PIN to the tabs page, which moves on to the settings again.
        activity.click(R.id.nextBt)
        assertEquals(R.id.settingsHomeDestination, activity.nav().currentDestination?.id)
    }

    /** Draws through the dots of the 3 x 3 grid, numbered 0 to 8 row by row. */
    private fun Activity.drawPattern(vararg cells: Int) {
        val view = findViewById<View>(R.id.patternLockView)
        // Centre of a cell: cell 5 is column 2, row 1, so it maps to x = 2.5 of 3 widths and y =
        // 1.5 of 3 heights.
        fun point(cell: Int) = floatArrayOf(view.width / 3f * (cell % 3 + 0.5f), view.height / 3f * (cell / 3 + 0.5f))
        val now = android.os.SystemClock.uptimeMillis()
        cells.forEachIndexed { i, cell ->
            val (x, y) = point(cell).let { it[0] to it[1] }
            // The first dot starts the touch and later dots extend it; all events share one
            // timestamp.
            val action = if (i == 0) android.view.MotionEvent.ACTION_DOWN else android.view.MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0))
        }
        // The gesture is lifted on the last dot, which ends the pattern.
        val (x, y) = point(cells.last()).let { it[0] to it[1] }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registerPatternTabSetsPatternDrawnTwice() {
        val activity = settings(Intent(context, EncryptionSettingsActivity::class.java).putExtra("register_type", "register_pattern"))
        activity.click(R.id.passwordLayout)
        // A three-dot pattern is expected to be rejected, leaving the draw tip shown.
        activity.drawPattern(0, 1, 2)
        assertEquals(activity.getString(R.string.pattern_draw_tip), activity.text(R.id.patternTipTv))
        activity.drawPattern(0, 1, 2, 5, 8)
        activity.drawPattern(0, 3, 6, 7)
        assertEquals(activity.getString(R.string.pattern_mismatch_tip), activity.text(R.id.patternTipTv))
        activity.drawPattern(0, 1, 2, 5, 8)
        // The pattern is stored as its cell numbers in order, so 0, 1, 2, 5, 8 becomes 01258.
        assertTrue(PasswordHash.matches("01258", prefs.getString("pattern", null)))
        assertEquals(R.id.settingsHomeDestination, activity.nav().currentDestination?.id)
    }

    @Test
    fun fingerprintTabWithOtherCallbackReturnsOk() {
        // With the other callback value, a passed fingerprint check returns to the caller instead
        // of staying in settings.
        val intent = Intent(context, EncryptionSettingsActivity::class.java).putExtra("register_callback", "register_callback_other")
        val activity = settings(intent)
        activity.click(R.id.passwordLayout)
        activity.click(R.id.fingerprintVerifyBt)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(prefs.getBoolean("fingerprint_unlock", false))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun changePinChecksTheOldPinFirst() {
        // A stored recovery email means a successful change does not send the user on to the
        // follow-up page.
        prefs.edit().putString("pin", PasswordHash.hash("1111")).putString("recovery_email", "me@example.com").commit()
        val activity = settings()
        // Navigates straight to the credential editor; the change type makes it ask for the old
        // PIN first.
        activity.nav().navigate(R.id.editCredentialDestination, android.os.Bundle().apply { putString("type", "change") })
        idle()
        assertEquals(activity.getString(R.string.encryption_change_credential_title), activity.text(R.id.titleText))

        activity.typePin("2222")
        assertEquals(activity.getString(R.string.pin_wrong_title), activity.text(R.id.setNumberTipTitleTv))
        // Lets the wrong-PIN title time out before the correct old PIN is typed.
        idle(1100)
        activity.typePin("1111")
        assertEquals(activity.getString(R.string.pin_enter_new_title), activity.text(R.id.setNumberTipTitleTv))
        activity.typePin("4321")
        activity.typePin("4321")
        activity.click(R.id.nextBt)

        assertTrue(PasswordHash.matches("4321", prefs.getString("pin", null)))
        assertTrue(prefs.getBoolean("password_enabled", false))
        assertEquals(R.id.settingsHomeDestination, activity.nav().currentDestination?.id)
    }

    @Test
    fun newPinWithoutRecoveryEmailAsksForIt() {
        val activity = settings()
        // Add type with no recovery email stored, so saving the PIN leads to the follow-up page.
        activity.nav().navigate(R.id.editCredentialDestination, android.os.Bundle().apply { putString("type", "add") })
        idle()
        activity.typePin("5678")
        activity.typePin("5678")
        activity.click(R.id.nextBt)
        assertEquals(R.id.followUpDestination, activity.nav().currentDestination?.id)

        activity.findViewById<TextView>(R.id.recoveryEmailEt).text = "me@example.com"
        activity.click(R.id.recoveryEmailSaveBt)
        // Saving the address stores it and turns password protection on.
        assertEquals("me@example.com", prefs.getString("recovery_email", null))
        assertTrue(prefs.getBoolean("password_enabled", false))
    }

    private fun resetPasswordPage(): SendVerifyEmailActivity {
        // Port 0 lets the server pick a free port; the returned URL is stored where the app reads
        // the account server address.
        val url = server.start("http://127.0.0.1:0/")
        context.getSharedPreferences("server_settings", Context.MODE_PRIVATE).edit()
            .putString("account_server_url", url).commit()
        prefs.edit().putString("recovery_email", "me@example.com").commit()
        val intent = Intent(context, SendVerifyEmailActivity::class.java).putExtra("intent_key_page_type", "page_type_reset_password")
        return Robolectric.buildActivity(SendVerifyEmailActivity::class.java, intent).setup().get()
    }

    @Test
    fun emailCodeWrongThenRightOpensResetPageThatResetsThePin() {
        val activity = resetPasswordPage()
        // Asks for a code, which must be confirmed in a dialog before it is mailed.
        activity.click(R.id.countdownTv)
        confirmDialog()
        // The send happens in the background, so the tip only becomes visible after the reply
        // arrives.
        waitUntil { activity.findViewById<View>(R.id.verify_email_tip).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.code_sent_message, "me@example.com"), activity.text(R.id.verify_email_tip))
        val code = server.lastMailedCode("me@example.com")

        // Picks a wrong code that always differs from the mailed one.
        activity.findViewById<TextView>(R.id.verifyEt).text = if (code == "0000") "1111" else "0000"
        activity.click(R.id.btn_verify)
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.verify_failed) }

        activity.findViewById<TextView>(R.id.verifyEt).text = code
        activity.click(R.id.btn_verify)
        // A correct code moves the page's nav host to the reset destination, also after a
        // background call.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.sendVerifyEmailNavHostFragment)!!
            .findNavControllerId() == R.id.resetPasswordDestination }

        // The reset page: a new PIN twice, Next resets the password and returns RESULT_OK.
        activity.click(R.id.pinLayout)
        activity.typePin("9090")
        activity.typePin("9090")
        activity.click(R.id.nextBt)
        assertEquals(activity.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast())
        assertTrue(PasswordHash.matches("9090", prefs.getString("pin", null)))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    /**
     * Destination id of a fragment that must be a NavHostFragment.
     */
    private fun androidx.fragment.app.Fragment.findNavControllerId() = (this as NavHostFragment).navController.currentDestination?.id

    @Test
    fun verifyWithoutStoredEmailUnlocksTheForm() {
        val activity = resetPasswordPage()
        // Clears the stored email after the page has opened, so verification has no address to
        // use.
        prefs.edit().clear().commit()
        activity.findViewById<TextView>(R.id.verifyEt).text = "1234"
        activity.click(R.id.btn_verify)
        // With no email the form stays enabled and nothing is mailed.
        assertTrue(activity.findViewById<View>(R.id.verifyEt).isEnabled)
        assertNull(server.lastMailedCode("me@example.com"))
    }

    @Test
    fun feedbackOpensMail() {
        val activity = resetPasswordPage()
        activity.click(R.id.tv_feedback)
        // The feedback link must start a mail compose intent with a mailto address.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@notes.example", mail.dataString)
    }
}

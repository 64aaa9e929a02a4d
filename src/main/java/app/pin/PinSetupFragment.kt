/*
 * A page with a PIN entry, a confirmation entry and a save button. Each tap on save checks the
 * entry, then the confirmation. When both pass, it saves the hex SHA-256 of the PIN in the
 * "private_album" preferences and pops back to the page before.
 */
package app.pin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.R
import app.album.GalleryBaseFragment
import lock.PinSetupFragmentInjector
import java.security.MessageDigest

/**
 * Sets the PIN of the private album: four digits or more, typed twice. Only its SHA-256 is kept.
 */
class PinSetupFragment : GalleryBaseFragment() {
    override fun inject() {
        // The injected flag makes repeat calls skip the component, so the fragment is injected
        // only once.
        if (!injected) {
            injected = true
            (generatedComponent() as PinSetupFragmentInjector).injectPinSetupFragment(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pin_setup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pin = view.findViewById<EditText>(R.id.pin_input)
        val confirm = view.findViewById<EditText>(R.id.pin_confirm)
        view.findViewById<View>(R.id.pin_save).setOnClickListener {
            val text = pin.text.toString()
            when {
                // Checked before the match, so "12a4" reports here even if the confirmation
                // differs.
                text.length < 4 || !text.all { it.isDigit() } -> pin.error = getString(R.string.pin_too_short)
                text != confirm.text.toString() -> confirm.error = getString(R.string.pin_mismatch)
                else -> {
                    // Each digest byte becomes two lowercase hex characters, so the stored value
                    // always has 64 characters.
                    val hash = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
                        .joinToString("") { "%02x".format(it) }
                    // apply saves in the background, so the page can close straight after.
                    requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PIN, hash).apply()
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    companion object {
        /**
         * The preferences file and key under which the PIN hash is saved.
         */
        const val PREFS = "private_album"
        const val KEY_PIN = "pin_sha256"

        fun newInstance(): PinSetupFragment = PinSetupFragment()
    }
}

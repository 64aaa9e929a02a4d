package fingerprint

import android.content.Context
import androidx.biometric.BiometricManager

object FingerprintHelper {
    /** True when the device can check an enrolled fingerprint (or other weak biometric). */
    @JvmStatic
    fun isFingerprintAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS
}

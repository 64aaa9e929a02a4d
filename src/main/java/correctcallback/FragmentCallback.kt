package correctcallback

import androidx.fragment.app.Fragment

/**
 * Told when the correction screen is done (saved or cancelled).
 */
interface FragmentCallback {
    fun onFinished(fragment: Fragment)
}

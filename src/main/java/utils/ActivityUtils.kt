/*
 * Window and fragment helpers for activities. One makes both system bars see-through and sets
 * their icon contrast from the dark-mode flag. The other swaps a fragment into a container within
 * a single transaction.
 */
package utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Window and fragment chores shared by the gallery's activities. */
object ActivityUtils {
    /** Transparent bars with icons that stay readable on the theme's background. */
    fun initSystemBar(activity: Activity, isDarkMode: Boolean) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // Light-appearance bars draw dark icons, so they are turned on only outside dark mode; in
        // dark mode the icons stay light.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = !isDarkMode
            isAppearanceLightNavigationBars = !isDarkMode
        }
    }

    fun showFragment(
        activity: FragmentActivity,
        fragment: Fragment,
        containerId: Int,
        tag: String?,
        addToBackStack: Boolean,
        animateFragment: Boolean
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        if (animateFragment) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // replace removes whatever fragment the container held; with the back stack, the same tag
        // names the entry that Back restores.
        transaction.replace(containerId, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        // commit runs later on the main thread and throws if the activity has already saved its
        // state.
        transaction.commit()
    }
}

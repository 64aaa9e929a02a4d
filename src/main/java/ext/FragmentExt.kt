package ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

private fun FragmentTransaction.finish(tag: String?, addToBackStack: Boolean) {
    if (addToBackStack) {
        addToBackStack(tag)
        commit()
    } else {
        commitNow()
    }
}

/** Adds the fragment to the container under tag, at once unless it goes on the back stack. */
fun FragmentManager.addFragment(containerId: Int, fragment: Fragment, tag: String, addToBackStack: Boolean) {
    beginTransaction().add(containerId, fragment, tag).finish(tag, addToBackStack)
}

/** Shows a hidden fragment again. */
fun FragmentManager.displayFragment(fragment: Fragment, addToBackStack: Boolean) {
    beginTransaction().show(fragment).finish(fragment.tag, addToBackStack)
}

fun FragmentManager.hideFragment(fragment: Fragment) {
    beginTransaction().hide(fragment).commitNow()
}

/** Removes the fragments with these tags, those that are there. */
fun FragmentManager.removeFragments(vararg tags: String) {
    val found = tags.mapNotNull { findFragmentByTag(it) }
    if (found.isEmpty()) return
    val transaction = beginTransaction()
    found.forEach { transaction.remove(it) }
    transaction.commitNow()
}

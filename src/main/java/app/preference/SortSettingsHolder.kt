package app.preference

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.sort.SortManager

/**
 * The album order chosen in the sort settings, seen by every album page.
 */
object SortSettingsHolder {
    private val sortData = MutableLiveData<SortManager?>()

    val sortLiveData: LiveData<SortManager?> get() = sortData
}

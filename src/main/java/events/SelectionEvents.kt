package events

import android.os.Looper
import androidx.lifecycle.LiveData
import fenvaro.gallery.data.structure.bean.MediaItem

/**
 * What a media page hands on when one of its items is tapped: the page's whole list and the
 * tapped position, on the select-mode channels while the page is selecting, else on the browse
 * channels. Observers get the latest value.
 */
object SelectionEvents {
    class Channel<T> : LiveData<T>() {
        /** Sets the value on the main thread, or posts it there from any other thread. */
        fun post(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
        }
    }

    private val selectModeItems = Channel<List<MediaItem>>()
    private val browseItems = Channel<List<MediaItem>>()
    private val selectModePosition = Channel<Int>()
    private val browsePosition = Channel<Int>()

    @JvmStatic
    fun selectModeItems(): Channel<List<MediaItem>> = selectModeItems

    @JvmStatic
    fun browseItems(): Channel<List<MediaItem>> = browseItems

    @JvmStatic
    fun selectModePosition(): Channel<Int> = selectModePosition

    @JvmStatic
    fun browsePosition(): Channel<Int> = browsePosition
}

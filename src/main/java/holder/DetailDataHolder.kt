package holder

import androidx.lifecycle.MutableLiveData
import fenvaro.gallery.data.structure.bean.MediaItem

/**
 * The items a detail screen pages through and the position to show, handed from the screen that
 * loads them to the pager.
 */
object DetailDataHolder {
    private val mediaList = MutableLiveData<List<MediaItem>>()
    private val currentPosition = MutableLiveData<Int>()

    @JvmStatic
    fun mediaList(): MutableLiveData<List<MediaItem>> = mediaList

    @JvmStatic
    fun currentPosition(): MutableLiveData<Int> = currentPosition
}

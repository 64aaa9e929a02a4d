package signature

import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.ObjectKey
import fenvaro.gallery.data.structure.bean.MediaItem

/** A Glide cache key that changes when the item's file changes. */
object MediaSignature {
    @JvmStatic
    fun create(item: MediaItem): Key = ObjectKey("${item.id}-${item.dateModified}-${item.size}")
}

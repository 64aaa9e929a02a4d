package app.evnenix

import fenvaro.gallery.data.structure.bean.MediaItem
import progress.ProgressListener
import java.lang.ref.WeakReference

/**
 * Template for a batch job: onStart runs first, then processItem for each item in order, then
 * onFinish.
 */
abstract class MediaBatchTask(
    mUpdatedMediaItems: List<MediaItem>,
    callback: ProgressListener?,
) : Runnable {

    // BI: source entity list
    val items: List<MediaItem> = mUpdatedMediaItems
    // BI: progress callback
    val callbackRef: WeakReference<ProgressListener?> = WeakReference(callback)

    // BI: called before processing starts
    open fun onStart() {}

    // BI: called after processing completes
    open fun onFinish() {}

    // BI: subclass processes a single item
    abstract fun processItem(mediaItem: MediaItem)

    // BI: template method — iterate items, report progress, finish
    override fun run() {
        onStart()
        // With an empty list onFinish and the listener's onFinished still run after onStart.
        if (items.isNotEmpty()) {
            val mediaItemCount = items.size
            val callback = callbackRef.get()
            callback?.setTotal(mediaItemCount)
            try {
                for (i in 0 until mediaItemCount) {
                    try {
                        processItem(items[i])
                        callback?.onItemProcessed(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The first failing item ends the batch and later items are skipped, but
                        // the finally block still runs.
                        break
                    }
                }
            } finally {
                // onFinish runs before the listener's onFinished, so subclass writes are done by
                // the time the listener hears.
                onFinish()
                callback?.onFinished()
            }
        } else {
            onFinish()
            callbackRef.get()?.onFinished()
        }
    }
}

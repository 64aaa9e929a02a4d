/*
 * Prepares selected media for later use by turning supported videos into processed output files,
 * reporting each stage as a ProcessEvent on eventFlow. processSelectedItems keeps only videos
 * within the size limit, gives cached items their stored output path, and passes the rest to
 * MediaProcessor one at a time. Each success or skip callback moves currentIndex forward and
 * starts the next item. The final Completed event carries the full selected list. reset cancels
 * the processor and rewinds the index.
 */
package fenvaro.gallery.selector.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import compress.MediaProcessor
import fenvaro.gallery.selector.data.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.picker.getContentUri
import app.picker.isSupportedSize
import app.picker.isVideo

class MediaProcessViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * Advanced only inside the processor callbacks, so the next item starts only after the current
     * one succeeds or is skipped; each batch and each reset start it again at 0.
     */
    private var currentIndex = 0
    /**
     * With no replay buffer, an event emitted while nothing is collecting is not delivered later.
     */
    private val events = MutableSharedFlow<ProcessEvent>()
    val eventFlow: SharedFlow<ProcessEvent> = events
    private val processor = MediaProcessor(
        viewModelScope,
        application
    )

    /**
     * Emits Reset only after the processor is cancelled and the index is rewound.
     */
    fun reset() {
        processor.cancel()
        currentIndex = 0
        viewModelScope.launch {
            events.emit(ProcessEvent.Reset)
        }
    }

    /**
     * Example: 3 selected items, 2 of them videos within the limit and 1 of those already cached,
     * gives Started(1) and one processing run. If every video is cached, Completed is emitted at
     * once.
     */
    fun processSelectedItems(selectedItems: List<Any>, maxSizeInMB: Int) {
        currentIndex = 0
        viewModelScope.launch(Dispatchers.Default) {
            val videoItems = selectedItems.filterIsInstance<MediaItem>()
                .filter { item ->
                    item.isVideo() && item.isSupportedSize(maxSizeInMB)
                }.toMutableList()
            // Items that already have a cached output need no processing.
            val iterator = videoItems.listIterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val cachedPath = processor.getCachedOutputPath(item.getContentUri())
                if (cachedPath != null) {
                    // The path is written onto the item itself, so the list in Completed carries
                    // the filled-in output paths.
                    item.outputPath = cachedPath
                    iterator.remove()
                }
            }

            if (videoItems.isNotEmpty()) {
                events.emit(ProcessEvent.Started(videoItems.size))
                processNextItem(selectedItems, videoItems, maxSizeInMB)
            } else {
                // Completed carries every selected item, not only the videos.
                events.emit(ProcessEvent.Completed(selectedItems as ArrayList<Any>))
            }
        }
    }

    /**
     * processed is only passed along to the Completed event. items is the pending video list read
     * at currentIndex, and each call starts exactly one item.
     */
    private fun processNextItem(
        processed: List<Any>,
        items: List<Any>,
        maxSizeInMB: Int
    ) {
        if (currentIndex >= items.size) {
            viewModelScope.launch {
                events.emit(ProcessEvent.Completed(processed as ArrayList<Any>))
            }
            return
        }
        val item = items[currentIndex] as MediaItem
        val callback = object : MediaProcessor.Callback {
            // Example: progress on the second of three items reports position 2 of 3.
            override fun onProgress(progress: Int) {
                viewModelScope.launch {
                    events.emit(
                        ProcessEvent.Progress(
                            progress,
                            currentIndex + 1,
                            items.size,
                            item
                        )
                    )
                }
            }

            override fun onSkipped() {
                currentIndex++
                processNextItem(processed, items, maxSizeInMB)
            }

            override fun onSuccess(outputPath: String) {
                item.outputPath = outputPath
                currentIndex++
                processNextItem(processed, items, maxSizeInMB)
            }
        }
        processor.process(item.getContentUri(), callback, maxSizeInMB)
    }
}

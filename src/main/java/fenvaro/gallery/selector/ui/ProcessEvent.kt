package fenvaro.gallery.selector.ui

import fenvaro.gallery.selector.data.MediaItem

/** The stages MediaProcessViewModel reports while it processes the selected videos. */
sealed class ProcessEvent {
    object Reset : ProcessEvent()

    /** [count] videos are to be processed. */
    data class Started(val count: Int) : ProcessEvent()

    /** [item], the [position]th (from 1) of [total], is at [progress] percent. */
    data class Progress(val progress: Int, val position: Int, val total: Int, val item: MediaItem) : ProcessEvent()

    /** Every item is handled; videos carry their output path. */
    data class Completed(val items: ArrayList<Any>) : ProcessEvent()
}

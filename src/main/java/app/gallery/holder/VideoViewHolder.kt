/*
 * Video cell that adds either a formatted duration label or a play icon to the shared thumbnail
 * binding.
 */
package app.gallery.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.gallery.R
import app.gallery.listener.MediaHoldListener
import app.ui.format.DurationFormatter
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem

open class VideoViewHolder(itemView: View, mediaHoldListener: MediaHoldListener) :
    MediaViewHolder(itemView, mediaHoldListener) {

    private val holdListener: MediaHoldListener = mediaHoldListener
    private val durationText: TextView = itemView.findViewById(R.id.duration_text)
    private val playIcon: ImageView = itemView.findViewById(R.id.play_icon)

    override fun bind(mediaItem: MediaItem) {
        super.bind(mediaItem)

        // VideoItem with showPlayIcon false: the duration text is shown and the play icon hidden.
        // VideoItem with showPlayIcon true: the play icon is shown and loaded, and the text
        // hidden. Any other item: only the play icon is hidden, and durationText keeps its
        // previous visibility.
        if (mediaItem is VideoItem && !holdListener.showPlayIcon()) {
            durationText.visibility = View.VISIBLE
            playIcon.visibility = View.GONE
            durationText.text = DurationFormatter.format(mediaItem.getDuration())
        } else if ((mediaItem is VideoItem) && holdListener.showPlayIcon()) {
            playIcon.visibility = View.VISIBLE
            durationText.visibility = View.GONE
            holdListener.getRequestManager().load(R.drawable.ic_play).into(playIcon)
        } else {
            playIcon.visibility = View.GONE
        }
    }

}

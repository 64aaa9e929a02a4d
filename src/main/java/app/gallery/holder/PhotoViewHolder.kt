/*
 * Photo cell that uses the shared media-cell binding unchanged.
 */
package app.gallery.holder

import android.view.View
import app.gallery.listener.MediaHoldListener

class PhotoViewHolder(itemView: View, mediaHoldListener: MediaHoldListener) : MediaViewHolder(itemView, mediaHoldListener)

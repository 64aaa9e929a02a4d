/*
 * Pairs a video Uri with a frame time in microseconds, at a fixed 200 by 200 size.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.net.Uri

class Thumbnail(val uri: Uri, val timeUs: Long) {
    val width = 200
    val height = 200
}

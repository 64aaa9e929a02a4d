package repository

import android.content.Context
import dao.MediaDao

/**
 * The album source of MediaRepository: the media store (through [context]) and the media database's
 * rows. The application graph creates it once.
 */
class AlbumSource(val context: Context, val mediaDao: MediaDao)

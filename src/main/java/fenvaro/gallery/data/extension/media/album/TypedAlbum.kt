package fenvaro.gallery.data.extension.media.album

import android.os.Parcelable

/** An album summary that can be handed between screens. */
abstract class TypedAlbum : Parcelable

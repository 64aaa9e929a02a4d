/*
 * Lets Glide load a Bitmap from a Thumbnail model. Module appends Factory to Glide's registry,
 * Factory builds a ThumbnailLoader, buildLoadData pairs a cache key with a Fetcher, and Glide then
 * calls Fetcher.loadData to read the frame.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.IOException

/**
 * Glide's loader for a [Thumbnail]: the video's frame nearest its time, read by
 * MediaMetadataRetriever. The blank padding items (Uri.EMPTY) have no frame.
 */
class ThumbnailLoader(private val context: Context) : ModelLoader<Thumbnail, Bitmap> {

    /**
     * The cache key joins uri and timeUs, so frames taken at different times from one video are
     * cached apart; the requested width and height are not used.
     */
    override fun buildLoadData(model: Thumbnail, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(ObjectKey(model.uri.toString() + "_" + model.timeUs), Fetcher(context, model))

    /**
     * Uri.EMPTY models are refused, so no Fetcher is built for them.
     */
    override fun handles(model: Thumbnail) = model.uri != Uri.EMPTY

    class Fetcher(private val context: Context, private val model: Thumbnail) : DataFetcher<Bitmap> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, model.uri)
                // OPTION_CLOSEST_SYNC returns the sync frame nearest timeUs, which can lie before
                // or after the exact time.
                val frame = retriever.getFrameAtTime(model.timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                // A null frame is reported as a failure rather than passed on.
                if (frame != null) callback.onDataReady(frame)
                else callback.onLoadFailed(IOException("No frame at ${model.timeUs} in ${model.uri}"))
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            } finally {
                // The retriever is released on every path, success or failure.
                retriever.release()
            }
        }

        override fun cleanup() {}

        /**
         * Cancel does nothing, so a load already inside loadData runs to its end.
         */
        override fun cancel() {}

        override fun getDataClass(): Class<Bitmap> = Bitmap::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }

    class Factory(private val context: Context) : ModelLoaderFactory<Thumbnail, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Thumbnail, Bitmap> = ThumbnailLoader(context)

        override fun teardown() {}
    }

    /** Registers the loader with Glide; declared in the manifest (Glide reads its GlideModule entries). */
    @Suppress("DEPRECATION")
    class Module : com.bumptech.glide.module.GlideModule {
        override fun applyOptions(context: Context, builder: GlideBuilder) {}

        override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
            // append places this after any loaders already registered for the same model and data
            // types; the application context is passed so the loader holds no shorter-lived
            // context.
            registry.append(Thumbnail::class.java, Bitmap::class.java, Factory(context.applicationContext))
        }
    }
}

/*
 * Shows a TimeItem's title and subtitle above two images in a ViewSwitcher, with the front image
 * taken from the item list at showingIndex and the back image from the next entry.
 * refreshCurrentItem posts the chosen URIs to a main-looper handler, and that handler loads each
 * one with Glide unless the view has been detached by then. currentItem must be set before
 * refreshCurrentItem runs. Clicks on the switcher and on the play button both go to
 * onClickListenerDelegate.
 */
package fenvaro.gallery.ui.base.widgets

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import galleryui.ResourceAnims
import galleryui.ResourceColors
import galleryui.ResourceIds
import galleryui.ResourceLayouts
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import model.TimeItem

class RoundPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    // Holds the view weakly so pending messages do not leak it
    private class WeakPlayHandler(
        looper: Looper,
        private val ownerRef: WeakReference<RoundPlayView>
    ) : Handler(looper) {

        /**
         * Once the view has been garbage-collected, ownerRef.get() returns null and the message is
         * dropped.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                MSG_REFRESH -> ownerRef.get()?.refreshCurrentItem()
                MSG_ROUND_BACK_IMAGE_READY -> {
                    val imageUri = msg.obj as Uri?
                    ownerRef.get()?.postBackImage(imageUri)
                }
                MSG_ROUND_FRONT_IMAGE_READY -> {
                    val imageUri = msg.obj as Uri?
                    ownerRef.get()?.postFrontImage(imageUri)
                }
            }
        }
    }

    /**
     * Reading this before it has been assigned throws IllegalStateException.
     */
    var currentItem: TimeItem by Delegates.notNull()

    /**
     * Only used modulo the list size. For example, with 5 items, index 4 puts item 4 in front and
     * item 0 behind.
     */
    var showingIndex = 0
    var playing = false
    var onClickListenerDelegate: View.OnClickListener? = null

    /**
     * Checked when a message is handled, not when it is posted, so images already queued are
     * skipped after detach.
     */
    private var detached = false
    var mShowingDetail = false

    /**
     * Uses the main looper, so the Glide loads and view updates run on the UI thread.
     */
    private val handler: WeakPlayHandler =
        WeakPlayHandler(Looper.getMainLooper(), WeakReference(this))

    init {
        // Kotlin runs initializers in declaration order, so this inflate must come before the
        // findViewById properties below, or those lookups would return null.
        View.inflate(context, ResourceLayouts.roundPlayView, this)
    }

    val switcher = this.findViewById<ViewSwitcher>(ResourceIds.roundPlaySwitcher).apply {
        setOnClickListener(this@RoundPlayView)
    }
    val frontImage = this.findViewById<AppCompatImageView>(ResourceIds.roundPlayFrontImage)
    val backImage = this.findViewById<AppCompatImageView>(ResourceIds.roundPlayBackImage)
    val playButton = this.findViewById<AppCompatImageView>(ResourceIds.roundPlayButton).apply {
        setOnClickListener(this@RoundPlayView)
    }

    val tvTitle = this.findViewById<AppCompatTextView>(ResourceIds.roundPlayTitle).apply {
        setTextColor(ContextCompat.getColor(context, ResourceColors.titleText))
    }
    val tvSubTitle = this.findViewById<AppCompatTextView>(ResourceIds.roundPlaySubtitle).apply {
        setTextColor(ContextCompat.getColor(context, ResourceColors.subtitleText))
    }

    /**
     * This block comes after the switcher property, so switcher is already set when it runs.
     */
    init {
        val inAnim: Animation = AnimationUtils.loadAnimation(context, ResourceAnims.switcherIn)
        val outAnim: Animation = AnimationUtils.loadAnimation(context, ResourceAnims.switcherOut)
        switcher.run {
            inAnimation = inAnim
            outAnimation = outAnim
        }
    }

    private fun postBackImage(imageUri: Uri?) {
        if (detached)
            return

        Glide
            .with(context)
            .load(imageUri)
            .into(backImage)
    }

    private fun postFrontImage(imageUri: Uri?) {
        if (detached)
            return

        Glide
            .with(context)
            .load(imageUri)
            .into(frontImage)
    }

    /**
     * Shows the current item: its title and subtitle, the item at showingIndex in front and the
     * one after it behind, ready for the switcher's next turn.
     */
    fun refreshCurrentItem() {
        val item = currentItem
        tvTitle.text = item.title
        tvSubTitle.text = item.subtitle
        // With no items, only the texts change and both images keep their previous content.
        if (item.items.isEmpty()) return
        val front = item.items[showingIndex % item.items.size].getLocalUri()
        val back = item.items[(showingIndex + 1) % item.items.size].getLocalUri()
        // Both loads go through the main-looper queue and run in send order, front first.
        handler.obtainMessage(MSG_ROUND_FRONT_IMAGE_READY, front).sendToTarget()
        handler.obtainMessage(MSG_ROUND_BACK_IMAGE_READY, back).sendToTarget()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
    }

    override fun onClick(v: View?) {
        // One delegate serves both the switcher and the play button, and v tells which one was
        // clicked.
        onClickListenerDelegate?.onClick(v)
    }

    companion object {
        /**
         * The what codes handled by WeakPlayHandler.
         */
        private const val MSG_REFRESH = 0
        private const val MSG_ROUND_BACK_IMAGE_READY = 1
        private const val MSG_ROUND_FRONT_IMAGE_READY = 2
    }
}

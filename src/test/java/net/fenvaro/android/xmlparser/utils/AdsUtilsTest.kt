/*
 * Checks, under Robolectric, how AdsUtils.bindHeightToLifecycle resizes an ad container as it is
 * laid out. A height of exactly ad_min_height keeps WRAP_CONTENT, and one pixel more sets the
 * height to media_min_height. Once the bound lifecycle is DESTROYED, a taller layout leaves the
 * height alone.
 */
package net.fenvaro.android.xmlparser.utils

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import hd.camera.sticker.filter.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsUtilsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val owner = object : LifecycleOwner {
        // createUnsafe skips the main-thread check, so the test can set lifecycle states directly
        // from its own thread.
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }
    private val container = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    private val adMin = context.resources.getDimensionPixelOffset(R.dimen.ad_min_height)
    private val mediaMin = context.resources.getDimensionPixelOffset(R.dimen.media_min_height)

    @Test
    fun tallAdContainerGetsTheMediaHeightUntilDestroyed() {
        owner.registry.currentState = Lifecycle.State.RESUMED
        AdsUtils.bindHeightToLifecycle(owner.lifecycle, container)

        container.layout(0, 0, 100, adMin)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.layoutParams.height)
        container.layout(0, 0, 100, adMin + 1)
        assertEquals(mediaMin, container.layoutParams.height)

        // Resetting to WRAP_CONTENT first means the last assertion fails if anything still
        // rewrites the height after DESTROYED.
        container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        owner.registry.currentState = Lifecycle.State.DESTROYED
        container.layout(0, 0, 100, adMin + 50)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.layoutParams.height)
    }
}

/*
 * Checks that installing the manifest's androidx.startup provider eagerly runs GalleryStartup. It
 * also checks that GalleryStartup clears the clear-image-cache flag in AppConfig. The flag is set
 * beforehand, so its reset proves the startup work ran.
 */
package fenvaro.gallery.ui.base.startup

import android.content.Context
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import hd.camera.sticker.filter.StartRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryStartupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theManifestsStartupProviderRunsGalleryStartupWhichClearsTheImageCachesWhenAsked() {
        AppConfig.getInstance(context).setClearImageCacheNeeded(true)

        // Robolectric creates no manifest provider itself, so this helper installs it, which runs
        // the Initializers.
        StartRunner.startInitializers(context)

        assertTrue(AppInitializer.getInstance(context).isEagerlyInitialized(GalleryStartup::class.java))
        // The caches are cleared off the start: the memory cache on the main thread, then the flag.
        val until = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, draining the main looper each round because part of the clearing
        // is posted there.
        while (AppConfig.getInstance(context).isClearImageCacheNeeded() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertFalse(AppConfig.getInstance(context).isClearImageCacheNeeded())
    }
}

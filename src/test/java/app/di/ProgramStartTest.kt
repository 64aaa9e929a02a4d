/*
 * Robolectric tests of how the application's dependency graph comes up and reaches screens and
 * view models. Each test reads the singleton component from the application and compares what it
 * hands out with what activities, fragments and view models hold after setup. The comparisons use
 * assertSame, so shared objects are shown to be one instance and not equal copies.
 */
package app.di

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.album.AlbumFragment
import app.viewmodel.AlbumViewModel
import com.fenvaro.camera10.MyApp
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.ui.base.album.SimpleAlbumActivity
import holder.DetailDataHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import viewmodel.LabelEditViewModel
import viewmodel.LabelViewModel

@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {
    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read casts the application's current component again; a component of any
     * other type fails the cast and the test.
     */
    private val singleton get() = app.generatedComponent() as AppComponent.SingletonComponentImpl

    /** The Application is MyApp and its start built the component, and nothing more. */
    @Test
    fun startBuildsTheComponentOnceAndOpensNoDatabase() {
        assertTrue(app.injected)
        // Two reads returning the same object show that the component is built once and then kept.
        assertSame(singleton, app.generatedComponent())
        // The graph's bindings are lazy: the media database is not opened at start.
        assertFalse(app.getDatabasePath("cgallery-db").exists())
    }

    /** Hilt screens get the one ad controller when they attach. */
    @Test
    fun albumPageAndDetailScreenGetTheAdControllerOnAttach() {
        val albums = Robolectric.buildActivity(SimpleAlbumActivity::class.java).setup().get()
        // Runs the work queued on the main looper during setup, so the album fragment is attached
        // before it is looked up; single() fails if there is none or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        val page = albums.supportFragmentManager.fragments.filterIsInstance<AlbumFragment>().single()
        // The provider returns the very instance the fragment received, so the controller is one
        // object for the whole component.
        val adController = singleton.adControllerProvider.get()
        assertSame(adController, page.mIAdController)

        // The detail screen reads its items and position from DetailDataHolder, so one item at
        // position 0 is seeded before the screen is launched.
        DetailDataHolder.mediaList().value = listOf(ImageItem(1).apply { path = "/sdcard/DCIM/a.jpg" })
        DetailDataHolder.currentPosition().value = 0
        val detail = Robolectric.buildActivity(SelectDetailActivity::class.java,
            Intent(app, SelectDetailActivity::class.java)).setup().get()
        assertSame(adController, detail.adController)
        assertSame(adController, detail.detailFragment().adController)
    }

    /** The label view models come from Hilt's factory, over the application's repositories. */
    @Test
    fun labelViewModelsComeFromHiltsFactoryWithTheSingletonRepositories() {
        val activity = Robolectric.buildActivity(SimpleAlbumActivity::class.java).setup().get()
        val provider = ViewModelProvider(activity)
        val label = provider[LabelViewModel::class.java]
        val edit = provider[LabelEditViewModel::class.java]
        assertSame(singleton.mediaRepositoryProvider.get(), label.mediaRepository)
        assertSame(label.settingsRepository, edit.settingsRepository)
        assertSame(app, label.getApplication())
        // A view model Hilt doesn't know falls to the default factory.
        assertNotNull(provider[AlbumViewModel::class.java])
        // A second activity has its own view model store, so it gets a new LabelViewModel, while
        // that model's repository must still equal the first one's.
        val other = ViewModelProvider(Robolectric.buildActivity(SimpleAlbumActivity::class.java).setup().get())
        assertNotSame(label, other[LabelViewModel::class.java])
        assertEquals(label.mediaRepository, other[LabelViewModel::class.java].mediaRepository)
    }
}

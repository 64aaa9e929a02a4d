package geo

import android.content.Context
import android.location.Address
import android.location.Geocoder
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.fenvaro.photos.gallery.data.db.GeoDatabase
import model.GeoEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeoWorkSchedulerTest.FixedGeocoder::class])
class GeoWorkSchedulerTest {
    /** The device's geocoding service: knows one place. */
    @Implements(Geocoder::class)
    class FixedGeocoder {
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            if (lat == 48.8584 && lng == 2.2945) listOf(Address(Locale.FRANCE).apply {
                setAddressLine(0, "Champ de Mars, Paris"); countryName = "France"; locality = "Paris"
            }) else emptyList()

        companion object {
            @JvmStatic @Implementation fun isPresent() = true
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val io = Executors.newSingleThreadExecutor()
    private fun <T> onIo(block: () -> T): T = io.submit(block).get()
    private val dao get() = GeoDatabase.getDatabase(context).getGeoDao()

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }

    private fun runDecoder(): WorkInfo {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        GeoWorkScheduler.getInstance(context).enqueueGeoDecoder(activity)
        repeat(100) {
            val info = WorkManager.getInstance(context).getWorkInfosForUniqueWork("GeoDecoderWorker").get().single()
            if (info.state.isFinished) return info
            Thread.sleep(50)
        }
        throw AssertionError("GeoDecoderWorker did not finish")
    }

    @Test
    fun decoderFillsAddressesOfLocatedRows() {
        onIo {
            dao.insert(GeoEntity(1, 10L, false, 48.8584, 2.2945, false))
            dao.insert(GeoEntity(2, 10L, true, 10.0, 10.0, false))
            dao.insert(GeoEntity(3, 10L, false, 0.0, 0.0, true))
        }
        assertEquals(WorkInfo.State.SUCCEEDED, runDecoder().state)
        val paris = onIo { dao.getItem(1) }!!
        assertEquals("Champ de Mars, Paris", paris.address)
        assertEquals("France", paris.countryName)
        // Unknown place stays waiting; a row without GPS is never decoded.
        assertEquals(listOf(2), onIo { dao.getEntitiesWithoutAddress() }.map { it.id })
        assertNull(onIo { dao.getItem(3) }!!.address)
        assertEquals(listOf(1, 2), onIo { dao.getIdsWithLocation() }.sorted())
    }
}

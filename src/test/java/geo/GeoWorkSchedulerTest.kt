/*
 * Checks the unique work "GeoDecoderWorker" that GeoWorkScheduler enqueues. Three photos are
 * inserted into MediaStore, two of them with EXIF GPS tags. The worker runs on a test WorkManager,
 * and the rows it leaves in GeoDatabase are then read. The FixedGeocoder shadow replaces Geocoder,
 * so only coordinates within 0.001 degree of one point get an address. Every DAO call goes through
 * onIo, which runs it on one separate thread and waits for its result.
 */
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
import android.content.ContentUris
import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        /**
         * Robolectric calls this instead of the real method. It returns one Address with its line,
         * country and locality when both coordinates fall within 1e-3 of the known point,
         * otherwise an empty list; max is not consulted.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            if (Math.abs(lat - 48.8584) < 1e-3 && Math.abs(lng - 2.2945) < 1e-3) listOf(Address(Locale.FRANCE).apply {
                setAddressLine(0, "Champ de Mars, Paris"); countryName = "France"; locality = "Paris"
            }) else emptyList()

        companion object {
            // Geocoder.isPresent is static, hence @JvmStatic in the companion; reporting true lets
            // callers that check it go on to geocode.
            @JvmStatic @Implementation fun isPresent() = true
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val io = Executors.newSingleThreadExecutor()
    private fun <T> onIo(block: () -> T): T = io.submit(block).get()
    private val dao get() = GeoDatabase.getDatabase(context).getGeoDao()

    @Before
    fun setUp() {
        // SynchronousExecutor runs each task at once on the thread that submits it.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }

    /**
     * Builds a resumed ComponentActivity because enqueueGeoDecoder takes one. It then polls the
     * unique work for up to 100 × 50 ms, 5 s; single() also fails if the name holds more or fewer
     * than one work item.
     */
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

    /**
     * Inserts a row under DCIM/Camera/ and writes the JPEG bytes through the resolver. When
     * coordinates are given, it then writes GPS tags into the file at that path under external
     * storage, which the test takes to be the file behind the row.
     */
    private fun seedImage(name: String, latLng: DoubleArray?): Int {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        context.contentResolver.openOutputStream(uri)!!.use { it.write(JPEG) }
        if (latLng != null) {
            val path = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/$name").path
            ExifInterface(path).apply { setLatLong(latLng[0], latLng[1]); saveAttributes() }
        }
        // The MediaStore id, which the DAO uses as the row key.
        return ContentUris.parseId(uri).toInt()
    }

    @Test
    fun decoderRecordsLocatedMediaAndFillsTheirAddresses() {
        val paris = seedImage("paris.jpg", doubleArrayOf(48.8584, 2.2945))
        val sea = seedImage("sea.jpg", doubleArrayOf(10.0, 10.0))
        val indoors = seedImage("indoors.jpg", null)
        assertEquals(WorkInfo.State.SUCCEEDED, runDecoder().state)
        val row = onIo { dao.getItem(paris) }!!
        assertEquals("Champ de Mars, Paris", row.address)
        assertEquals("France", row.countryName)
        // EXIF stores coordinates as degree, minute and second rationals, so the read-back value
        // is compared within 1e-4.
        assertEquals(48.8584, row.lat, 1e-4)
        // A place the Geocoder doesn't know stays waiting; a photo without GPS is never decoded.
        assertEquals(listOf(sea), onIo { dao.getEntitiesWithoutAddress() }.map { it.id })
        assertTrue(onIo { dao.getItem(indoors) }!!.noGpsInfo)
        // Sorted so the check does not depend on the order the DAO returns ids.
        assertEquals(listOf(paris, sea), onIo { dao.getIdsWithLocation() }.sorted())
    }

    companion object {
        /** A 1x1 grey JPEG. */
        private val JPEG = ("ffd8ffe000104a46494600010200000100010000ffdb004300080606070605080707070909080a0c140d0c0b0b0c19" +
            "12130f141d1a1f1e1d1a1c1c20242e2720222c231c1c2837292c30313434341f27393d38323c2e333432ffc0000b08000100" +
            "0101011100ffc4001f0000010501010101010100000000000000000102030405060708090a0bffc400b51000020103030204" +
            "03050504040000017d01020300041105122131410613516107227114328191a1082342b1c11552d1f02433627282090a1617" +
            "18191a25262728292a3435363738393a434445464748494a535455565758595a636465666768696a737475767778797a8384" +
            "85868788898a92939495969798999aa2a3a4a5a6a7a8a9aab2b3b4b5b6b7b8b9bac2c3c4c5c6c7c8c9cad2d3d4d5d6d7d8d9" +
            "dae1e2e3e4e5e6e7e8e9eaf1f2f3f4f5f6f7f8f9faffda0008010100003f00f9febfffd9")
            .chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    }
}

/*
 * Runs StatisticsEventWorker through a test WorkManager against a local StatisticsServer and
 * checks what the worker posts and which stored events remain. Each test seeds the statistics
 * database with rows in statistics_event and, unless the test removes it, one event_batch row. It
 * points the server_settings preference at the server's address, enqueues the worker and polls
 * until the work finishes or is queued for a retry. A successful run posts one upload with the
 * counts per event name and deletes the events. A failed post, a missing batch or a missing
 * app_name leaves the events in place.
 */
package com.fenvaro.promotion.statistics.worker

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import androidx.work.testing.WorkManagerTestInitHelper
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import localserver.StatisticsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class StatisticsEventWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = StatisticsServer()
    /**
     * The getter is read anew at each use from the StatisticsDatabase singleton's writable
     * connection, so raw SQL sees the same tables the worker uses.
     */
    private val sql get() = StatisticsDatabase.getInstance(context).openHelper.writableDatabase

    @Before
    fun setUp() {
        // A real single-thread executor with PRESERVE_EXECUTORS makes WorkManager run the worker
        // asynchronously, which is why runWorker polls instead of expecting the result on return.
        val config = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, config, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS
        )
        // The database is a singleton that outlives each test, so both tables are emptied before
        // seeding.
        sql.execSQL("DELETE FROM event_batch")
        sql.execSQL("DELETE FROM statistics_event")
        // This single batch row gives the worker the uuid batch-1 to post with.
        sql.execSQL("INSERT INTO event_batch (uuid) VALUES (?)", arrayOf("batch-1"))
        // Port 0 lets the system pick a free port, and start returns the address actually bound.
        // commit writes the preference before the worker can read it.
        val url = server.start("http://127.0.0.1:0/")
        context.getSharedPreferences("server_settings", Context.MODE_PRIVATE).edit()
            .putString("statistics_server_url", url).commit()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Events default to no uuid and all share time 1; only name and uuid vary between tests.
     */
    private fun store(name: String, uuid: String? = null) =
        sql.execSQL("INSERT INTO statistics_event (uuid, name, time) VALUES (?, ?, ?)", arrayOf(uuid, name, 1L))

    /**
     * COUNT(*) always yields one row, so moveToFirst succeeds even on an empty table.
     */
    private fun eventCount(): Int = sql.query("SELECT COUNT(*) FROM statistics_event").use { it.moveToFirst(); it.getInt(0) }

    /** Enqueues the worker as the app would and waits until WorkManager has run it once. */
    private fun runWorker(input: Data = workDataOf("app_name" to "camera")): WorkInfo {
        val request = OneTimeWorkRequestBuilder<StatisticsEventWorker>()
            .setInputData(input).build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(request)
        // The loop runs up to 500 rounds of about 10 ms each, roughly five seconds, before giving
        // up.
        repeat(500) {
            // Idling the main looper lets WorkManager's main-thread callbacks run between polls.
            shadowOf(Looper.getMainLooper()).idle()
            val info = workManager.getWorkInfoById(request.id).get()
            // && binds tighter than ||. The loop stops on a finished state, or on ENQUEUED once at
            // least one attempt has run, which is how a retry shows.
            if (info.state.isFinished || info.runAttemptCount > 0 && info.state == WorkInfo.State.ENQUEUED) return info
            Thread.sleep(10)
        }
        error("worker did not run")
    }

    @Test
    fun storedEventsArePostedGroupedByNameAndDeleted() {
        // Two events named open and one named share should arrive as counts 2 and 1.
        store("open"); store("open"); store("share")

        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        val upload = server.uploads().single()
        // These events have no uuid of their own, so the upload carries the batch's uuid.
        assertEquals("batch-1", upload.uuid)
        assertEquals("camera", upload.app)
        assertEquals(mapOf("open" to 2, "share" to 1), upload.counts)
        assertEquals(0, eventCount())
    }

    @Test
    fun oneEventNameIsPostedWithTheEventsOwnUuid() {
        // Both events carry their own uuid, and the upload uses it in place of batch-1.
        store("capture", "event-uuid"); store("capture", "event-uuid")

        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        val upload = server.uploads().single()
        assertEquals("event-uuid", upload.uuid)
        assertEquals(mapOf("capture" to 2), upload.counts)
        assertEquals(0, eventCount())
    }

    @Test
    fun failedPostKeepsTheEvents() {
        // Stopping the server first makes the post fail, so the work ends FAILED and both events
        // stay stored.
        server.stop()
        store("open"); store("share")

        assertEquals(WorkInfo.State.FAILED, runWorker().state)
        assertEquals(2, eventCount())
    }

    @Test
    fun noBatchRetriesLater() {
        // With no batch row the worker asks to be retried, leaving the work ENQUEUED after its
        // first attempt.
        sql.execSQL("DELETE FROM event_batch")
        store("open")

        assertEquals(WorkInfo.State.ENQUEUED, runWorker().state)
        assertEquals(1, eventCount())
    }

    @Test
    fun noAppNameFailsAndKeepsTheEvents() {
        store("open")

        // Data.EMPTY has no app_name, which fails the work without touching the events.
        assertEquals(WorkInfo.State.FAILED, runWorker(Data.EMPTY).state)
        assertEquals(1, eventCount())
    }
}

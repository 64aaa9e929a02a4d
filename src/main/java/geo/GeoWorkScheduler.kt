/*
 * Runs location decoding as one-time background work and clears a pending flag once that work
 * succeeds. enqueueGeoDecoder first attaches an observer to work tagged "geo_workers", then
 * enqueues a uniquely named request with that tag. When the first listed work info reaches
 * SUCCEEDED, the observer marks geo decoding as no longer pending on a background scope. A lazily
 * created process-wide instance holds the cached LiveData, so later calls reuse it.
 */
package geo

import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkerService
import camera.CameraCapabilities
import fenvaro.gallery.media.location.GeoDecoderWorker
import coroutine.BackgroundScope
import coroutine.UiScope
import kotlinx.coroutines.launch

/**
 * Schedules and observes location(GPS) data decoding when application used.
 */
class GeoWorkScheduler(private val context: Context) {
    companion object {
        private var instance: GeoWorkScheduler? = null

        /**
         * Double-checked creation: the outer check skips locking once an instance exists, and the
         * inner check stops two threads that both saw null from each building one. The context
         * passed on later calls is ignored.
         */
        fun getInstance(applicationContext: Context): GeoWorkScheduler {
            if (instance == null) {
                synchronized(GeoWorkScheduler::class.java) {
                    if (instance == null) {
                        instance = GeoWorkScheduler(applicationContext)
                    }
                }
            }
            return instance as GeoWorkScheduler
        }
    }

    /**
     * Cached so that repeated observe calls reuse one LiveData query instead of building a new one
     * each time.
     */
    private var workInfoLiveData: LiveData<List<WorkInfo>>? = null

    /**
     * Observe GPS data decoding work when application used.
     */
    fun observeGeoWork(lifecycleOwner: LifecycleOwner) {
        val workManager = WorkManager.getInstance(context)
        if (workInfoLiveData == null) {
            workInfoLiveData = workManager.getWorkInfosByTagLiveData("geo_workers")
        }
        UiScope.launch {
            workInfoLiveData?.observe(lifecycleOwner) { workInfos ->
                if (workInfos!!.isNotEmpty()) {
                    val workInfo = workInfos[0]
                    // Only the first entry is inspected, and the flag is cleared just on success,
                    // so failed or cancelled work leaves it pending.
                    if (workInfo.state.isFinished && workInfo.state == WorkInfo.State.SUCCEEDED) {
                        // The flag write runs on the background scope rather than inside the
                        // main-thread LiveData callback.
                        BackgroundScope.launch {
                            CameraCapabilities.getInstance(context).setGeoDecodePending(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Enqueue GPS data decoding work when application used.
     */
    fun enqueueGeoDecoder(lifecycleOwner: LifecycleOwner) {
        // Registers the success observer first; it is bound to lifecycleOwner, so it stops
        // receiving updates once that owner is destroyed.
        observeGeoWork(lifecycleOwner)
        // A request to start a one-time RemoteWorker.
        val remoteWorkerComponent = ComponentName(context.packageName, RemoteWorkerService::class.java.name)
        // These keys tell the work library's remote worker which package and service class to bind
        // to, here this app's own RemoteWorkerService.
        val inputData = Data.Builder()
            .putString("androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME", remoteWorkerComponent.packageName)
            .putString("androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME", remoteWorkerComponent.className)
            .build()
        // Tagged so the observer set up above sees its state. It is enqueued under a unique name
        // with KEEP, so while an earlier request of that name is unfinished, this new one is
        // dropped.
        val myWork = OneTimeWorkRequestBuilder<GeoDecoderWorker>()
            .addTag("geo_workers")
            .setInputData(inputData)
            .build()
        // Enqueue.
        WorkManager.getInstance(context).beginUniqueWork(
            "GeoDecoderWorker", ExistingWorkPolicy.KEEP, myWork
        ).enqueue()
    }
}

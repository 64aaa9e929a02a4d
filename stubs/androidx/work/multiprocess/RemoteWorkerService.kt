// Stand-in for androidx.work:work-multiprocess's RemoteWorkerService, which Maven Central does not
// serve here. GeoWorkScheduler only names this class in a work request's input data; the work itself
// runs in-process through plain WorkManager, so the service binds nothing.
package androidx.work.multiprocess

import android.app.Service
import android.content.Intent
import android.os.IBinder

class RemoteWorkerService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

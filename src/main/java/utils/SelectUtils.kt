package utils

import android.app.Activity
import android.os.Bundle
import event.SelectionEvents
import org.greenrobot.eventbus.EventBus

/** Tells whoever opened a pick screen that its selection ended. */
object SelectUtils {
    fun notifySelectFinished(activity: Activity, selectBundle: Bundle?) {
        EventBus.getDefault().post(SelectionEvents.Finished(selectBundle))
    }

    fun notifySelectCanceled(activity: Activity, selectBundle: Bundle?) {
        EventBus.getDefault().post(SelectionEvents.Canceled(selectBundle))
    }
}

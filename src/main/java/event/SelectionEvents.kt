package event

import android.os.Bundle

/** Posted when a pick screen ends, with the caller's "args-select-bundle". */
sealed class SelectionEvents(val selectBundle: Bundle?) {
    class Finished(selectBundle: Bundle?) : SelectionEvents(selectBundle)
    class Canceled(selectBundle: Bundle?) : SelectionEvents(selectBundle)
}

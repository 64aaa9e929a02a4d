package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * App-wide scope for work that touches views or LiveData observers: runs on the main thread.
 */
object UiScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)

package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * App-wide scope for disk and preference work off the main thread.
 */
object BackgroundScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)

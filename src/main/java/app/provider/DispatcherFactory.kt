package app.provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Provides the application graph's dispatcher for database and media work. */
object DispatcherFactory {
    @JvmStatic
    fun provide(): CoroutineDispatcher = Dispatchers.IO
}

package module

import android.content.Context
import repository.SettingsRepository

/** Provides the application graph's settings repository. */
object SettingsRepositoryFactory {
    @JvmStatic
    fun provide(context: Context): SettingsRepository = SettingsRepository(context)
}

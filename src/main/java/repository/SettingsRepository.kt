package repository

import android.content.Context

/**
 * The gallery's settings as the label view models receive them. The application graph creates it
 * once, from the application context.
 */
class SettingsRepository(val context: Context)

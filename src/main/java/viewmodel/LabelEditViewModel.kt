package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import repository.SettingsRepository

/**
 * The label editor's view model, created by Hilt's view-model factory with the settings repository.
 */
class LabelEditViewModel(
    application: Application,
    val settingsRepository: SettingsRepository
) : AndroidViewModel(application)

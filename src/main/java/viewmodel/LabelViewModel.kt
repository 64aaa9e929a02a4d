package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import dao.Label
import fenvaro.gallery.data.structure.bean.MediaItem
import kotlinx.coroutines.flow.Flow
import repository.MediaRepository
import repository.SettingsRepository

/**
 * A label page's data, created by Hilt's view-model factory with the application's repositories.
 */
class LabelViewModel(
    application: Application,
    val mediaRepository: MediaRepository,
    val settingsRepository: SettingsRepository
) : AndroidViewModel(application) {
    /** The label [id] and its media; null while the label does not exist. */
    fun labels(id: Int): Flow<Pair<Label, List<MediaItem>>?> = mediaRepository.labels(id)
}

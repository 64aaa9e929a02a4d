package viewmodel

/** Key of LabelViewModel in the activity's view-model key set: its class name. */
object LabelViewModelKeyName {
    const val KEY = "viewmodel.LabelViewModel"
}

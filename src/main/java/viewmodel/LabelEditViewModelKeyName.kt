package viewmodel

/** Key of LabelEditViewModel in the activity's view-model key set: its class name. */
object LabelEditViewModelKeyName {
    const val KEY = "viewmodel.LabelEditViewModel"
}

package viewmodel

/** Key of LabelEditViewModel's provider in the view-model component's map: its class name. */
object LabelEditViewModelBindsKey {
    const val KEY = "viewmodel.LabelEditViewModel"
}

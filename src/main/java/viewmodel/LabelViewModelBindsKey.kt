package viewmodel

/** Key of LabelViewModel's provider in the view-model component's map: its class name. */
object LabelViewModelBindsKey {
    const val KEY = "viewmodel.LabelViewModel"
}

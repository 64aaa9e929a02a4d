package viewmodel

/** Marks LabelEditViewModel as a Hilt view model in the key set. */
object LabelEditViewModelKeyProvider {
    @JvmStatic
    fun provide(): Boolean = true
}

package viewmodel

/** Marks LabelViewModel as a Hilt view model in the key set. */
object LabelViewModelKeyProvider {
    @JvmStatic
    fun provide(): Boolean = true
}

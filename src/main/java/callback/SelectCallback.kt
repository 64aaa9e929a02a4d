package callback

/** The selection top bar's actions. */
interface SelectCallback {
    fun onCancel()

    fun onSelectAll()

    fun onUnselectAll()
}

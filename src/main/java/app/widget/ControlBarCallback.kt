package app.widget

/** The album selection bar's actions. */
interface ControlBarCallback {
    fun onMoveClick()

    fun onRenameClick()

    fun onPinClick()
}

package skin

/** A screen that follows the skin: onSkinChanged is called when the skin changes. */
interface Skinnable {
    val skinnable: Boolean
    fun onSkinChanged()
}

/** The same contract under the name the PIN screen uses. */
typealias SkinObserver = Skinnable

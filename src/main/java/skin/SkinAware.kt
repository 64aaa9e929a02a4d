package skin

/** An activity that follows the skin by restyling its system bars. */
interface SkinAware {
    val skinnable: Boolean
    fun applySystemBars()
}

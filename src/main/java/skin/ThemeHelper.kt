package skin

/** The current skin name, as the activities read it for their system bars. */
object ThemeHelper {
    @JvmStatic
    fun currentTheme(): String = SkinHelper.current()
}

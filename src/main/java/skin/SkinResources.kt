package skin

/** Skin lookups; the companion gives the current skin name. */
class SkinResources {
    companion object {
        fun currentSkinName(): String = SkinHelper.current()
    }
}

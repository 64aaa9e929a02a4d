package gallery

/**
 * The gallery's session state: whether it shows the private album (private mode) with its files
 * encrypted, whether the user just left private mode, and whether the screens must load the media
 * again.
 */
object AppSettings {
    @Volatile private var privateMode = false
    @Volatile private var encryptionEnabled = false
    @Volatile private var exitedPrivate = false
    @Volatile private var needsReload = false

    @JvmStatic fun isPrivateMode(): Boolean = privateMode

    @JvmStatic fun setPrivateMode(enabled: Boolean) {
        privateMode = enabled
    }

    @JvmStatic fun isEncryptionEnabled(): Boolean = encryptionEnabled

    @JvmStatic fun setEncryptionEnabled(enabled: Boolean) {
        encryptionEnabled = enabled
    }

    /** Leaving private mode also ends it. */
    @JvmStatic fun setExitedPrivate(exited: Boolean) {
        exitedPrivate = exited
        if (exited) privateMode = false
    }

    @JvmStatic fun hasExitedPrivate(): Boolean = exitedPrivate

    @JvmStatic fun setNeedsReload(reload: Boolean) {
        needsReload = reload
    }

    @JvmStatic fun needsReload(): Boolean = needsReload
}

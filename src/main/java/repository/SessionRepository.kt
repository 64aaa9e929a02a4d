package repository

/**
 * Process-wide record of whether a session is running; SessionHolder stops it.
 */
class SessionRepository private constructor() {
    @Volatile
    private var active = false

    fun isSessionActive(): Boolean = active

    fun stop() {
        active = false
    }

    companion object {
        @Volatile
        private var instance: SessionRepository? = null

        @JvmStatic
        fun getInstance(): SessionRepository =
            instance ?: synchronized(this) { instance ?: SessionRepository().also { instance = it } }
    }
}

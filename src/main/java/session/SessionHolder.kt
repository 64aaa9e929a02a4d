/*
 * Gives the process one place to stop the active session. It fills in the shared repository from
 * its singleton when nothing has been assigned yet, and any exception is swallowed.
 */
package session

import repository.SessionRepository

// ✅ 全局唯一持有者（进程级），用来安全地停止会话
object SessionHolder {
    lateinit var sharedSessionRepository: SessionRepository

    /** Stop session only if active (no crash if uninitialized) */
    @JvmStatic
    fun stopIfActive() {
        try {
            if (!this::sharedSessionRepository.isInitialized) {
                // 兜底初始化
                sharedSessionRepository = SessionRepository.getInstance()
            }
            val repo = sharedSessionRepository
            if (repo.isSessionActive()) {
                repo.stop()
            }
        } catch (e: Exception) {
        }
    }
}

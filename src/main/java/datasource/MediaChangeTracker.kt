package datasource

/**
 * Marks a running batch of media changes: MediaStore change notices that arrive meanwhile belong to
 * the batch, which reports its items itself when it ends.
 */
object MediaChangeTracker {
    @Volatile
    private var inBatch = false

    fun setBatchMode(enabled: Boolean) {
        inBatch = enabled
    }

    fun isBatchMode(): Boolean = inBatch
}

package progress

/**
 * Progress of a batch over media items: the count first, then each processed index, then the end.
 */
interface ProgressListener {
    fun setTotal(total: Int)

    fun onItemProcessed(index: Int)

    fun onFinished()
}

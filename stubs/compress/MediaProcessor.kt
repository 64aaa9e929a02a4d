// Stand-in for the video compressor (no codec on this host): a pass-through that copies the source
// video into the cache as its "processed" output, reporting progress as it copies.
package compress

import android.app.Application
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class MediaProcessor(private val scope: CoroutineScope, private val application: Application) {
    interface Callback {
        fun onProgress(progress: Int)
        fun onSkipped()
        fun onSuccess(outputPath: String)
    }

    private var job: Job? = null

    fun cancel() {
        job?.cancel()
        job = null
    }

    /** The output of an earlier run for [uri], or null. */
    fun getCachedOutputPath(uri: Uri): String? = outputFile(uri).takeIf { it.length() > 0 }?.absolutePath

    fun process(uri: Uri, callback: Callback, maxSizeInMB: Int) {
        job = scope.launch {
            val out = outputFile(uri)
            val copied = withContext(Dispatchers.IO) {
                try {
                    val input = application.contentResolver.openInputStream(uri) ?: return@withContext false
                    val total = runCatching { application.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } }.getOrNull() ?: -1L
                    val tmp = File(out.path + ".part")
                    input.use { ins ->
                        tmp.outputStream().use { os ->
                            val buf = ByteArray(64 * 1024)
                            var done = 0L
                            while (true) {
                                val n = ins.read(buf)
                                if (n < 0) break
                                os.write(buf, 0, n)
                                done += n
                                if (total > 0) withContext(Dispatchers.Main) { callback.onProgress((done * 100 / total).toInt()) }
                            }
                        }
                    }
                    tmp.renameTo(out)
                } catch (e: Exception) {
                    false
                }
            }
            if (copied) {
                callback.onProgress(100)
                callback.onSuccess(out.absolutePath)
            } else {
                callback.onSkipped()
            }
        }
    }

    private fun outputFile(uri: Uri): File {
        val dir = File(application.cacheDir, "processed").apply { mkdirs() }
        return File(dir, "video_" + Integer.toHexString(uri.toString().hashCode()) + ".mp4")
    }
}

// Stand-in for the native library loader of the on-demand modules: the "mediacv" library's Java
// face (stubs/com/fenvaro/media/cv/MediaCVJava.kt) needs nothing loaded, so it only notes the name.
package sdk

import android.content.Context

class SdkInitializer private constructor() {
    private val loaded = HashSet<String>()

    @Synchronized
    fun load(context: Context, library: String) {
        loaded.add(library)
    }

    companion object {
        private val instance = SdkInitializer()

        @JvmStatic
        fun getInstance(): SdkInitializer = instance
    }
}

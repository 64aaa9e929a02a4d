package appinfo

import android.content.Context

object AppVersionProvider {

    /** The installed package's versionName; empty when the package declares none. */
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

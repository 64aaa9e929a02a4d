/*
 * Hands out one Retrofit client for the statistics upload calls, with Moshi reading Kotlin classes
 * by reflection. Each call reads the address again, so a changed setting takes effect on the next
 * call. @Synchronized keeps service and baseUrl updated as a pair.
 */
package api

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import hd.camera.sticker.filter.R
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the statistics service for the address in the setting statistics_server_url, again only
 * when that address changes.
 */
object EventApiClient {
    private var service: Statistic? = null
    private var baseUrl: String? = null

    @JvmStatic
    @Synchronized
    fun getService(context: Context): Statistic {
        val url = ServerSettings.url(context, "statistics_server_url", R.string.statistics_server_url)
        // Returns the cached service if the address is unchanged. On the first call both fields
        // are null, so this falls through and a client is built.
        service?.takeIf { url == baseUrl }?.let { return it }
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(
                MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())
            )
            .build()
            .create(Statistic::class.java)
            .also {
                service = it
                baseUrl = url
            }
    }
}

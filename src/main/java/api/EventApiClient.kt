package api

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import hd.camera.sticker.filter.R
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the statistics service once; the server address is the string setting
 * statistics_server_url.
 */
object EventApiClient {

    @Volatile
    private var service: Statistic? = null

    @JvmStatic
    fun getService(context: Context): Statistic =
        service ?: synchronized(this) {
            service ?: Retrofit.Builder()
                .baseUrl(context.getString(R.string.statistics_server_url))
                .addConverterFactory(
                    MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())
                )
                .build()
                .create(Statistic::class.java)
                .also { service = it }
        }
}

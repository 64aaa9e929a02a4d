package account

import android.content.Context
import api.ServerSettings
import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import hd.camera.sticker.filter.R
import okhttp3.ResponseBody
import prefs.PasswordPrefs
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.io.IOException

/** The account server's email-code calls. */
interface AccountApi {
    @FormUrlEncoded
    @POST("account/code/request")
    fun requestCode(@Field("email") email: String): retrofit2.Call<ResponseBody>

    @FormUrlEncoded
    @POST("account/code/check")
    fun checkCode(@Field("email") email: String, @Field("code") code: String): retrofit2.Call<CodeCheckResult>
}

data class CodeCheckResult(@Json(name = "verified") val verified: Boolean)

/**
 * The account's recovery email and the server that mails it verification codes. The server
 * address is the string setting account_server_url.
 */
object AccountRepository {
    private lateinit var api: AccountApi
    private var baseUrl: String? = null

    /** The recovery email the codes go to, or null when none is set. */
    suspend fun getEmail(): String? = PasswordPrefs.getRecoveryInfo()

    /** Asks the server to mail a code; null when the server can't be reached. */
    fun requestCode(email: String): Response<ResponseBody>? = try {
        api.requestCode(email).execute()
    } catch (e: IOException) {
        null
    }

    /** True only when the server confirms the code; false on a wrong code or no answer. */
    fun checkCode(email: String, code: String): Boolean = try {
        api.checkCode(email, code).execute().body()?.verified == true
    } catch (e: IOException) {
        false
    }

    /**
     * Builds the client for the address in the setting account_server_url; the screens call it
     * before they use the repository.
     */
    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        val url = ServerSettings.url(context, "account_server_url", R.string.account_server_url)
        if (url == baseUrl) return
        api = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(
                MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())
            )
            .build()
            .create(AccountApi::class.java)
        baseUrl = url
    }
}

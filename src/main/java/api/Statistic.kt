package api

import com.fenvaro.promotion.statistics.po.EventResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 统计事件上传接口（表单提交，返回 head.code）。
 */
interface Statistic {

    /** 多个事件：data 为事件名到次数的 JSON。 */
    @FormUrlEncoded
    @POST("statistics/events")
    fun statisticsEventList(
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String?>
    ): Call<EventResult>

    /** 单个事件：evn 为事件名，val 为次数。 */
    @FormUrlEncoded
    @POST("statistics/event")
    fun statisticsEvent(
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String?>
    ): Call<EventResult>
}

package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

/**
 * 查询事件数据对象。
 */
data class QueryEvent(
    @Json(name = "app_id") val appId: String,
    @Json(name = "ev_total") val eventName: String,
    @Json(name = "val") val value: Int
)

package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

/**
 * 响应头：服务器的结果代码，200 为成功。
 */
data class Head(
    @Json(name = "code") val code: Int
)

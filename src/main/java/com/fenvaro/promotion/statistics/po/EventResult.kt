package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

/**
 * 事件上传结果对象。
 */
data class EventResult(
    @Json(name = "head") val head: Head
)

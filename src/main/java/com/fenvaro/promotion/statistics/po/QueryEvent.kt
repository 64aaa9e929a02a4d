package com.fenvaro.promotion.statistics.po

import W6.e_2

/**
 * 查询事件数据对象。
 */
data class QueryEvent(
    @e_2(name = "app_id") val appId: String,
    @e_2(name = "ev_total") val eventName: String,
    @e_2(name = "val") val value: Int
)

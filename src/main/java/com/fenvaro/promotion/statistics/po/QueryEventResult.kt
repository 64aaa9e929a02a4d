package com.fenvaro.promotion.statistics.po

import W6.e_2
import W6.g_2

/**
 * 查询事件数据结果对象。
 */
@g_2(generateAdapter = true)
data class QueryEventResult(
    @e_2(name = "head") val head: Head,
    @e_2(name = "data") val events: List<QueryEvent>
)

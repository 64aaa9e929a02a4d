package app.sort

/**
 * An album order: type 1 name, 2 item count, 3 date modified; order 1 ascending, 2 descending.
 */
class SortManager {
    var sortType = TYPE_DATE
    var sortOrder = ORDER_DESCENDING

    companion object {
        const val TYPE_NAME = 1
        const val TYPE_COUNT = 2
        const val TYPE_DATE = 3
        const val ORDER_ASCENDING = 1
        const val ORDER_DESCENDING = 2
    }
}

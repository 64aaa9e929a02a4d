/*
 * Uploads stored statistics events in one pass and deletes them locally only after the server
 * answers with head code 200. An empty batch table asks WorkManager to retry, no stored events
 * counts as done, and a missing app_name input fails the work. With more than one event name, a
 * single list request carries a JSON map of counts per name; otherwise the first name is sent with
 * its count. Exceptions and non-200 answers end in failure rather than retry, so the events stay
 * stored.
 */
package com.fenvaro.promotion.statistics.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.EventApiClient
import appinfo.AppVersionProvider
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import eventdata.EventBatch
import eventdata.EventItem

class StatisticsEventWorker(
    private val context: Context,
    private val workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    private val database: StatisticsDatabase by lazy { StatisticsDatabase.getInstance(context) }

    override fun doWork(): Result {

        val eventBatchList: List<EventBatch> = database.eventDao().queryEventBatches()

        if (eventBatchList.isEmpty()) {
            return Result.retry()
        }

        // Only the first batch's uuid is used, either as the request id or as the fallback for
        // items that have none.
        val eventBatch = eventBatchList[0]

        val eventItemMapData = database.eventDao().queryEventsByName()

        if (eventItemMapData.isEmpty()) {
            return Result.success()
        }
        val appName = workerParameters.inputData.getString("app_name")
        if (appName.isNullOrEmpty()) {
            return Result.failure()
        }

        val versionName = AppVersionProvider.getVersionName(context)
        val headers = hashMapOf(
            "Content-Type" to "application/x-www-form-urlencoded",
            "Accept" to "application/json"
        )


        if (eventItemMapData.size > 1) {

            try {
                val dataMap = mutableMapOf<String, Int>()
                for (itemMap in eventItemMapData) {
                    // Names with no events are left out, so {open: 3 items, share: none} sends
                    // {"open":3}.
                    if (itemMap.value.isEmpty()) continue
                    dataMap[itemMap.key] = itemMap.value.size
                }

                val jsonData = Moshi.Builder().add(KotlinJsonAdapterFactory())
                    .build().adapter(Map::class.java)
                    .toJson(dataMap)
                val params = hashMapOf(
                    "uu" to eventBatch.uuid,
                    "ii" to appName,
                    "app_ver" to versionName,
                    "data" to jsonData
                )
                val response = EventApiClient.getService(context).statisticsEventList(headers, params)
                    .execute()
                if (response.isSuccessful) {
                    val eventResult = response.body()
                    eventResult?.let {
                        if (eventResult.head.code == 200) {
                            // Deletes every name's list, including the ones skipped from the
                            // counts above.
                            for (item in eventItemMapData.values) {
                                database.eventDao().deleteEvents(item)
                            }

                            return Result.success()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return Result.failure()
        }


        //上传其中一条数据
        var evn = ""
        var eventItemList: List<EventItem> = arrayListOf()
        for (entry in eventItemMapData.entries) {
            evn = entry.key
            eventItemList = entry.value
            break
        }
        // The single name had an empty list, so there is nothing to count or delete.
        if (eventItemList.isEmpty()) {
            return Result.success()
        }
        try {
            val uu =
                if (eventItemList[0].uuid.isNullOrEmpty()) eventBatch.uuid else eventItemList[0].uuid
            // val is the number of stored events for that name; for example, 5 items send "5".
            val params = hashMapOf(
                "uu" to uu,
                "evn" to evn,
                "ii" to appName,
                "app_ver" to versionName,
                "val" to eventItemList.size.toString()
            )
            val response = EventApiClient.getService(context).statisticsEvent(headers, params)
                .execute()
            if (response.isSuccessful) {
                val eventResult = response.body()
                eventResult?.let {
                    if (eventResult.head.code == 200) {
                        database.eventDao().deleteEvents(eventItemList)
                        return Result.success()
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.failure()
    }
}

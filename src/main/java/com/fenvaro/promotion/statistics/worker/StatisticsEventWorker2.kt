/*
 * A WorkManager task that uploads stored statistics events and deletes them once the server
 * accepts them. doWork reads the app info and the events grouped by name from the database, then
 * takes the app name from the input data. With more than one group it sends a JSON map of name to
 * count in one request; with exactly one it sends a single event request. Stored events are
 * deleted only when the response head code is 200; any other outcome, or an exception, returns
 * failure and keeps them.
 */
package com.fenvaro.promotion.statistics.worker

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import api.Statistic

import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.po.EventResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import entity.EventEntity

import util.AppUtil

class StatisticsEventWorker2(
    private val context: Context,
    private val workerParameters: WorkerParameters
) :
    Worker(context, workerParameters) {
    /**
     * Opens the database on first access inside doWork, not when WorkManager builds the worker.
     */
    private val databaseLazy: Lazy<StatisticsDatabase> = lazy(DatabaseProvider())
    private val database: StatisticsDatabase
        get() = databaseLazy.value

    override fun doWork(): Result {
        Log.d("StatisticsEventWorker1", "doWork: ${this.id}")
        val appInfoList = database.eventDao().getAppInfos()
        if (appInfoList.isEmpty()) {
            // Without app info there is no uuid to send, so the work is retried later rather than
            // failed.
            return Result.retry()
        }
        val appInfo = appInfoList[0]
        val eventMap = database.eventDao().getEventsGroupedByName()
        if (eventMap.isEmpty()) {
            // An empty table finishes the work with nothing sent.
            return Result.success()
        }
        // Read from the key "app_name" and sent as "ii"; a missing or empty value fails the work
        // for good.
        val appId = workerParameters.inputData.getString("app_name")
        if (appId.isNullOrEmpty() || TextUtils.isEmpty(appId)) {
            return Result.failure()
        }
        val appVer = AppUtil.getVersionName(context)
        // The body maps are sent with a form-encoded content type and a JSON reply is expected.
        val headers = hashMapOf(
            "Content-Type" to "application/x-www-form-urlencoded",
            "Accept" to "application/json",
        )
        //多个事件时，执行批量事件上传接口
        if (eventMap.size > 1) {
            val resultEvent = try {
                // Groups with no events are left out, so groups of 3 "open" and 1 "share" events
                // give a map of open to 3 and share to 1.
                val eventMapParams = mutableMapOf<String, Int>()
                eventMap.forEach { (key, value) ->
                    if (value.isNotEmpty()) {
                        eventMapParams[key] = value.size
                    }
                }
                // Turns the count map into one JSON object string, sent as the "data" field.
                val events = Moshi.Builder().add(KotlinJsonAdapterFactory())
                    .build().adapter(Map::class.java).toJson(eventMapParams)
                val body = hashMapOf(
                    "uu" to appInfo.uuid,
                    "ii" to appId,
                    "app_ver" to appVer,
                    "data" to events
                )
                val response = Statistic.getService(context).statisticsEventList(headers, body)
                    .execute()
                if (response.isSuccessful) {
                    val eventResult = response.body()
                    if (eventResult == null) {
                        return Result.failure()
                    } else {
                        if (eventResult.head.code == 200) {
                            // Deletes the events of every group read at the start, including any
                            // group left out of the map.
                            for ((_, value) in eventMap) {
                                database.eventDao().deleteEvents(value)
                            }
                            return Result.success()
                        } else {
                            // A non-200 head code is not returned here but becomes the value of
                            // the try, so the work still ends as failure.
                            Result.failure()
                        }
                    }
                } else {
                    return Result.failure()
                }
            } catch (e: Exception) {
                // A network or parse error ends as failure, and the stored events stay in place.
                e.printStackTrace()
                Result.failure()
            }
            return resultEvent
        } else {//只有一个事件时，执行单个事件上传接口
            var eventUid: String = ""
            var eventList: List<EventEntity> = ArrayList()
            // With a single group this takes that only entry as the event name and its events.
            for ((key, value) in eventMap) {
                eventUid = key
                eventList = value
                break
            }
            if (eventList.isEmpty()) {
                return Result.success()
            }
            val resultEvent = try {
                val uu =
                    if (TextUtils.isEmpty(eventList[0].uuid)) appInfo.uuid else eventList[0].uuid
                val body = hashMapOf<String, String>()
                body["uu"] = uu
                body["evn"] = eventUid
                body["ii"] = appId
                body["app_ver"] = appVer
                // The server gets a count of events, not each event.
                body["val"] = eventList.size.toString()
                val response =
                    Statistic.getService(context).statisticsEvent(headers, body).execute()
                if (response.isSuccessful) {
                    val eventResult: EventResult? = response.body()
                    if (eventResult == null) {
                        return Result.failure()
                    } else {
                        if (eventResult.head.code == 200) {
                            // Only the events that were counted and sent are deleted.
                            database.eventDao().deleteEvents(eventList)
                            return Result.success()
                        } else {
                            Result.failure()
                        }
                    }
                } else {
                    return Result.failure()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Result.failure()
            }
            return resultEvent
        }
    }

    /**
     * Supplies the initializer for the lazy database, using the worker's context.
     */
    private inner class DatabaseProvider : Function0<StatisticsDatabase> {
        override fun invoke(): StatisticsDatabase {
            return StatisticsDatabase.getInstance(context)
        }
    }
}

/*
 * Answers the React Native side's data requests for watch activity, training load, PAI, condition
 * data and sport records. It chooses between HTTP endpoints and local cache objects. Most query
 * methods check NetworkUtils.isAvailable(). When online they take the `data` object of the
 * server's JSON reply as a string and store it when its period is over; otherwise, or when the
 * remote string is empty, they fall back to a cache lookup. Most writers call a cache's find
 * before insert and commit once per batch. syncData separately downloads all data once per user,
 * paging quarterly ranges through syncRange into OriginalDataCache, sharing retryCount with it and
 * recording success in SPUtils. Every network call runs HttpClient.execute and reads the response
 * on the calling thread.
 */
package com.taltato.react_native_ntiot_v3.http

import android.annotation.SuppressLint
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.google.gson.reflect.TypeToken
import com.taltato.library.ble.bean.DetailCacheDataBean
import com.taltato.library.ble.bean.MotionRecordDetailEntity
import com.taltato.library.ble.bean.OriginalDataBean
import com.taltato.library.ble.bean.OriginalDataBeanTemp
import com.taltato.library.ble.bean.StatisticsCacheDataBean
import com.taltato.library.utils.DateUtils
import com.taltato.library.utils.LogUtils
import com.taltato.react_native_ntiot_v3.cache.ConditionDataCache
import com.taltato.react_native_ntiot_v3.cache.MotionRecordDetailCache
import com.taltato.react_native_ntiot_v3.cache.OriginalDataCache
import com.taltato.react_native_ntiot_v3.cache.PaiCache
import com.taltato.react_native_ntiot_v3.cache.SportHistoryCache
import com.taltato.react_native_ntiot_v3.cache.SportTrainingCache
import com.taltato.react_native_ntiot_v3.cache.StatisticsCache
import com.taltato.react_native_ntiot_v3.cache.TodayTargetCache
import com.taltato.react_native_ntiot_v3.http.bean.PaiBean
import com.taltato.react_native_ntiot_v3.http.bean.SportHistoryBean
import com.taltato.react_native_ntiot_v3.http.bean.SportTrainingBean
import com.taltato.react_native_ntiot_v3.http.bean.TodaySportEntity
import com.taltato.react_native_ntiot_v3.http.bean.toCacheEntities
import com.taltato.react_native_ntiot_v3.http.bean.toPaiBean
import com.taltato.react_native_ntiot_v3.http.bean.toSportHistoryBean
import com.taltato.react_native_ntiot_v3.http.bean.toSportTrainingBean
import com.taltato.react_native_ntiot_v3.http.bean.toSportTrainingEntities
import com.taltato.react_native_ntiot_v3.http.bean.toTodaySportEntity
import com.taltato.react_native_ntiot_v3.http.bean.toTodayTargetCacheBeans
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import utils.ParamUtils
import java.time.Duration
import java.time.Instant
import java.util.Date

/**
 * 数据查询仓库
 */
object DataRepository {
    const val TAG = "DataRepository"
    /**
     * Prefix of the SPUtils key; syncData appends the userId, so each user has a flag of their
     * own. Once that key exists, syncData returns at once for that user and never downloads again.
     */
    private const val SP_KEY_SYNC_DATA = "SP_KEY_SYNC_DATA"
    /**
     * Raised by each exception in syncRange, which retries its range only while it is at most 3.
     * syncData stops while it exceeds 3 and puts it back to 2 after its ranges.
     */
    private var retryCount = 2

    /**
     * Parses the JSON into a SportTrainingBean, turns it into cache entities tagged with deviceId
     * and userId, and inserts only entities whose (entity deviceId, userId, logTime) has no row
     * yet. For example, three entities with one already cached insert two, and the log shows
     * size=3, count=2. Runs on the caller's thread; an empty string returns at once, and a parse
     * or cache exception is printed and swallowed, so the caller never learns that nothing was
     * stored.
     */
    private fun saveSportTraining2DB(data: String, deviceId: String, userId: String) {
        if (data.isEmpty()) {
            return
        }
        try {
            val trainingBean = GsonUtils.fromJson(data, SportTrainingBean::class.java)
            val trainingBeanList = trainingBean.toSportTrainingEntities(deviceId, userId)
            // A null or empty entity list skips both the loop and the commit.
            if (!trainingBeanList.isNullOrEmpty()) {
                var count = 0
                trainingBeanList.forEach {
                    val cacheDataFromDb = SportTrainingCache.find(it.deviceId, userId, it.logTime)
                    if (cacheDataFromDb == null) {
                        count++
                        SportTrainingCache.insert(it)
                        Log.d(TAG, "saveSportTraining2DB: insert to cache logTime=${it.logTime}")
                    }
                }
                // Commit runs once after the loop, even when count stays 0, so every pending
                // insert of this batch is written together.
                SportTrainingCache.commit()
                Log.d(TAG, "saveSportTraining2DB: insert, list.size=${trainingBeanList.size}, count=${count}")
            } else {
                Log.d(TAG, "saveSportTraining2DB: insert, trainingBeanList is empty")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same find-then-insert pattern as saveSportTraining2DB, but it runs on a new Dispatchers.IO
     * coroutine, so the method returns before anything is parsed or written and callers may return
     * the same string in the meantime. The duplicate key here is deviceId, userId, statisticType,
     * functionId and logTime. A null or empty string returns without starting the coroutine.
     * Exceptions stay inside the coroutine and are printed.
     */
    private fun saveTodayTargetInBackground(data: String?, deviceId: String, userId: String, statisticType: Int) {
        if (data.isNullOrEmpty()) {
            return
        }
        // A new scope is built on each call and nothing keeps a reference to it, so the launched
        // job cannot be cancelled from here.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val bean = GsonUtils.fromJson(data, TodaySportEntity::class.java)
                val entities = bean.toTodayTargetCacheBeans(deviceId, userId, statisticType)
                var count = 0
                entities.forEach {
                    val cacheDataFromDb = TodayTargetCache.find(
                        it.deviceId, userId, it.statisticType, it.functionId, it.logTime
                    )
                    if (cacheDataFromDb == null) {
                        count++
                        TodayTargetCache.insert(it)
                        Log.d(TAG, "saveTodayTarget2DB: insert to cache logTime=${it.logTime}")
                    }
                }
                TodayTargetCache.commit()
                Log.d(TAG, "saveTodayTarget2DB: insert to cache 2 size=${entities.size}, count=${count}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decides whether a date's data is final enough to cache: true only when the date lies outside
     * the current day, week, month or year named by condition. For example, condition "weeks" with
     * a date in this week gives false, and a date from last week gives true. Any other condition
     * string gives false, so such data is never cached by the savers that call this.
     */
    private fun shouldSaveCache(date: String, condition: String): Boolean {
        if (condition == "days") {
            return !DateUtils.isToday(date)
        }
        if (condition == "weeks") {
            return !DateUtils.isCurrentWeek(date)
        }
        if (condition == "months") {
            return !DateUtils.isCurrentMonth(date)
        }
        if (condition == "years") {
            return !DateUtils.isCurrentYear(date)
        }
        return false
    }

    /**
     * Pages through the function-list endpoint for one window [start, end], asking for 5000 rows
     * per page ordered by log time, and stores each page in OriginalDataCache. Returns true when
     * the last page is stored or the server sends an empty list. It returns false on an HTTP
     * failure, empty body, parse error, server error code, null data or null list, or a failed
     * insert. Only exceptions outside the inner catches, such as from HttpClient.execute or
     * buildHeaders, reach the retry below.
     */
    private fun syncRange(map: ReadableMap, start: Long, end: Long): Boolean {
        Log.d(TAG, "doSync: aaaa: start=$start, end=$end}")
        var currentPage = 1
        try {
            var hasNextPage = false
            do {
                // Headers are rebuilt for every page with a form-encoded content type; the other
                // remote methods use buildHeaders' default.
                val head = HttpUtils.buildHeaders(map, "application/x-www-form-urlencoded")
                val param = mapOf(
                    "pageSize" to "5000",
                    "currentPage" to currentPage.toString(),
                    "start" to start.toString(),
                    "end" to end.toString(),
                    "orderLog" to "1",
                )
                val url = "/nt/v4/watch/user/function/list"
                val response = HttpClient.execute(ParamUtils.getString(map, "baseUrl", ""), url, param, head)
                // Every failure branch below ends at the hasNextPage = false line after this if,
                // so the loop stops and the method returns false.
                if (response.isSuccessful()) {
                    val body = response.body()?.string()
                    LogUtils.d("HttpClient", "$url===>native call: $body")
                    if (!body.isNullOrEmpty()) {
                        try {
                            // The TypeToken keeps the nested generic type, so Gson builds the
                            // ApiResponse, its PageData and each OriginalDataBean element rather
                            // than generic maps.
                            val apiResponse = GsonUtils.fromJson<ApiResponse<PageData<OriginalDataBean?>>>(
                                body, object : TypeToken<ApiResponse<PageData<OriginalDataBean?>>>() {}.type
                            )
                            val data = apiResponse.data
                            if (apiResponse.isSuccess) {
                                // Only a page with rows moves paging forward; hasNextPage is taken
                                // from this page before the insert.
                                if (data != null && !data.list.isNullOrEmpty()) {
                                    hasNextPage = data.hasNextPage
                                    try {
                                        Log.d(
                                            TAG,
                                            "syncData: aaaa: currentPage=$currentPage, hasNextPage=${data.hasNextPage}, nextPage=${data.nextPage}, pages=${data.pages}"
                                        )
                                        // The next page number comes from the server. It is taken
                                        // before the insert, and a failed insert ends the range as
                                        // not synced.
                                        currentPage = data.nextPage
                                        data.list?.let {
                                            OriginalDataCache.insertAll(it)
                                        }
                                        // Example: a window with 12000 rows gives pages 1 and 2
                                        // with hasNextPage true and page 3 with false, so the
                                        // third insert ends the window with true.
                                        if (!data.hasNextPage) {
                                            return true
                                        }
                                        // In a do-while, continue jumps to the loop condition;
                                        // hasNextPage is true here, so the next pass requests
                                        // currentPage as set from nextPage.
                                        continue
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        return false
                                    }
                                } else {
                                    Log.d(TAG, "syncData: fail: list is empty")
                                    // An empty but present list counts as a synced window, for
                                    // example a quarter with no recorded data. A null data or null
                                    // list falls through to false.
                                    if (data != null && data.list != null && data.list!!.isEmpty()) {
                                        return true
                                    }
                                }
                            } else {
                                Log.d(TAG, "syncData: server error: ${apiResponse.code}, msg=${apiResponse.msg}")
                            }
                        } catch (e: Exception) {
                            // JSON or mapping errors caught here end the window as false without
                            // raising retryCount, so they are not retried.
                            e.printStackTrace()
                        }
                    } else {
                        Log.d(TAG, "syncData: fail: body is empty, ${response.code()}")
                    }
                } else {
                    Log.d(TAG, "syncData: fail: ${response.code()}")
                }
                // Reached only after a failure branch; it makes the while condition false so the
                // loop ends and the method returns false.
                hasNextPage = false
            } while (hasNextPage)
        } catch (e: Exception) {
            Log.d(TAG, "syncData: error: ${e.message}")
            // The counter is shared by all users. Starting from 2, a first exception retries this
            // range once, and syncData puts the counter back after its ranges.
            retryCount++
            if (retryCount <= 3) {
                return syncRange(map, start, end)
            }
        }
        // Reached after a failed page, or when the exception branch has already run out of
        // retries.
        return false
    }

    /**
     * Fetches one function's fused log for the condition and date range and returns the reply's
     * `data` object as a JSON string. It returns "" when functionId is missing, the HTTP status is
     * not successful, the body is null, or there is no `data` object. A body that is not a JSON
     * object makes JSONObject throw, and the exception leaves this method.
     */
    private fun queryConditionDataFromServer(map: ReadableMap): String {
        val condition = map.getString("condition")
        val functionId = map.getString("functionId")
        if (functionId == null || functionId.isEmpty()) {
            return ""
        }
        val head = HttpUtils.buildHeaders(map)
        // buildDateParams takes the query parameters from the same map, so the caller's map must
        // carry whatever date keys it reads.
        val param = HttpUtils.buildDateParams(map)
        val url = "/nt/v4/watch/user/function/$functionId/log/$condition/fusion"
        val response = HttpClient.execute(ParamUtils.getString(map, "baseUrl", ""), url, param, head)
        return if (response.isSuccessful()) {
            val body = response.body()?.string()
            if (body != null) {
                LogUtils.d("HttpClient", "$url===>native call: $body")
                Log.d(TAG, "queryConditionData: body = $body")
                val bodyJson = JSONObject(body)
                val data = bodyJson.optJSONObject("data")
                if (data != null) {
                    Log.d(TAG, "queryDataFromServer: data = $data")
                    val dataStr = data.toString()
                    dataStr
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            Log.d(TAG, "queryConditionData: response.code = ${response.code()}")
            ""
        }
    }

    /**
     * Same request shape as queryConditionDataFromServer, but for a sport type's fused statistics,
     * and it returns "" early when sportType or condition is blank. Its only caller,
     * queryUserMotionStaticDatas, decides whether the result is cached.
     */
    private fun queryUserMotionStaticDataFromServer(params: ReadableMap): String {
        val sportType = ParamUtils.getString(params, "sportType", "")
        val condition = ParamUtils.getString(params, "condition", "")
        if (sportType.isEmpty() || condition.isEmpty()) {
            return ""
        }
        val head = HttpUtils.buildHeaders(params)
        val param = HttpUtils.buildDateParams(params)
        val url = "/nt/v4/watch/user/sport/$sportType/log/$condition/fusion"
        val response = HttpClient.execute(ParamUtils.getString(params, "baseUrl", ""), url, param, head)
        if (response.isSuccessful()) {
            val body = response.body()?.string()
            if (body != null) {
                LogUtils.d("HttpClient", "$url===>native call: $body")
                Log.d(TAG, "queryUserMotionStaticDataFromServer: body = $body")
                val bodyJson = JSONObject(body)
                val data = bodyJson.optJSONObject("data")
                if (data != null) {
                    Log.d(TAG, "queryUserMotionStaticDataFromServer: data = $data")
                    val dataStr = data.toString()
                    return dataStr
                } else {
                    return ""
                }
            } else {
                return ""
            }
        } else {
            Log.d(TAG, "queryUserMotionStaticDataFromServer: response.code = ${response.code()}")
            return ""
        }
    }

    /**
     * Parses a PaiBean and stores each entity not yet cached under deviceId, userId, functionId
     * and logTime, on the caller's thread, with one commit per batch. An empty string returns at
     * once. Parse or cache exceptions are printed and swallowed, so a caller that returns the same
     * string to the UI is not affected by a failed save.
     */
    fun savePai2DB(data: String, deviceId: String, userId: String) {
        if (data.isEmpty()) {
            return
        }
        try {
            val paiBean = GsonUtils.fromJson(data, PaiBean::class.java)
            val entities = paiBean.toCacheEntities(deviceId, userId)
            var count = 0
            entities.forEach {
                val cacheDataFromDb = PaiCache.find(it.deviceId, it.userId, it.functionId, it.logTime)
                if (cacheDataFromDb == null) {
                    count++
                    PaiCache.insert(it)
                    Log.d(TAG, "saveTodayTarget2DB: insert to cache logTime=${it.logTime}")
                }
            }
            PaiCache.commit()
            Log.d(TAG, "savePai2DB: insert, list.size=${entities.size}, count=$count")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the ids from the bridge map and hands off to the background saver, so this returns
     * before the data is parsed or written. The userId falls back to "" when absent and is not
     * checked before saving.
     */
    fun saveTodayTargetData(params: ReadableMap, data: String) {
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = params.getString("userId") ?: ""
        val statisticType = params.getInt("statisticType")
        saveTodayTargetInBackground(data, deviceId, userId, statisticType)
    }

    /**
     * Unlike saveTodayTargetData, this saves on the calling thread and returns after the commit.
     */
    fun saveTrainingLoadData(params: ReadableMap, data: String) {
        val userId = ParamUtils.getString(params, "userId", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        saveSportTraining2DB(data, deviceId, userId)
    }

    @SuppressLint("MissingPermission")
    fun saveUserMotionStaticData(params: ReadableMap): Boolean {
        val sportType = ParamUtils.getString(params, "sportType", "")
        val condition = ParamUtils.getString(params, "condition", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val date = ParamUtils.getString(params, "date", "")
        val data = params.getString("data") ?: ""
        Log.d(TAG, "saveUserMotionStaticData: sportType = $sportType, date = $date, condition=$condition")
        Log.d(TAG, "saveUserMotionStaticData: data = $data")
        if (sportType.isEmpty() || date.isEmpty() || data.isEmpty() || condition.isEmpty()) {
            return false
        }
        // 先查询缓存是否存在
        val cacheDataFromDb = StatisticsCache.find(deviceId, userId, sportType, condition, date)
        // The existing-row check runs before shouldSaveCache, so a stored row answers true even
        // when its period is still current.
        if (cacheDataFromDb != null) {
            Log.d(TAG, "saveUserMotionStaticData: data already saved")
            return true
        }
        if (!shouldSaveCache(date, condition)) {
            return false
        }
        val cacheDataBean = StatisticsCacheDataBean(
            0,
            userId,
            sportType,
            condition,
            deviceId,
            date,
            data,
        ).apply {
            // generateTimeMills is called on the new bean before it is inserted; the other savers
            // do the same before insert.
            generateTimeMills()
        }
        // A one-element list goes through insertAll, then commit writes it.
        StatisticsCache.insertAll(listOf(cacheDataBean))
        StatisticsCache.commit()
        Log.d(TAG, "saveUserMotionStaticData: saved success")
        return true
    }

    /**
     * Blank or missing ids become "" and are passed on; savePai2DB does not check them.
     */
    fun savePaiData(params: ReadableMap, data: String) {
        val deviceId = params.getString("deviceId") ?: ""
        val userId = params.getString("userId") ?: ""
        savePai2DB(data, deviceId, userId)
    }

    @SuppressLint("MissingPermission")
    fun syncData(options: ReadableMap) {
        val userId = ParamUtils.getString(options, "userId", "")
        Log.d(TAG, "syncData: userId=$userId")
        // TODO id 为空暂时不处理
        if (userId.isEmpty()) {
            return
        }
        // 如果 SP_KEY_SYNC_DATA 存在，就不从请求数据
        if (SPUtils.getInstance().contains(SP_KEY_SYNC_DATA + userId)) {
            return
        }

        if (retryCount > 3) {
            return
        }

        val result = mutableListOf<Boolean>()
        // The pair members are converted with toLong before being sent as the start and end
        // parameters.
        val quarterList = DateUtils.getLastThreeYearQuarterList()
        for (pair in quarterList) {
            // 根据时间段同步数据
            val success = syncRange(options, pair.first.toLong(), pair.second.toLong())
            result.add(success)
        }
        // Reset after all ranges, not per range, so a second exception on any range in this call
        // still stops further retries until this point.
        retryCount = 2
        if (result.size == 3) {
            if (result.all { it }) {
                SPUtils.getInstance().put(SP_KEY_SYNC_DATA + userId, true)
            }
        }
    }

    /**
     * Tests whether the current time falls in [start, end], both ends included, in epoch
     * milliseconds. Example: start=1000, end=2000 and now=2000 gives true, and now=2001 gives
     * false.
     */
    fun containsToday(start: Long, end: Long): Boolean {
        val nowMills = Date().time
        Log.d(TAG, "containToday: nowMills=$nowMills, startTime=$start, endTime=$end")
        return start <= nowMills && nowMills <= end
    }

    @SuppressLint("MissingPermission")
    fun getTodayTargetStatistic(params: ReadableMap): String {
        val startTime = params.getString("startTime")?.toLong() ?: 0L
        val endTime = params.getString("endTime")?.toLong() ?: 0L
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = params.getString("userId") ?: ""
        val statisticType = params.getInt("statisticType")
        if (userId.isEmpty()) {
            return ""
        }
        Log.d(
            TAG,
            "getTodayTargetStatictisData: startTime = $startTime, endTime = $endTime, deviceId=$deviceId, statisticType=$statisticType"
        )
        // Type 1 online: the remote result is returned as it is, even when empty. Only ranges that
        // do not start today are cached, and this path inserts the parsed entities with insertAll
        // directly, with no per-row find as in saveTodayTargetInBackground and on the calling
        // thread.
        if (statisticType == 1) {
            // 有网获取最新的
            if (NetworkUtils.isAvailable()) {
                val trainingDataRemote = getDayStatisticsRemote(params)
                // TODO 如果没有数据，也要给返回
                if (trainingDataRemote.isEmpty()) {
                    return trainingDataRemote
                }
                // 缓存
                if (!TimeUtils.isToday(startTime)) {
                    try {
                        val data = GsonUtils.fromJson(trainingDataRemote, TodaySportEntity::class.java)
                        val entities = data.toTodayTargetCacheBeans(deviceId, userId, statisticType)
                        TodayTargetCache.insertAll(entities)
                        Log.d(TAG, "getTodayTargetStatictisData: insert to cache size=${entities.size} ${GsonUtils.toJson(entities)}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return trainingDataRemote
            } else {
                // 无网要查缓存
                val entities = TodayTargetCache.query(deviceId, userId, statisticType, startTime, endTime)
                if (!entities.isNullOrEmpty()) {
                    val dataFromCache = entities.toTodaySportEntity()
                    val dataStr = GsonUtils.toJson(dataFromCache)
                    Log.d(TAG, "getTodayTargetStatictisData: get from cache size=${entities.size} = $dataStr")
                    return dataStr
                }
            }
        } else if (statisticType == 2) {
            val isCalendarRequest = ParamUtils.getBoolean(params, "isCalendarRequest", false)
            val isThisWeek = !isCalendarRequest && DateUtils.isThisWeek(startTime)
            val isThisMonth = isCalendarRequest && DateUtils.isThisMonth(startTime)
            val isNetAvailable = NetworkUtils.isAvailable()
            Log.d(
                TAG,
                "getTodayTargetStatictisData: isCalendarRequest=$isCalendarRequest, isThisWeek=$isThisWeek, isThisMonth=$isThisMonth, isNetAvailable=$isNetAvailable"
            )
            // Type 2 online: the remote string is returned at once and saved in the background
            // whatever the date, so today's values are cached as well; the saver's find check
            // keeps rows already stored for the same key from being inserted again.
            if (isNetAvailable) {
                val data = getDayStatisticsRemote(params)
                Log.d(TAG, "getTodayTargetStatictisData: is current data=$data")
                saveTodayTargetInBackground(data, deviceId, userId, statisticType)
                return data
            } else {
                // Type 2 offline: same cache rebuild as type 1.
                val cacheDataBean = TodayTargetCache.query(deviceId, userId, statisticType, startTime, endTime)
                if (!cacheDataBean.isNullOrEmpty()) {
                    val data = GsonUtils.toJson(cacheDataBean.toTodaySportEntity())
                    Log.d(TAG, "getTodayTargetStatictisData: cacheDataBean 2 size=${cacheDataBean.size}, data=$data")
                    return data
                } else {
                    Log.d(TAG, "getTodayTargetStatictisData: cacheDataBean is empty")
                    if (isNetAvailable) {
                        val data = getDayStatisticsRemote(params)
                        saveTodayTargetInBackground(data, deviceId, userId, statisticType)
                        return data
                    }
                }
            }
        }
        return ""
    }

    /**
     * Posts the statistics-per-day request with parameters from buildStatisticsParams and returns
     * the reply's `data` object as a JSON string, or "" on a failed status, a null body or a
     * missing `data`. A body that is not JSON throws out of this method.
     */
    fun getDayStatisticsRemote(params: ReadableMap): String {
        val startTime = params.getString("startTime")?.toLong()
        val endTime = params.getString("endTime")?.toLong()
        val deviceId = params.getString("deviceId")
        val statisticType = params.getInt("statisticType")
        val head = HttpUtils.buildHeaders(params)
        val param = HttpUtils.buildStatisticsParams(params)
        val url = "/jingxun/v4/watch/user/activity/statistics/day/fusion"
        val response = HttpClient.execute(ParamUtils.getString(params, "baseUrl", ""), url, param, head)
        return if (response.isSuccessful()) {
            val body = response.body()?.string()
            if (body != null) {
                LogUtils.d("HttpClient", "$url===>native call: $body")
                val bodyJson = JSONObject(body)
                val data = bodyJson.optJSONObject("data")
                if (data != null) {
                    Log.d(TAG, "queryUserMotionStaticDataFromServer: data = $data")
                    val dataStr = data.toString()
                    dataStr
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            Log.d(TAG, "queryUserMotionStaticDataFromServer: response.code = ${response.code()}")
            ""
        }
    }

    @SuppressLint("MissingPermission")
    fun getTrainingLoadData(params: ReadableMap): String {
        val userId = ParamUtils.getString(params, "userId", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val startTime = params.getDouble("startTime").toLong()
        val endTime = params.getDouble("endTime").toLong()
        if (userId.isEmpty()) {
            return ""
        }
        if (NetworkUtils.isAvailable()) {
            // TODO 如果包含今天，获取最新的数据做补充
            if (containsToday(startTime, endTime)) {
                val dataRemote = getTrainingLoadDataRemote(params)
                saveSportTraining2DB(dataRemote, deviceId, userId)
                return dataRemote
            }
            // TODO 有网优先获取缓存，多的日期在获取，如果不够的话
            val days = Duration.between(
                Instant.ofEpochMilli(startTime),
                Instant.ofEpochMilli(endTime)
            ).toDays() + 1
            val entities = SportTrainingCache.query(deviceId, userId, startTime, endTime)
            Log.d(TAG, "getTrainingLoadData: entities=${entities?.size}, days=$days")
            if (!entities.isNullOrEmpty()) {
                // This count check assumes one cached row per day; a range with any missing day
                // goes to the server again.
                if (days != entities.size.toLong()) {
                    val dataRemote = getTrainingLoadDataRemote(params)
                    Log.d(TAG, "getTrainingLoadData: dataRemote=$dataRemote")
                    saveSportTraining2DB(dataRemote, deviceId, userId)
                    return dataRemote
                } else {
                    Log.d(TAG, "getTrainingLoadData: get cache data size=${entities.size}")
                    return GsonUtils.toJson(entities.toSportTrainingBean())
                }
            } else {
                Log.d(TAG, "getTrainingLoadData: get remote data")
                val data = getTrainingLoadDataRemote(params)
                saveSportTraining2DB(data, deviceId, userId)
                return data
            }
        } else {
            // TODO 无网查缓存
            val cacheDataBean = SportTrainingCache.query(deviceId, userId, startTime, endTime)
            Log.d(TAG, "getTrainingLoadData: no network get cache data size=${cacheDataBean?.size}")
            if (!cacheDataBean.isNullOrEmpty()) {
                val data = GsonUtils.toJson(cacheDataBean.toSportTrainingBean())
                return data
            }
        }
        return ""
    }

    /**
     * Fetches day-level training load for the time range built by buildTimeRangeParams and returns
     * the `data` object as a JSON string, or "" on a failed status, a null body or a missing
     * `data`.
     */
    fun getTrainingLoadDataRemote(params: ReadableMap): String {
        val param = HttpUtils.buildTimeRangeParams(params)
        val head = HttpUtils.buildHeaders(params)
        val url = "/jingxun/v4/watch/user/trainingload/statistics/day"
        val response = HttpClient.execute(ParamUtils.getString(params, "baseUrl", ""), url, param, head)
        return if (response.isSuccessful()) {
            val body = response.body()?.string()
            if (body != null) {
                LogUtils.d("HttpClient", "$url===>native call: $body")
                val bodyJson = JSONObject(body)
                val data = bodyJson.optJSONObject("data")
                if (data != null) {
                    Log.d(TAG, "getTrainingLoadDataRemote: data = $data")
                    val dataStr = data.toString()
                    dataStr
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            Log.d(TAG, "getTrainingLoadDataRemote: response.code = ${response.code()}")
            ""
        }
    }

    @SuppressLint("MissingPermission")
    fun getUserPaiStatisticData(params: ReadableMap): String {
        val startTime = params.getDouble("startTime").toLong()
        val endTime = params.getDouble("endTime").toLong()
        val deviceId = params.getString("deviceId") ?: ""
        val userId = params.getString("userId") ?: ""
        Log.d(TAG, "getUserPaiStatisticData: startTime=$startTime, endTime=$endTime, deviceId=$deviceId")
        val isNetAvailable = NetworkUtils.isAvailable()
        if (containsToday(startTime, endTime) && isNetAvailable) {
            val dataRemote = getUserPaiStatisticDataRemote(params)
            savePai2DB(dataRemote, deviceId, userId)
            return dataRemote
        } else {
            val cacheDataBean = PaiCache.query(deviceId, userId, startTime, endTime)
            if (!cacheDataBean.isNullOrEmpty()) {
                // Inclusive day count as in getTrainingLoadData; 7 days against 5 cached rows goes
                // remote when online.
                val days = Duration.between(
                    Instant.ofEpochMilli(startTime),
                    Instant.ofEpochMilli(endTime)
                ).toDays() + 1
                Log.d(TAG, "getUserPaiStatisticData: cacheDataBean 2 days=$days, entities.size=${cacheDataBean.size}")
                if (days != cacheDataBean.size.toLong() && isNetAvailable) {
                    val data = getUserPaiStatisticDataRemote(params)
                    savePai2DB(data, deviceId, userId)
                    return data
                }
                val data = GsonUtils.toJson(cacheDataBean.toPaiBean())
                Log.d(TAG, "getUserPaiStatisticData: cacheDataBean 2 size=${cacheDataBean.size}, data=$data")
                return data
            } else {
                Log.d(TAG, "getUserPaiStatisticData: cacheDataBean is empty")
                if (isNetAvailable) {
                    val data = getUserPaiStatisticDataRemote(params)
                    savePai2DB(data, deviceId, userId)
                    return data
                }
            }
        }
        return ""
    }

    /**
     * Fetches PAI statistics per day for the buildTimeRangeParams range and returns the `data`
     * object as a JSON string, or "" on any failed step.
     */
    fun getUserPaiStatisticDataRemote(params: ReadableMap): String {
        val param = HttpUtils.buildTimeRangeParams(params)
        val head = HttpUtils.buildHeaders(params)
        val url = "/jingxun/v4/watch/user/pai/statistics/day"
        val response = HttpClient.execute(ParamUtils.getString(params, "baseUrl", ""), url, param, head)
        return if (response.isSuccessful()) {
            val body = response.body()?.string()
            if (body != null) {
                LogUtils.d("HttpClient", "$url===>native call: $body")
                val bodyJson = JSONObject(body)
                val data = bodyJson.optJSONObject("data")
                if (data != null) {
                    Log.d(TAG, "getUserPaiStatisticDataRemote: data = $data")
                    val dataStr = data.toString()
                    dataStr
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            Log.d(TAG, "getUserPaiStatisticDataRemote: response.code = ${response.code()}")
            ""
        }
    }

    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isAvailable()
    }

    @SuppressLint("MissingPermission")
    fun queryConditionData(params: ReadableMap): String {
        val functionId = ParamUtils.getString(params, "functionId", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val date = ParamUtils.getString(params, "date", "")
        val condition = ParamUtils.getString(params, "condition", "")
        LogUtils.d(TAG, "queryConditionData: functionId = $functionId, date = $date, condition=$condition, deviceId=$deviceId")
        if (userId.isEmpty() || functionId.isEmpty() || date.isEmpty() || condition.isEmpty()) {
            return ""
        }
        LogUtils.d(TAG, "queryConditionData: NetworkUtils.isAvailable: ${NetworkUtils.isAvailable()}")
        if (NetworkUtils.isAvailable()) {
            // TODO 无论这次从网络获取成功或失败都优先尝试从网络获取，获取成功后缓存
            val dataFromServer = queryConditionDataFromServer(params)
            LogUtils.d(TAG, "queryConditionData: dataFromServer = $dataFromServer")
            if (dataFromServer.isNotEmpty()) {
                val shouldSaveCache = shouldSaveCache(date, condition)
                LogUtils.d(TAG, "queryConditionData: shouldSaveCache = $shouldSaveCache")
                if (shouldSaveCache) {
                    // The save works on a deep clone with the remote data under "data", so the
                    // caller's map is left unchanged. saveConditionData checks for an existing row
                    // and the period again before inserting.
                    CoroutineScope(Dispatchers.IO).launch {
                        val map = JavaOnlyMap.deepClone(params)
                        map.putString("data", dataFromServer)
                        saveConditionData(map)
                    }
                }
                return dataFromServer
            }
        }
        // TODO 无网或者从服务器获取失败，从缓存中查询
        val cacheDataBean = ConditionDataCache.find(deviceId, userId, functionId, condition, date)
        // 如果缓存中有数据，直接返回缓存的数据
        if (cacheDataBean != null) {
            LogUtils.d(TAG, "queryConditionData: cacheDataBean = ${GsonUtils.toJson(cacheDataBean)}")
            return cacheDataBean.data
        }
        return ""
    }

    /**
     * Cache-only read of one motion record by dataId; a miss gives "{}" so the caller always gets
     * a JSON object.
     */
    fun queryMotionRecordData(params: ReadableMap): String {
        val dataId = ParamUtils.getString(params, "dataId", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val cacheDataBean = MotionRecordDetailCache.find(deviceId, userId, dataId)
        if (cacheDataBean != null) {
            return cacheDataBean.data
        }
        // 默认返回一个合法的json字符串
        return "{}"
    }

    /**
     * Cache-only read of one page of sport history, rebuilt with the same pageNum and pageSize.
     * Missing page keys default to 0 and are passed to queryPage unchanged. A miss returns "[]",
     * not "".
     */
    fun queryUserMotionRecordingData(params: ReadableMap): String {
        val sportType = ParamUtils.getString(params, "sportType", "")
        val pageNum = ParamUtils.getInt(params, "pageNum", 0)
        val pageSize = ParamUtils.getInt(params, "pageSize", 0)
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        // 查询缓存
        val cacheDataBeans = SportHistoryCache.queryPage(deviceId, userId, sportType, pageSize, pageNum)
        if (!cacheDataBeans.isNullOrEmpty()) {
            val sportHistoryBean = cacheDataBeans.toSportHistoryBean(pageNum, pageSize)
            val sportHistoryBeanList = sportHistoryBean.list
            Log.d(TAG, "queryUserMotionRecordingData: cacheDataBean bean=${sportHistoryBeanList?.size}")
            return GsonUtils.toJson(sportHistoryBean)
        } else {
            Log.d(TAG, "queryUserMotionRecordingData: cacheDataBean empty")
        }
        // 默认返回一个合法的jsonArray字符串
        return "[]"
    }

    /**
     * Cache-only read of synced original records in a time window, given as date strings and
     * parsed with TimeUtils.string2Millis. Each row is copied into an OriginalDataBeanTemp with
     * gmtCreate and logTime formatted back to strings with TimeUtils.millis2String, then
     * serialized as a JSON array. Defaults are pageSize 10 and page 1. An empty page returns "".
     */
    fun queryOriginalData(params: ReadableMap): String {
        val userId = params.getString("userId") ?: ""
        val deviceId = params.getString("deviceId") ?: ""
        val functionId = params.getString("functionId") ?: ""
        val startTime = params.getString("startTime") ?: ""
        val endTime = params.getString("endTime") ?: ""
        val pageSize = ParamUtils.getInt(params, "pageSize", 10)
        val currentPage = ParamUtils.getInt(params, "pageNum", 1)
        val start = TimeUtils.string2Millis(startTime)
        val end = TimeUtils.string2Millis(endTime)
        Log.d(
            TAG,
            "queryOriginalData: $userId, $deviceId, $functionId, $start, $end, $pageSize, $currentPage"
        )
        // 查缓存
        val list = OriginalDataCache.query(
            userId,
            deviceId,
            functionId,
            start,
            end,
            pageSize,
            currentPage
        )
        if (list.isEmpty()) {
            return ""
        }
        val tempList = mutableListOf<OriginalDataBeanTemp>()
        for (it in list) {
            val dataBeanTemp =
                OriginalDataBeanTemp(
                    it.id,
                    it.userId,
                    it.deviceId,
                    it.functionData,
                    it.functionDataFormat,
                    it.functionId,
                    gmtCreate = TimeUtils.millis2String(it.gmtCreate),
                    logTime = TimeUtils.millis2String(it.logTime),
                )
            tempList.add(dataBeanTemp)
        }
        val dataStr = GsonUtils.toJson(tempList)
        return dataStr
    }

    /**
     * Serializes the raw cached TodayTargetCache rows for the range, without rebuilding them into
     * a TodaySportEntity as getTodayTargetStatistic does, so the JSON shape differs between the
     * two methods. startTime and endTime are numeric strings here too.
     */
    fun getTodayTargetStatisticCache(params: ReadableMap): String {
        val startTime = params.getString("startTime")?.toLong() ?: 0L
        val endTime = params.getString("endTime")?.toLong() ?: 0L
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = params.getString("userId") ?: ""
        val statisticType = params.getInt("statisticType")
        Log.d(
            TAG,
            "getTodayTargetStatictisData: startTime = $startTime, endTime = $endTime, deviceId=$deviceId, statisticType=$statisticType"
        )
        val cacheDataBean = TodayTargetCache.query(deviceId, userId, statisticType, startTime, endTime)
        return GsonUtils.toJson(cacheDataBean)
    }

    /**
     * Cache-only training load for a range given as double milliseconds; an empty result gives
     * "[]".
     */
    fun getTrainingLoadCache(params: ReadableMap): String {
        val userId = ParamUtils.getString(params, "userId", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val startTime = params.getDouble("startTime").toLong()
        val endTime = params.getDouble("endTime").toLong()
        // 查缓存
        val cacheDataBean = SportTrainingCache.query(deviceId, userId, startTime, endTime)
        Log.d(TAG, "getTrainingLoadData: no network get cache data size=${cacheDataBean?.size}")
        if (!cacheDataBean.isNullOrEmpty()) {
            val data = GsonUtils.toJson(cacheDataBean.toSportTrainingBean())
            return data
        }
        return "[]"
    }

    /**
     * Today's records always come from the server and are not cached. For other dates the cache is
     * read first, and on a miss the remote string is fetched, stored as a MotionRecordDetailEntity
     * and returned. An empty remote result is neither cached nor returned as data; the method
     * gives "". The date string is parsed with TimeUtils.string2Millis only to test whether it is
     * today.
     */
    fun queryUserMotionRecordDetail(params: ReadableMap): String {
        val dataId = ParamUtils.getString(params, "dataId", "")
        val date = ParamUtils.getString(params, "date", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val sportType = ParamUtils.getString(params, "sportType", "")
        val isToday = TimeUtils.isToday(TimeUtils.string2Millis(date))
        // 如果是今天，直接从接口获取
        if (isToday) {
            return queryUserMotionRecordDetailRemote(params)
        }
        // 从缓存中获取
        val cacheDataBean = MotionRecordDetailCache.find(deviceId, userId, dataId)
        if (cacheDataBean != null) {
            Log.d(TAG, "queryUserMotionRecordDetail: get from cache, date=$date, dataId=$dataId")
            return cacheDataBean.data
        }
        // 如果是非今天，先从接口获取，再缓存
        val dataFromRemote = queryUserMotionRecordDetailRemote(params)
        if (dataFromRemote.isNotEmpty()) {
            val cacheDataBeanToInsert =
                MotionRecordDetailEntity(
                    dataId = dataId,
                    userId = userId,
                    deviceId = deviceId,
                    sportType = sportType,
                    data = dataFromRemote,
                    date = date,
                )
            // The entity is inserted and committed on the calling thread before the remote string
            // is returned.
            cacheDataBeanToInsert.generateTimeMills()
            MotionRecordDetailCache.insert(cacheDataBeanToInsert)
            MotionRecordDetailCache.commit()
            Log.d(TAG, "queryUserMotionRecordDetail: insert to cache, date=$date, dataId=$dataId")
            return dataFromRemote
        }
        return ""
    }

    /**
     * GETs one sport log's detail by dataId with an empty parameter map and returns its `data`
     * object as a JSON string, or "" on any failed step.
     */
    fun queryUserMotionRecordDetailRemote(params: ReadableMap): String {
        val dataId = ParamUtils.getString(params, "dataId", "")
        val date = ParamUtils.getString(params, "date", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val time = TimeUtils.string2Millis(date)
        val param = emptyMap<String, String>()
        val head = HttpUtils.buildHeaders(params)
        val url = "/nt/v4/watch/user/sport/log/detail/" + dataId
        val response = HttpClient.execute(ParamUtils.getString(params, "baseUrl", ""), url, param, head)
        return if (response.isSuccessful()) {
            val body = response.body()?.string()
            if (body != null) {
                LogUtils.d("HttpClient", "$url===>native call: $body")
                val bodyJson = JSONObject(body)
                val data = bodyJson.optJSONObject("data")
                if (data != null) {
                    Log.d(TAG, "queryUserMotionRecordDetailRemote: data = $data")
                    val dataStr = data.toString()
                    dataStr
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            Log.d(TAG, "queryUserMotionRecordDetailRemote: response.code = ${response.code()}")
            ""
        }
    }

    @SuppressLint("MissingPermission")
    fun queryUserMotionRecording(params: ReadableMap): String {
        val sportType = ParamUtils.getString(params, "sportType", "")
        val pageNum = ParamUtils.getInt(params, "pageNum", 0)
        val pageSize = ParamUtils.getInt(params, "pageSize", 0)
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        if (userId.isEmpty()) {
            return ""
        }
        if (NetworkUtils.isAvailable()) {
            // TODO 有网优先获取网络数据，异步端存数据
            val dataRemote = queryUserMotionRecordingDataRemote(params)
            // TODO 有网优先获取最新数据，再缓存在数据库
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    Log.d(TAG, "queryUserMotionRecordingData: dataRemote=$dataRemote")
                    val sportHistroyBean = GsonUtils.fromJson(dataRemote, SportHistoryBean::class.java)
                    val list = sportHistroyBean.toCacheEntities(userId, sportType)
                    Log.d(TAG, "queryUserMotionRecordingData: list=${list?.size}")
                    var count = 0
                    if (!list.isNullOrEmpty()) {
                        list.forEach {
                            Log.d(TAG, "queryUserMotionRecordingData: ${it.deviceId}, userId=$userId, sportType=$sportType, startTime=${it.startTime}")
                            val sportHistoryCacheFromDb = SportHistoryCache.find(
                                it.deviceId, userId, sportType, it.startTime
                            )
                            // A cached row marked needUpdate is deleted and replaced by the fresh
                            // entity. A row without the mark is kept as it is. A missing row is
                            // inserted by the check that follows. Both checks use the same find
                            // result, so each entity is inserted at most once per pass.
                            if (sportHistoryCacheFromDb != null && sportHistoryCacheFromDb.needUpdate) {
                                SportHistoryCache.delete(sportHistoryCacheFromDb)
                                count++
                                SportHistoryCache.insert(it)
                                Log.d(TAG, "queryUserMotionRecordingData: delete from cache date=${it.date}")
                            }
                            if (sportHistoryCacheFromDb == null) {
                                count++
                                SportHistoryCache.insert(it)
                                Log.d(TAG, "queryUserMotionRecordingData: insert to cache date=${it.date}")
                            }
                        }
                        SportHistoryCache.commit()
                        Log.d(TAG, "queryUserMotionRecordingData: insert, list.size=${list.size}, count=$count")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return dataRemote
        } else {
            // TODO 无网查缓存
            val cacheDataBeans = SportHistoryCache.queryPage(deviceId, userId, sportType, pageSize, pageNum)
            if (!cacheDataBeans.isNullOrEmpty()) {
                val sportHistoryBean = cacheDataBeans.toSportHistoryBean(pageNum, pageSize)
                val sportHistoryBeanList = sportHistoryBean.list
                Log.d(TAG, "queryUserMotionRecordingData: cacheDataBean bean=${sportHistoryBeanList?.size}")
                return GsonUtils.toJson(sportHistoryBean)
            } else {
                Log.d(TAG, "queryUserMotionRecordingData: cacheDataBean empty")
            }
        }
        return ""
    }

    /**
     * Fetches a page of sport logs for sportType with buildPageParams. Before returning, it
     * rewrites every data.list[i].data[j].id from a JSON number to a string. For example,
     * 1234567890123456789 becomes "1234567890123456789", which JavaScript numbers cannot hold
     * exactly. getLong throws JSONException when an item has no usable id, and the exception
     * leaves this method.
     */
    fun queryUserMotionRecordingDataRemote(params: ReadableMap): String {
        val sportType = ParamUtils.getString(params, "sportType", "")
        val param = HttpUtils.buildPageParams(params)
        val head = HttpUtils.buildHeaders(params)
        val url = "/nt/v4/watch/user/sport/$sportType/log/fusion"
        val response = HttpClient.execute(ParamUtils.getString(params, "baseUrl", ""), url, param, head)
        return if (response.isSuccessful()) {
            val body = response.body()?.string()
            if (body != null) {
                LogUtils.d("HttpClient", "$url===>native call: $body")
                val bodyJson = JSONObject(body)
                val data = bodyJson.optJSONObject("data")
                if (data != null) {
                    val dataList = data.optJSONArray("list")
                    if (dataList != null) {
                        for (index in 0 until dataList.length()) {
                            val dataElement = dataList.optJSONObject(index)
                            if (dataElement != null) {
                                val elementDataJson = dataElement.optJSONArray("data")
                                if (elementDataJson != null) {
                                    for (index2 in 0 until elementDataJson.length()) {
                                        val item = elementDataJson.optJSONObject(index2)
                                        if (item != null) {
                                            val idLongValue = item.getLong("id")
                                            val idString = idLongValue.toString()
                                            // remove then put replaces the numeric value with its
                                            // string form under the same "id" key.
                                            item.remove("id")
                                            item.put("id", idString)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Log.d(TAG, "queryUserMotionRecordingDataRemote: data = $data")
                    val dataStr = data.toString()
                    dataStr
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            Log.d(TAG, "queryUserMotionRecordingDataRemote: response.code = ${response.code()}")
            ""
        }
    }

    @SuppressLint("MissingPermission")
    fun queryUserMotionStaticDatas(params: ReadableMap): String {
        val sportType = ParamUtils.getString(params, "sportType", "")
        val condition = ParamUtils.getString(params, "condition", "")
        val date = ParamUtils.getString(params, "date", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        Log.d(TAG, "queryUserMotionStaticDatas: sportType = $sportType, date = $date, condition=$condition")
        if (userId.isEmpty() || sportType.isEmpty() || date.isEmpty() || condition.isEmpty()) {
            return ""
        }
        val shouldSaveCache = shouldSaveCache(date, condition)
        Log.d(TAG, "queryUserMotionStaticDatas: shouldSaveCache = $shouldSaveCache")
        if (!shouldSaveCache && NetworkUtils.isAvailable()) {
            // 请求服务
            val dataFromServer = queryUserMotionStaticDataFromServer(params)
            return dataFromServer
        } else {
            if (shouldSaveCache) {
                val cacheDataBean = StatisticsCache.find(deviceId, userId, sportType, condition, date)
                if (cacheDataBean != null) {
                    Log.d(TAG, "queryConditionData: cacheDataBean = ${GsonUtils.toJson(cacheDataBean)}")
                    return cacheDataBean.data
                } else {
                    Log.d(TAG, "queryConditionData: cacheDataBean = null, no cache")
                    val dataFromServer = queryUserMotionStaticDataFromServer(params)
                    Log.d(TAG, "queryUserMotionStaticDatas: dataFromServer = $dataFromServer")
                    if (dataFromServer.isNotEmpty()) {
                        // The deep clone carries the server data under "data" because
                        // saveUserMotionStaticData reads it from the map; the caller's map stays
                        // unchanged.
                        val map = JavaOnlyMap.deepClone(params)
                        map.putString("data", dataFromServer)
                        saveUserMotionStaticData(map)
                        return dataFromServer
                    }
                }
            }
        }
        return ""
    }

    /**
     * Serializes the raw PaiCache rows for the range, without converting them to a PaiBean as
     * getUserPaiStatisticData does.
     */
    fun getPaiCacheData(params: ReadableMap): String {
        val startTime = params.getDouble("startTime").toLong()
        val endTime = params.getDouble("endTime").toLong()
        val deviceId = params.getString("deviceId") ?: ""
        val userId = params.getString("userId") ?: ""
        return GsonUtils.toJson(PaiCache.query(deviceId, userId, startTime, endTime))
    }

    @SuppressLint("MissingPermission")
    fun saveConditionData(params: ReadableMap): Boolean {
        val functionId = ParamUtils.getString(params, "functionId", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val date = ParamUtils.getString(params, "date", "")
        val data = ParamUtils.getString(params, "data", "")
        val condition = ParamUtils.getString(params, "condition", "")
        Log.d(TAG, "saveConditionData: functionId = $functionId, date = $date, condition=$condition")
        if (functionId.isEmpty() || date.isEmpty() || data.isEmpty() || condition.isEmpty()) {
            return false
        }
        // 先查询缓存是否存在
        val cacheDataBean = ConditionDataCache.find(deviceId, userId, functionId, condition, date)
        if (cacheDataBean != null) {
            Log.d(TAG, "saveConditionData: data already saved")
            return true
        }
        // Checked after the existing-row lookup, so a current-period row already stored still
        // returns true.
        val shouldSaveCache = shouldSaveCache(date, condition)
        if (!shouldSaveCache) {
            return false
        }
        val cacheDataBeanToInsert =
            DetailCacheDataBean(
                0L,
                userId,
                deviceId,
                functionId,
                condition,
                date,
                data,
            )
        cacheDataBeanToInsert.generateTimeMills()
        ConditionDataCache.insertAll(listOf(cacheDataBeanToInsert))
        ConditionDataCache.commit()
        Log.d(TAG, "saveConditionData: saved success")
        return true
    }

    /**
     * Inserts a motion record detail with no prior find, unlike queryUserMotionRecordDetail's miss
     * path, and commits on the calling thread. Fields missing from params are stored as "".
     */
    fun saveMotionRecordDetail(params: ReadableMap, data: String) {
        val dataId = ParamUtils.getString(params, "dataId", "")
        val date = ParamUtils.getString(params, "date", "")
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val sportType = ParamUtils.getString(params, "sportType", "")
        val cacheDataBeanToInsert =
            MotionRecordDetailEntity(
                dataId = dataId,
                userId = userId,
                deviceId = deviceId,
                sportType = sportType,
                data = data,
                date = date,
            )
        cacheDataBeanToInsert.generateTimeMills()
        MotionRecordDetailCache.insert(cacheDataBeanToInsert)
        MotionRecordDetailCache.commit()
    }

    /**
     * Synchronous form of the background upsert in queryUserMotionRecording. A row marked
     * needUpdate is replaced, an unmarked row is kept, and a missing row is inserted, followed by
     * one commit. There is no try/catch here, so a Gson parse failure or cache exception
     * propagates to the caller.
     */
    fun saveUserMotionRecordingData(params: ReadableMap, data: String) {
        val sportType = ParamUtils.getString(params, "sportType", "")
        val userId = ParamUtils.getString(params, "userId", "")
        val sportHistoryBean = GsonUtils.fromJson(data, SportHistoryBean::class.java)
        val list = sportHistoryBean.toCacheEntities(userId, sportType)
        Log.d(TAG, "queryUserMotionRecordingData: list=${list?.size}")
        var count = 0
        if (!list.isNullOrEmpty()) {
            list.forEach {
                Log.d(TAG, "queryUserMotionRecordingData: ${it.deviceId}, userId=$userId, sportType=$sportType, startTime=${it.startTime}")
                val sportHistoryCacheFromDb = SportHistoryCache.find(
                    it.deviceId, userId, sportType, it.startTime
                )
                // Both checks use the single find result, so an entity is inserted once at most
                // and a kept row is left untouched.
                if (sportHistoryCacheFromDb != null && sportHistoryCacheFromDb.needUpdate) {
                    SportHistoryCache.delete(sportHistoryCacheFromDb)
                    count++
                    SportHistoryCache.insert(it)
                    Log.d(TAG, "queryUserMotionRecordingData: delete from cache date=${it.date}")
                }
                if (sportHistoryCacheFromDb == null) {
                    count++
                    SportHistoryCache.insert(it)
                    Log.d(TAG, "queryUserMotionRecordingData: insert to cache date=${it.date}")
                }
            }
            SportHistoryCache.commit()
            Log.d(TAG, "queryUserMotionRecordingData: insert, list.size=${list.size}, count=$count")
        }
    }

}

/*
 * Drives DataStoreModule's promise methods as the React Native bridge does, against HttpStandIn's
 * HTTP server. Each test checks which answers reach the network and which come from AppDatabase
 * once ShadowNetworkUtils.online is false. setUp pins UTC, starts and clears the server, builds a
 * new module and empties every table. Each test therefore starts with no cache and no logged
 * requests. The JS-side helpers build params and wait on promises, the server-side helpers count
 * and read logged requests, and the date helpers place records at noon a given number of days ago.
 */
package com.taltato.react_native_ntiot_v3;

import com.blankj.utilcode.util.Utils;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.taltato.library.ble.db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import standin.http.HttpStandIn;
import standin.http.ShadowNetworkUtils;

/** The cloud data jobs as JS calls them, against the HTTP stand-in: answers cached, served offline. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreModuleTest {
    /**
     * The address HttpStandIn.start() returns, which params puts into every call as baseUrl.
     */
    private String base;
    private DataStoreModule module;

    /**
     * Read when the instance is built, before setUp changes the default, so tearDown can put back
     * the zone in force before this test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // day counts and day buckets without daylight-saving shifts, whatever the machine's zone
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // on a phone utilcodex's start-up provider does this on the main thread; each test has a new Application
        Utils.init(RuntimeEnvironment.getApplication());
        base = HttpStandIn.start();
        // Drops records and logged requests left by earlier tests, so the request counts below
        // start at zero.
        HttpStandIn.clear();
        ShadowNetworkUtils.online = true;
        module = new DataStoreModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Runs on a pool thread, and get() waits for it, so the cache is empty before the test
        // body starts.
        CompletableFuture.runAsync(db::clearAllTables).get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void syncStoresRawRecordsOnceAndServesThemByPage() throws Exception {
        // t1 is noon ten days ago and t2 is one hour later.
        long t1 = noon(10);
        long t2 = t1 + 3_600_000;
        // The records are put in reverse order, yet page one below returns "a" (t1), so the stored
        // order follows logTime, not insertion.
        HttpStandIn.put("function", record(t2, "b"));
        HttpStandIn.put("function", record(t1, "a"));
        // two syncs that fail (nothing listens on port 1) leave the next one to run
        JavaOnlyMap down = params("userId", "down-user", "baseUrl", "http://127.0.0.1:1");
        call(module::syncData, down);
        call(module::syncData, down);
        JavaOnlyMap sync = params("userId", "sync-user");
        assertEquals(null, call(module::syncData, sync));
        // Only the successful sync is logged by the server, and it makes three list requests.
        assertEquals(3, requests("/function/list"));
        // The ntKeyId value from params travels as the X-nt-keyid header.
        assertEquals("key-1", HttpStandIn.held("request").get(0).getJSONObject("headers").getString("X-nt-keyid"));
        call(module::syncData, sync);
        // A second sync for the same user makes no new list request.
        assertEquals(3, requests("/function/list"));

        ShadowNetworkUtils.online = false;
        // startTime is one second before t1, so t1 falls inside the range; with pageSize 1 each
        // page holds one record.
        JavaOnlyMap query = params("functionId", "7", "startTime", text(t1 - 1000), "endTime", text(t2), "pageSize", 1);
        JSONArray first = JSON.parseArray((String) call(module::queryOriginalData, query));
        assertEquals(Arrays.asList("a", "hex", text(t1)), Arrays.asList(first.getJSONObject(0).getString("functionData"),
                first.getJSONObject(0).getString("functionDataFormat"), first.getJSONObject(0).getString("logTime")));
        // Page two holds the later record, t2.
        query.putInt("pageNum", 2);
        assertEquals("b", JSON.parseArray((String) call(module::queryOriginalData, query)).getJSONObject(0).getString("functionData"));
    }

    @Test
    public void trainingLoadAndPaiComeFromCacheOnlyWithOneRowPerDay() throws Exception {
        // Days 12, 11 and 10, with one trainingLoad and one pai record each.
        for (int day = 12; day >= 10; day--) {
            HttpStandIn.put("trainingLoad", "{deviceId:'dev1',functionId:5,logTime:" + noon(day) + ",trainingLoad:" + day + "}");
            HttpStandIn.put("pai", "{deviceId:'dev1',functionId:6,logTime:" + noon(day) + ",val:" + day
                    + ",min:1,minTime:2,medium:3,mediumTime:4,max:5,maxTime:6}");
        }
        // Numbers are passed as doubles, the way JS numbers arrive. The range runs from the start
        // of day 12 to the last millisecond of day 10, and fourDays also takes in day 13, which
        // has no data.
        JavaOnlyMap threeDays = params("startTime", (double) startOfDay(12), "endTime", (double) startOfDay(9) - 1);
        JavaOnlyMap fourDays = params("startTime", (double) startOfDay(13), "endTime", (double) startOfDay(9) - 1);
        Object remote = JSON.parseObject((String) call(module::getTrainingLoadData, threeDays));
        // The running total is 12 + 11 + 10 = 33.
        assertEquals(33L, ((JSONObject) remote).getJSONObject("total").getLongValue("trainingLoadRunningTotal"));
        assertEquals(remote, JSON.parseObject((String) call(module::getTrainingLoadData, threeDays)));
        // The repeated three-day call was answered without a second request.
        assertEquals(1, requests("/trainingload/"));
        // A wider range is not yet covered by the cache, so it makes a second request.
        call(module::getTrainingLoadData, fourDays);
        assertEquals(2, requests("/trainingload/"));

        Object pai = JSON.parseObject((String) call(module::getUserPaiStatisticData, threeDays));
        assertEquals(pai, JSON.parseObject((String) call(module::getUserPaiStatisticData, threeDays)));
        assertEquals(1, requests("/pai/"));

        ShadowNetworkUtils.online = false;
        assertEquals(remote, JSON.parseObject((String) call(module::getTrainingLoadData, fourDays)));
        // The four-day pai range was never fetched, yet offline it is answered from the days the
        // three-day call cached, and the counts below show no new request.
        assertEquals(pai, JSON.parseObject((String) call(module::getUserPaiStatisticData, fourDays)));
        assertEquals(Arrays.asList(2, 1), Arrays.asList(requests("/trainingload/"), requests("/pai/")));
    }

    @Test
    public void dayStatisticsOfAPastDayAreServedOfflineFromCache() throws Exception {
        // The three records fall at 11:10, 12:00 and 12:10, which span two clock hours, matching
        // the two countStep entries; steps total 3 × 100 = 300.
        for (long t : new long[]{noon(4) - 3_000_000, noon(4), noon(4) + 600_000}) {
            HttpStandIn.put("activity", "{deviceId:'dev1',functionId:3,logTime:" + t
                    + ",steps:100,distance:70,calories:5,trainingTime:2,standCount:1}");
        }
        JavaOnlyMap day = params("startTime", String.valueOf(startOfDay(4)), "endTime", String.valueOf(startOfDay(3) - 1),
                "statisticType", 1);
        JSONObject remote = JSON.parseObject((String) call(module::getTodayTargetStatistic, day));
        assertEquals(2, remote.getJSONArray("countStep").size());
        assertEquals(300, remote.getJSONObject("total").getIntValue("steps"));
        ShadowNetworkUtils.online = false;
        // Day four is closed, so offline the cached answer comes back unchanged.
        assertEquals(remote, JSON.parseObject((String) call(module::getTodayTargetStatistic, day)));
    }

    @Test
    public void periodAnswersAreCachedOnlyForClosedPeriods() throws Exception {
        String past = date(10);
        // LocalDate.toString gives the yyyy-MM-dd form.
        String today = date(0);
        HttpStandIn.put("sport", "{deviceId:'dev1',sportType:'1',startTime:" + noon(10) + ",duration:600}");
        HttpStandIn.put("function", "{deviceId:'dev1',functionId:'7',logTime:" + noon(10) + ",functionData:'x'}");
        JavaOnlyMap sportPast = params("sportType", "1", "condition", "days", "date", past);
        JavaOnlyMap sportToday = params("sportType", "1", "condition", "days", "date", today);
        JavaOnlyMap functionPast = params("functionId", "7", "condition", "days", "date", past);
        String sport = (String) call(module::queryUserMotionStaticDatas, sportPast);
        assertEquals(600, JSON.parseObject(sport).getJSONObject("total").getIntValue("duration"));
        String function = (String) call(module::queryConditionData, functionPast);
        assertEquals(1, JSON.parseObject(function).getJSONArray("list").size());
        // Online, today's period still gets an answer.
        assertTrue(!((String) call(module::queryUserMotionStaticDatas, sportToday)).isEmpty());

        ShadowNetworkUtils.online = false;
        assertEquals(sport, call(module::queryUserMotionStaticDatas, sportPast));
        // Offline, today's period gives "", because an open period is not cached.
        assertEquals("", call(module::queryUserMotionStaticDatas, sportToday));
        // This answer is cached in the background, so the helper polls until it turns up.
        assertEquals(function, eventually(module::queryConditionData, functionPast));
        // Saving into the current week is refused, and the promise resolves false.
        assertEquals(false, call(module::saveConditionData, params("functionId", "7", "condition", "weeks", "date", today, "data", "{}")));
    }

    @Test
    public void sportRecordsAndTheirDetailAreServedOfflineFromCache() throws Exception {
        HttpStandIn.put("sport", "{deviceId:'dev1',sportType:'1',startTime:" + noon(5) + ",duration:600,distance:1500,calories:80}");
        HttpStandIn.put("sport", "{deviceId:'dev1',sportType:'1',startTime:" + (noon(5) + 7_200_000) + ",duration:300,distance:500,calories:30}");
        JavaOnlyMap page = params("sportType", "1", "pageNum", 1, "pageSize", 10);
        JSONObject remote = JSON.parseObject((String) call(module::queryUserMotionRecording, page));
        JSONArray records = remote.getJSONArray("list").getJSONObject(0).getJSONArray("data");
        assertEquals(2, records.size());
        String id = records.getJSONObject(0).getString("id");
        // The id arrives as a JSON string, not a number.
        assertTrue(records.getJSONObject(0).get("id") instanceof String);
        call(module::queryUserMotionRecordingDataRemote, params("sportType", "1"));
        // last reads the params of the latest /log/fusion request, here page size 100, page 1.
        assertEquals("100/1", last("/log/fusion").getString("pageSize") + "/" + last("/log/fusion").getString("pageNum"));

        // The detail is looked up by the record's id and its date text at noon on day five.
        JavaOnlyMap detail = params("sportType", "1", "dataId", id, "date", text(noon(5)));
        JSONObject fetched = JSON.parseObject((String) call(module::queryUserMotionRecordDetail, detail));
        assertEquals(id, fetched.getString("id"));

        ShadowNetworkUtils.online = false;
        // The record list cache is written in the background, so the helper polls until the
        // offline answer is not empty.
        JSONObject cached = JSON.parseObject(eventually(module::queryUserMotionRecording, page));
        assertEquals(remote.getJSONArray("list").getJSONObject(0).getJSONObject("total"),
                cached.getJSONArray("list").getJSONObject(0).getJSONObject("total"));
        assertEquals(2, cached.getJSONArray("list").getJSONObject(0).getJSONArray("data").size());
        assertEquals(fetched, JSON.parseObject((String) call(module::queryUserMotionRecordDetail, detail)));
        // Only one detail request was made, so the offline detail came from the cache.
        assertEquals(1, requests("/log/detail/"));
    }

    // ---- the JS side ----

    private JavaOnlyMap params(Object... keysAndValues) {
        // Every call gets these defaults; merge then writes the caller's pairs over them, so a
        // repeated key such as baseUrl or userId takes the caller's value.
        JavaOnlyMap map = JavaOnlyMap.of("baseUrl", base, "userId", "u1", "deviceId", "dev1", "jwtToken", "jwt", "ntKeyId", "key-1");
        map.merge(JavaOnlyMap.of(keysAndValues));
        return map;
    }

    /** Calls a module method as the bridge does and waits for its promise; a rejection fails the test. */
    private static Object call(BiConsumer<ReadableMap, Promise> method, ReadableMap params) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        // The proxy completes the future with the first argument of resolve. Any other Promise
        // method, such as any reject overload, completes it with an AssertionError that names the
        // method and its arguments.
        method.accept(params, (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, m, args) -> m.getName().equals("resolve") ? answer.complete(args[0])
                        : answer.completeExceptionally(new AssertionError(m.getName() + Arrays.toString(args)))));
        // Waits at most 30 s; a promise that never settles fails the test with a TimeoutException.
        return answer.get(30, TimeUnit.SECONDS);
    }

    /** The first non-empty answer within 10 s, for answers whose cache is written in the background. */
    private static String eventually(BiConsumer<ReadableMap, Promise> method, ReadableMap params) throws Exception {
        String answer = "";
        // Up to 100 tries: the first runs at once and each later one waits 100 ms. The loop stops
        // at the first answer that is neither "" nor "[]" and otherwise returns the last answer.
        for (int i = 0; i < 100 && (answer.isEmpty() || answer.equals("[]")); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            answer = (String) call(method, params);
        }
        return answer;
    }

    // ---- the server side ----

    private static int requests(String path) {
        // A substring match, so "/trainingload/" counts every request whose path contains it.
        return (int) HttpStandIn.held("request").stream().filter(r -> r.getString("path").contains(path)).count();
    }

    private static JSONObject last(String path) {
        JSONObject found = null;
        for (JSONObject r : HttpStandIn.held("request")) {
            // Later matches overwrite earlier ones, so the newest match wins; it is null if none
            // match.
            found = r.getString("path").contains(path) ? r.getJSONObject("params") : found;
        }
        return found;
    }

    private static String record(long logTime, String data) {
        // functionId is a string here, and gmtCreate equals logTime.
        return "{userId:'u1',deviceId:'dev1',functionId:'7',functionData:'" + data + "',functionDataFormat:'hex',gmtCreate:"
                + logTime + ",logTime:" + logTime + "}";
    }

    private static long startOfDay(int daysAgo) {
        // Local midnight in the default zone, which setUp makes UTC.
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long noon(int daysAgo) {
        // 12 × 3,600,000 = 43,200,000 ms after midnight.
        return startOfDay(daysAgo) + 12 * 3_600_000L;
    }

    private static String date(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    private static String text(long millis) {
        // Formatted in the default zone, so under UTC noon(5) reads "... 12:00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}

/*
 * Stand-in for the maker's servers (part of HttpStandIn): the device API under the base URL from JS
 * (bleSign challenge and K1, bleKey, device/add, weather), the data API DataRepository reads (records,
 * statistics, sport history), the device activate endpoint (https://api.vendor.example/device/activate) and
 * file upload by PUT to a URL from JS. Body envelope: {code: 2000 | error code, msg, isSuccess, data}.
 * The device and data API want a jwt token header (X-jwtToken or X-NT-jwtToken), else code 4010.
 *
 * Held kinds. Posted: "device" (device/add bodies), "activate" (activate bodies with auth and timestamp),
 * "file" (PUT uploads: path, contentType, size, base64). Seeded by tests with put(kind, json), times in
 * epoch ms: "function" {id, userId, deviceId, functionId, functionData, functionDataFormat, gmtCreate, logTime},
 * "activity" {deviceId, functionId, logTime, steps, distance, calories, trainingTime, standCount},
 * "trainingLoad" {deviceId, functionId, logTime, trainingLoad}, "pai" {deviceId, functionId, logTime, val,
 * min, minTime, medium, mediumTime, max, maxTime}, "sport" {id, deviceId, sportType, startTime, and any
 * figures, e.g. duration, distance, calories: summed into the totals}, "weather" {latitude, longitude, city,
 * weather: [{date, ...}], forecast24hours: [...]}; a "device" put by a test counts as added.
 */
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VendorApi {
    private static final String NT = "/nt/v4/watch/";
    private static final String JX = "/jingxun/v4/watch/user/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00");

    private VendorApi() {
    }

    static boolean serve(HttpStandIn.Call c) throws Exception {
        String p = c.path;
        if (p.equals("/device/activate") && c.method.equals("POST")) {
            activate(c);
            return true;
        }
        if (c.method.equals("PUT")) {
            JSONObject f = new JSONObject(true);
            f.put("path", p);
            f.put("contentType", c.header("Content-Type"));
            f.put("size", c.body.length);
            f.put("base64", Base64.getEncoder().encodeToString(c.body));
            HttpStandIn.add("file", f);
            HttpStandIn.reply(c, 200, "");
            return true;
        }
        if (!p.startsWith(NT) && !p.startsWith(JX)) {
            return false;
        }
        if (c.header("X-jwtToken").isEmpty() && c.header("X-NT-jwtToken").isEmpty()) {
            HttpStandIn.reply(c, 200, fail(4010, "token missing"));
            return true;
        }
        Matcher m;
        if (p.equals(NT + "device/bleSign")) {
            HttpStandIn.reply(c, 200, c.method.equals("GET") ? challenge(c) : issueK1(c));
        } else if (p.equals(NT + "device/bleKey")) {
            String mac = HttpStandIn.macKey(c.param("mac"));
            HttpStandIn.reply(c, 200, HttpStandIn.map("k1").containsKey(mac) || added(mac) != null ? ok(HttpStandIn.k1For(mac)) : fail(4004, "device unknown"));
        } else if (p.equals(NT + "user/device/add")) {
            HttpStandIn.reply(c, 200, addDevice(c));
        } else if (p.equals(NT + "user/weather/watch")) {
            HttpStandIn.reply(c, 200, weather(c));
        } else if (p.equals(NT + "user/function/list")) {
            HttpStandIn.reply(c, 200, functionList(c));
        } else if ((m = Pattern.compile(NT + "user/(function|sport)/([^/]+)/log/([^/]+)/fusion").matcher(p)).matches()) {
            HttpStandIn.reply(c, 200, periodLog(c, m.group(1), m.group(2), m.group(3)));
        } else if ((m = Pattern.compile(NT + "user/sport/([^/]+)/log/fusion").matcher(p)).matches()) {
            HttpStandIn.reply(c, 200, sportPage(c, m.group(1)));
        } else if ((m = Pattern.compile(NT + "user/sport/log/detail/([^/]+)").matcher(p)).matches()) {
            JSONObject found = null;
            for (JSONObject s : HttpStandIn.held("sport")) {
                found = m.group(1).equals(s.getString("id")) ? s : found;
            }
            HttpStandIn.reply(c, 200, found == null ? fail(4004, "record unknown") : ok(found));
        } else if (p.equals(JX + "activity/statistics/day/fusion")) {
            HttpStandIn.reply(c, 200, activity(c));
        } else if (p.equals(JX + "trainingload/statistics/day") || p.equals(JX + "pai/statistics/day")) {
            HttpStandIn.reply(c, 200, daily(c, p.contains("/pai/")));
        } else {
            return false;
        }
        return true;
    }

    // ---- device ----

    /** The bind challenge: a new R1 for the mac and its signature. */
    private static String challenge(HttpStandIn.Call c) {
        if (c.param("mac").isEmpty()) {
            return fail(4000, "mac missing");
        }
        String r1 = HttpStandIn.newToken(16);
        HttpStandIn.map("r1").put(HttpStandIn.macKey(c.param("mac")), r1);
        JSONObject data = new JSONObject(true);
        data.put("random", r1);
        data.put("sign", HttpStandIn.signFor(c.param("mac"), r1));
        return ok(data);
    }

    /** K1 for a mac whose R1 this server issued (random1) and whose R2 the watch signed (random2, signature). */
    private static String issueK1(HttpStandIn.Call c) {
        String mac = HttpStandIn.macKey(c.param("mac"));
        if (!c.param("random1").equals(HttpStandIn.map("r1").get(mac))) {
            return fail(4001, "random1 not issued for this mac");
        }
        if (c.param("random2").isEmpty() || !c.param("signature").equalsIgnoreCase(HttpStandIn.signFor(mac, c.param("random2")))) {
            return fail(4002, "signature does not match random2");
        }
        HttpStandIn.map("r1").remove(mac);
        HttpStandIn.map("k1").put(mac, HttpStandIn.k1For(mac));
        JSONObject data = new JSONObject(true);
        data.put("k1", HttpStandIn.k1For(mac));
        return ok(data);
    }

    private static String addDevice(HttpStandIn.Call c) {
        JSONObject d = c.json();
        for (String field : new String[]{"deviceId", "mac", "pid", "signature"}) {
            if (d.getString(field) == null || d.getString(field).isEmpty()) {
                return fail(4000, field + " missing");
            }
        }
        String mac = HttpStandIn.macKey(d.getString("mac"));
        if (!HttpStandIn.map("k1").containsKey(mac) && added(mac) == null) {
            return fail(4003, "device not verified");
        }
        d.put("clientId", c.header("X-NT-ClientId"));
        d.put("gmtCreate", System.currentTimeMillis());
        List<String> devices = HttpStandIn.list("device");
        devices.removeIf(s -> HttpStandIn.macKey(JSON.parseObject(s).getString("mac")).equals(mac));
        devices.add(d.toJSONString());
        return ok(d);
    }

    private static JSONObject added(String mac) {
        for (JSONObject d : HttpStandIn.held("device")) {
            if (HttpStandIn.macKey(d.getString("mac")).equals(mac)) {
                return d;
            }
        }
        return null;
    }

    /** The held city nearest to the position, with its days from the request's date on. */
    private static String weather(HttpStandIn.Call c) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(c.param("latitude"));
            lon = Double.parseDouble(c.param("longitude"));
        } catch (NumberFormatException e) {
            return fail(4000, "position missing");
        }
        JSONObject best = null;
        for (JSONObject w : HttpStandIn.held("weather")) {
            if (best == null || distance(w, lat, lon) < distance(best, lat, lon)) {
                best = w;
            }
        }
        if (best == null) {
            return fail(4004, "no weather for this position");
        }
        String day = c.param("dateTime").matches("\\d{4}-\\d{2}-\\d{2}.*") ? c.param("dateTime").substring(0, 10) : "";
        JSONArray days = new JSONArray();
        for (Object o : best.containsKey("weather") ? best.getJSONArray("weather") : new JSONArray()) {
            if (((JSONObject) o).getString("date").compareTo(day) >= 0) {
                days.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("city", best.getJSONObject("city"));
        data.put("weather", days);
        data.put("forecast24hours", best.getJSONArray("forecast24hours"));
        return ok(data);
    }

    private static double distance(JSONObject w, double lat, double lon) {
        return Math.hypot(w.getDoubleValue("latitude") - lat, w.getDoubleValue("longitude") - lon);
    }

    private static void activate(HttpStandIn.Call c) throws Exception {
        JSONObject body;
        try {
            body = c.json();
        } catch (Exception e) {
            HttpStandIn.reply(c, 400, fail(4000, "body is not JSON"));
            return;
        }
        String missing = c.header("auth").isEmpty() ? "auth" : !c.header("timestamp").matches("\\d+") ? "timestamp"
                : body.getString("project_name") == null ? "project_name"
                : body.getString("user_pseudo_id") == null ? "user_pseudo_id"
                : !(body.get("events") instanceof JSONArray) ? "events" : null;
        if (missing != null) {
            HttpStandIn.reply(c, 400, fail(4000, missing + " missing"));
            return;
        }
        body.put("auth", c.header("auth"));
        body.put("timestamp", c.header("timestamp"));
        HttpStandIn.add("activate", body);
        HttpStandIn.reply(c, 200, ok(body.getJSONArray("events").size()));
    }

    // ---- data ----

    /** Raw records with logTime in [start, end], ordered by logTime (orderLog 1: oldest first), paged. */
    private static String functionList(HttpStandIn.Call c) {
        List<JSONObject> rows = between(HttpStandIn.held("function"), "logTime", c.longParam("start", 0),
                c.longParam("end", Long.MAX_VALUE), "");
        rows.sort(Comparator.comparingLong(r -> r.getLongValue("logTime")));
        if (!c.param("orderLog").equals("1")) {
            Collections.reverse(rows);
        }
        return ok(page(rows, (int) c.longParam("currentPage", 1), (int) c.longParam("pageSize", 10)));
    }

    /** Records of one function or sport type in the day/week/month/year holding date. */
    private static String periodLog(HttpStandIn.Call c, String kind, String id, String condition) {
        LocalDate from;
        try {
            String d = c.param("date");
            from = LocalDate.parse(d.length() == 4 ? d + "-01-01" : d.length() == 7 ? d + "-01" : d.substring(0, 10));
        } catch (Exception e) {
            return fail(4000, "date invalid");
        }
        LocalDate to;
        switch (condition) {
            case "days": to = from.plusDays(1); break;
            case "weeks": from = from.with(DayOfWeek.MONDAY); to = from.plusWeeks(1); break;
            case "months": from = from.withDayOfMonth(1); to = from.plusMonths(1); break;
            case "years": from = from.withDayOfYear(1); to = from.plusYears(1); break;
            default: return fail(4000, "condition invalid");
        }
        String field = kind.equals("sport") ? "sportType" : "functionId";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : between(HttpStandIn.held(kind), kind.equals("sport") ? "startTime" : "logTime",
                millis(from), millis(to) - 1, "")) {
            if (id.equals(r.getString(field))) {
                rows.add(r);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put(field, id);
        data.put("condition", condition);
        data.put("date", c.param("date"));
        data.put("total", sums(rows));
        data.put("list", rows);
        return ok(data);
    }

    /** Sport records of a type, newest first, paged, grouped by day with each day's totals. */
    private static String sportPage(HttpStandIn.Call c, String sportType) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : HttpStandIn.held("sport")) {
            if (sportType.equals(r.getString("sportType"))) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("startTime")).reversed());
        int pageNum = (int) c.longParam("pageNum", 1);
        int pageSize = (int) c.longParam("pageSize", 10);
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (Object r : page(rows, pageNum, pageSize).getJSONArray("list")) {
            days.computeIfAbsent(day(((JSONObject) r).getLongValue("startTime")), k -> new JSONArray()).add(r);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : days.entrySet()) {
            List<JSONObject> sameDay = new ArrayList<>();
            rows.forEach(r -> {
                if (day(r.getLongValue("startTime")).equals(e.getKey())) {
                    sameDay.add(r);
                }
            });
            JSONObject item = new JSONObject(true);
            item.put("date", e.getKey());
            item.put("total", sums(sameDay));
            item.put("data", e.getValue());
            list.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("pageNum", pageNum);
        data.put("pageSize", pageSize);
        data.put("total", rows.size());
        data.put("pages", (rows.size() + pageSize - 1) / Math.max(pageSize, 1));
        return ok(data);
    }

    /** Step activity in [startTime, endTime]: per hour for dateType 1 (a day), else per day, with totals. */
    private static String activity(HttpStandIn.Call c) {
        List<JSONObject> rows = between(HttpStandIn.held("activity"), "logTime", c.longParam("startTime", 0),
                c.longParam("endTime", Long.MAX_VALUE), c.param("devId"));
        String[] fields = {"steps", "distance", "calories", "trainingTime", "standCount"};
        Map<String, List<JSONObject>> buckets = bucket(rows, c.param("dateType").equals("1") ? HOUR : DAY);
        JSONArray countStep = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : buckets.entrySet()) {
            JSONObject b = sums(e.getValue(), fields);
            b.put("logTime", e.getKey());
            countStep.add(b);
        }
        JSONObject data = new JSONObject(true);
        data.put("functionId", rows.isEmpty() ? 0 : rows.get(0).getIntValue("functionId"));
        data.put("countStep", countStep);
        data.put("total", sums(rows, fields));
        return ok(data);
    }

    /** Training load (summed per day) or PAI (the day's last value) in [startTime, endTime], per day. */
    private static String daily(HttpStandIn.Call c, boolean pai) {
        List<JSONObject> rows = between(HttpStandIn.held(pai ? "pai" : "trainingLoad"), "logTime",
                c.longParam("startTime", 0), c.longParam("endTime", Long.MAX_VALUE), c.param("deviceId"));
        JSONArray days = new JSONArray();
        long total = 0;
        for (Map.Entry<String, List<JSONObject>> e : bucket(rows, DAY).entrySet()) {
            JSONObject d;
            if (pai) {
                d = (JSONObject) e.getValue().get(e.getValue().size() - 1).clone();
                d.keySet().removeAll(List.of("id", "deviceId", "functionId"));
                total += d.getLongValue("val");
            } else {
                d = sums(e.getValue(), "trainingLoad");
                total += d.getLongValue("trainingLoad");
            }
            d.put("logTime", e.getKey());
            days.add(d);
        }
        JSONObject sum = new JSONObject();
        sum.put(pai ? "val" : "trainingLoadRunningTotal", total);
        JSONObject data = new JSONObject(true);
        data.put("functionId", rows.isEmpty() ? 0 : rows.get(0).getIntValue("functionId"));
        data.put(pai ? "pai" : "motionMode", days);
        data.put("total", sum);
        return ok(data);
    }

    // ---- helpers ----

    private static List<JSONObject> between(List<JSONObject> rows, String time, long from, long to, String deviceId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            long t = r.getLongValue(time);
            if (t >= from && t <= to && (deviceId.isEmpty() || deviceId.equals(r.getString("deviceId")))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong(r -> r.getLongValue(time)));
        return out;
    }

    private static Map<String, List<JSONObject>> bucket(List<JSONObject> rows, DateTimeFormatter f) {
        Map<String, List<JSONObject>> out = new LinkedHashMap<>();
        for (JSONObject r : rows) {
            String k = f.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(r.getLongValue("logTime")), ZoneId.systemDefault()));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(r);
        }
        return out;
    }

    /** Sums of the given fields, or of every numeric field but ids and times, plus count. */
    private static JSONObject sums(List<JSONObject> rows, String... fields) {
        JSONObject out = new JSONObject(true);
        for (JSONObject r : rows) {
            for (String k : fields.length > 0 ? List.of(fields) : r.keySet()) {
                Object v = r.get(k);
                if ((v instanceof Number || v == null) && !List.of("id", "startTime", "logTime", "sportType", "functionId").contains(k)) {
                    Number n = v == null ? 0 : (Number) v;
                    Number have = (Number) out.getOrDefault(k, 0);
                    out.put(k, n instanceof Long || n instanceof Integer ? (Number) (have.longValue() + n.longValue())
                            : (Number) (have.doubleValue() + n.doubleValue()));
                }
            }
        }
        if (fields.length == 0) {
            out.put("count", rows.size());
        }
        return out;
    }

    private static JSONObject page(List<JSONObject> rows, int pageNum, int pageSize) {
        int size = Math.max(pageSize, 1);
        int pages = (rows.size() + size - 1) / size;
        int from = Math.min(rows.size(), (Math.max(pageNum, 1) - 1) * size);
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)))));
        data.put("pageNum", pageNum);
        data.put("pageSize", pageSize);
        data.put("total", rows.size());
        data.put("pages", pages);
        data.put("hasNextPage", pageNum < pages);
        data.put("nextPage", pageNum < pages ? pageNum + 1 : 0);
        return data;
    }

    private static String day(long millis) {
        return DAY.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    private static long millis(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 2000);
        o.put("msg", "success");
        o.put("isSuccess", true);
        o.put("data", data);
        return o.toJSONString();
    }

    private static String fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("isSuccess", false);
        return o.toJSONString();
    }
}

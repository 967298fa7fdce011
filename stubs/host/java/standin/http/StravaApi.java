/*
 * Stand-in for the Strava endpoints the app calls (part of HttpStandIn; reached as https://www.strava.com
 * through the hosts file): authorize (as the browser would open it), token exchange and refresh,
 * deauthorize, activities and uploads. It issues codes and tokens, keeps the grants, and checks the Bearer
 * token of every upload.
 * Held kinds: "stravaActivity" = activities created, "stravaUpload" = files uploaded (name, sport_type,
 * data_type, file name, size, text).
 * Token lifetime: expires_in, 21600 s unless a test sets put("stravaConfig", "{\"expiresIn\":N}").
 */
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

final class StravaApi {
    private StravaApi() {
    }

    static boolean serve(HttpStandIn.Call c) throws Exception {
        String p = c.path;
        if (p.equals("/oauth/authorize") && c.method.equals("GET")) {
            authorize(c);
        } else if (p.equals("/api/v3/oauth/token") && c.method.equals("POST")) {
            token(c);
        } else if (p.equals("/oauth/deauthorize") && c.method.equals("POST")) {
            deauthorize(c);
        } else if (p.equals("/api/v3/activities") && c.method.equals("POST")) {
            activity(c);
        } else if (p.equals("/api/v3/uploads") && c.method.equals("POST")) {
            upload(c);
        } else {
            return false;
        }
        return true;
    }

    /** The user approves at once: redirect to redirect_uri with a new code. */
    private static void authorize(HttpStandIn.Call c) throws Exception {
        if (c.param("client_id").isEmpty() || c.param("redirect_uri").isEmpty()
                || !c.param("response_type").equals("code")) {
            HttpStandIn.reply(c, 400, error("Bad Request", "authorize", "invalid"));
            return;
        }
        // Strava first shows the athlete a consent page and issues the code only after approval.
        // This stub issues it on the GET itself, with no page.
        String code = HttpStandIn.newToken(20);
        HttpStandIn.map("code").put(code, c.param("client_id") + " " + c.param("scope"));
        String uri = c.param("redirect_uri");
        // Strava's OAuth redirect gives back the state the caller sent. Here state is always
        // empty, whatever the request held.
        c.exchange.getResponseHeaders().set("Location", uri + (uri.contains("?") ? "&" : "?")
                + "state=&code=" + code + "&scope=" + c.param("scope"));
        HttpStandIn.reply(c, 302, "");
    }

    /** grant_type authorization_code (a code issued by authorize, used once) or refresh_token. */
    private static void token(HttpStandIn.Call c) throws Exception {
        String clientId = c.param("client_id");
        if (clientId.isEmpty() || c.param("client_secret").isEmpty()) {
            HttpStandIn.reply(c, 401, error("Authorization Error", "application", "invalid"));
            return;
        }
        Map<String, String> refresh = HttpStandIn.map("refresh");
        String grant;
        if (c.param("grant_type").equals("authorization_code")) {
            String issued = HttpStandIn.map("code").remove(c.param("code"));
            if (issued == null || !issued.startsWith(clientId + " ")) {
                HttpStandIn.reply(c, 400, error("Bad Request", "code", "invalid"));
                return;
            }
            grant = clientId + " " + HttpStandIn.newToken(4);
        } else if (c.param("grant_type").equals("refresh_token")) {
            grant = refresh.remove(c.param("refresh_token"));
            if (grant == null || !grant.startsWith(clientId + " ")) {
                HttpStandIn.reply(c, 400, error("Bad Request", "refresh_token", "invalid"));
                return;
            }
        } else {
            HttpStandIn.reply(c, 400, error("Bad Request", "grant_type", "invalid"));
            return;
        }
        long expiresIn = 21600;
        for (JSONObject config : HttpStandIn.held("stravaConfig")) {
            expiresIn = config.getLongValue("expiresIn");
        }
        long expiresAt = System.currentTimeMillis() / 1000 + expiresIn;
        String access = HttpStandIn.newToken(20);
        String next = HttpStandIn.newToken(20);
        HttpStandIn.map("access").put(access, grant);
        HttpStandIn.map("expires").put(access, String.valueOf(expiresAt));
        refresh.put(next, grant);
        // For grant_type authorization_code, Strava's token response also carries a summary
        // athlete object. This stub sends only the token fields, for both grant types.
        JSONObject out = new JSONObject(true);
        out.put("token_type", "Bearer");
        out.put("expires_at", expiresAt);
        out.put("expires_in", expiresIn);
        out.put("refresh_token", next);
        out.put("access_token", access);
        HttpStandIn.reply(c, 200, out.toJSONString());
    }

    /** Revokes the grant of the access token: its access and refresh tokens stop working. */
    private static void deauthorize(HttpStandIn.Call c) throws Exception {
        String access = c.param("access_token");
        String grant = HttpStandIn.map("access").remove(access);
        if (grant == null) {
            HttpStandIn.reply(c, 401, error("Authorization Error", "access_token", "invalid"));
            return;
        }
        HttpStandIn.map("access").values().remove(grant);
        HttpStandIn.map("refresh").values().remove(grant);
        JSONObject out = new JSONObject();
        out.put("access_token", access);
        HttpStandIn.reply(c, 200, out.toJSONString());
    }

    /** The grant of a valid, unexpired Bearer token, or null after replying 401. */
    private static String bearer(HttpStandIn.Call c) throws Exception {
        String auth = c.header("Authorization");
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        String grant = HttpStandIn.map("access").get(token);
        String expires = HttpStandIn.map("expires").get(token);
        if (grant == null || Long.parseLong(expires) <= System.currentTimeMillis() / 1000) {
            HttpStandIn.reply(c, 401, error("Authorization Error", "access_token", "invalid"));
            return null;
        }
        return grant;
    }

    /** Manual activity: name, sport_type (or type), start_date_local and elapsed_time are required. */
    private static void activity(HttpStandIn.Call c) throws Exception {
        String grant = bearer(c);
        if (grant == null) {
            return;
        }
        String sport = given(c, "sport_type").isEmpty() ? given(c, "type") : given(c, "sport_type");
        for (String field : new String[]{"name", "start_date_local", "elapsed_time"}) {
            if (given(c, field).isEmpty()) {
                HttpStandIn.reply(c, 400, error("Bad Request", field, "missing"));
                return;
            }
        }
        if (sport.isEmpty() || !isDate(c.param("start_date_local"))) {
            HttpStandIn.reply(c, 400, error("Bad Request", sport.isEmpty() ? "sport_type" : "start_date_local", "invalid"));
            return;
        }
        JSONObject a = new JSONObject(true);
        a.put("id", HttpStandIn.nextId());
        // Strava gives athlete as an object holding the athlete's id. Here it is the grant string:
        // the client id, a space and a short random suffix.
        a.put("athlete", grant);
        a.put("name", c.param("name"));
        a.put("sport_type", sport);
        a.put("type", given(c, "type").isEmpty() ? sport : c.param("type"));
        a.put("start_date_local", c.param("start_date_local"));
        a.put("elapsed_time", c.longParam("elapsed_time", 0));
        a.put("distance", number(c.param("distance")));
        a.put("calories", number(c.param("calories")));
        a.put("description", c.param("description"));
        a.put("workout_type", c.param("workout_type"));
        a.put("manual", true);
        HttpStandIn.add("stravaActivity", a);
        HttpStandIn.reply(c, 201, a.toJSONString());
    }

    /** File upload (multipart "file"), data_type gpx/tcx/fit; a gpx file must hold a gpx document. */
    private static void upload(HttpStandIn.Call c) throws Exception {
        String grant = bearer(c);
        if (grant == null) {
            return;
        }
        Object[] file = HttpStandIn.multipart(c).get("file");
        String type = c.param("data_type");
        String text = file == null ? "" : new String((byte[]) file[1], StandardCharsets.UTF_8);
        if (file == null || !List.of("gpx", "gpx.gz", "tcx", "tcx.gz", "fit", "fit.gz").contains(type)) {
            HttpStandIn.reply(c, 400, error("Bad Request", file == null ? "file" : "data_type", "invalid"));
            return;
        }
        long id = HttpStandIn.nextId();
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("id_str", String.valueOf(id));
        u.put("external_id", file[0]);
        // Strava parses every uploaded file and reports its errors through the upload status. This
        // stub checks only gpx files, and only for the text "<gpx", so a broken tcx or fit file is
        // accepted as still processing.
        boolean bad = type.equals("gpx") && !text.contains("<gpx");
        u.put("error", bad ? file[0] + " is not a gpx file" : null);
        u.put("status", bad ? "There was an error processing your activity." : "Your activity is still being processed.");
        u.put("activity_id", null);
        JSONObject kept = (JSONObject) u.clone();
        kept.put("athlete", grant);
        kept.put("name", c.param("name"));
        kept.put("description", c.param("description"));
        kept.put("sport_type", c.param("sport_type"));
        kept.put("data_type", type);
        kept.put("size", ((byte[]) file[1]).length);
        kept.put("text", text);
        HttpStandIn.add("stravaUpload", kept);
        HttpStandIn.reply(c, 201, JSON.toJSONString(u, SerializerFeature.WriteMapNullValue));
    }

    /** A parameter's value; the literal "null" (what the app sends for a missing value) counts as absent. */
    private static String given(HttpStandIn.Call c, String name) {
        String v = c.param(name).trim();
        return v.equals("null") ? "" : v;
    }

    private static boolean isDate(String s) {
        try {
            LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String error(String message, String field, String code) {
        return "{\"message\":\"" + message + "\",\"errors\":[{\"resource\":\"Application\",\"field\":\""
                + field + "\",\"code\":\"" + code + "\"}]}";
    }
}

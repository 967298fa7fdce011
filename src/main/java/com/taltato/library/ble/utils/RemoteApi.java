/*
 * Sends the app's HTTP calls with OkHttp: device registration, key and user lookups, weather and
 * config queries, Strava token handling and uploads, and an image PUT. Each API method builds a
 * URL from ApiUrls plus either a query string from buildGetUrl or a request body. It attaches its
 * headers through a per-call interceptor and hands the request to one of four transport methods:
 * getRequest, postRequest, postForm or postExpectCreated. Each transport builds a fresh client
 * with fixed timeouts, enqueues the call, and reports back through FailSuccessCallback on OkHttp's
 * worker threads. Strava methods share token state through SpHelper under AccessToken,
 * RefreshToken and ExpiresTime, and both upload methods call checkTokenExpiry once their call
 * finishes.
 */
package com.taltato.library.ble.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ble.callback.FailSuccessCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.StravaBean;
import com.taltato.library.ble.manager.DeviceSdkManager;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.SportNameMap;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds no per-request state, so one shared instance serves every caller. Each request method
 * creates its own OkHttpClient, so clients, connection pools and interceptors are not reused
 * between calls.
 */
public class RemoteApi {

    /**
     * Log tag used by every method, including the static uploadImage.
     */
    private static String TAG = "o";

    /**
     * Private so that instances come only from getInstance.
     */
    private RemoteApi() {

    }

    /**
     * Returns the single instance held by SingletonHolder, created on the first call.
     */
    public static RemoteApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE exactly once, the first time
     * getInstance touches this class, even when several threads call it at the same moment.
     */
    private static class SingletonHolder {
        public final static RemoteApi INSTANCE = new RemoteApi();
    }

    /**
     * Registers a device by POSTing a JSON body built from the arguments. onSuccess receives the
     * whole response body only when its JSON "code" is 2000. onFail receives one of three things:
     * "RequestFailed" for a transport error, the HTTP status as text for a status other than 200,
     * or the body's code value as text.
     */
    public void addDevice(String deviceId,String placeId,String phoneType,String phoneSdk,String pid,
                          String type,String mac,
                          String nickName,
                          String color,String signature,final RequestHeader header, final FailSuccessCallback callback) {
        // The body carries the caller's values under the server's field names, for example
        // phoneType under "phoneModel". swVersion is always the fixed text "1.0".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("placeId", placeId);
        jsonObject.put("phoneModel", phoneType);
        jsonObject.put("phoneSystem", phoneSdk);
        jsonObject.put("swVersion", "1.0");
        jsonObject.put("pid", pid);
        jsonObject.put("type", type);
        jsonObject.put("mac", mac);
        jsonObject.put("nickname", nickName);
        jsonObject.put("color", color);
        jsonObject.put("signature", signature);

        LogUtils.debug(TAG,"添加设备 参数1："+jsonObject.toString());
        LogUtils.debug(TAG,"添加设备 参数2："+header.toString());

        // postRequest sends jsonObject only when header.getContentType() is not exactly
        // "application/x-www-form-urlencoded", because the form body passed here is null.
        RemoteApi.getInstance().postRequest(ApiUrls.getInstance().getDeviceAddUrl(),header, new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // The client is built fresh for this one call and the interceptor is an
                // application interceptor, so it runs once per call and each call gets a new
                // random X-NT-RequestId. addHeader appends rather than replaces. Of the wrappers
                // here, only addDevice also sends X-NT-ClientId.
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", header.getContentType())
                        .addHeader("X-NT-RequestId", UUID.randomUUID().toString())
                        .addHeader("X-NT-KeyId", header.getXNTKeyId())
                        .addHeader("X-jwtToken", header.getXJwtToken())
                        .addHeader("X-NT-jwtToken", header.getXNTJwtToken())
                        .addHeader("X-NT-ClientId", header.getXNTClientId())
                        .build();

                // Logs the generated request id so a server-side record can be matched to this
                // attempt.
                LogUtils.debug(TAG,"添加设备 参数3:"+request.header("X-NT-RequestId"));

                return chain.proceed(request);
            }
        }, jsonObject, null, new FailSuccessCallback() {
            @Override
            public void onFail(String code) {
                Log.d(TAG, "获取失败：" + code);
                callback.onFail(code);
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "添加设备 获取成功：" + result);
                // The HTTP layer has already checked for status 200. This second check reads the
                // server's own "code" field, and only 2000 counts as success. For example
                // {"code":2000,...} is passed on whole, while a code of 4001 reaches onFail as
                // "4001".
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                int ret = jsonObject.getInteger("code");
                if (ret == 2000) {
                    callback.onSuccess(result);
                } else {
                    Log.d(TAG, "获取失败：" + ret);
                    callback.onFail("" + ret);
                }
            }
        });
    }

    /**
     * 获取k1接口
     */
    public void fetchK1(String mac, String randomNumberK, String randomNumberK1, String sign, String appVersionCode, final RequestHeader header, final FailSuccessCallback callback) {

        // Sends the two random values, the signature and the app version as a form. Every value
        // must be non-null, since FormBody.Builder.add needs real strings.
        RequestBody formBody = new FormBody.Builder()
                .add("mac", mac)
                .add("random1", randomNumberK)
                .add("random2", randomNumberK1)
                .add("signature", sign)
                .add("appVersion", appVersionCode)
                .build();

        // jsonObject is null here, so the caller's header must report exactly
        // "application/x-www-form-urlencoded". Only then does postRequest pick formBody instead of
        // serialising the null JSON object.
        RemoteApi.getInstance().postRequest(ApiUrls.getInstance().getBleSignUrl(),header, new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // Same headers as addDevice apart from X-NT-ClientId, with a new request id on
                // each call.
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", header.getContentType())
                        .addHeader("X-NT-RequestId", UUID.randomUUID().toString())
                        .addHeader("X-NT-KeyId", header.getXNTKeyId())
                        .addHeader("X-jwtToken", header.getXJwtToken())
                        .addHeader("X-NT-jwtToken", header.getXNTJwtToken())
                        .build();

                return chain.proceed(request);
            }
        }, null, formBody, new FailSuccessCallback() {
            @Override
            public void onFail(String code) {
                Log.d(TAG, "获取失败：" + code);
                callback.onFail(code);
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "获取成功k1s");
                // Unwraps the envelope and hands back only the k1 string, not the whole body. For
                // example {"code":2000,"data":{"k1":"abc"}} gives onSuccess("abc"). A non-2000
                // code reaches onFail as its number in text.
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                int ret = jsonObject.getInteger("code");
                if (ret == 2000) {
                    // "data" is read as a string and parsed again, so it works whether the server
                    // sends data as a nested object or as a JSON-encoded string.
                    jsonObject = (JSONObject) JSON.parse(jsonObject.getString("data"));
                    Log.d(TAG, "获取成功k1");
                    callback.onSuccess(jsonObject.getString("k1"));
                } else {
                    callback.onFail("" + ret);
                }
            }
        });
    }

    /**
     * GET with the map turned into a query string by buildGetUrl, which percent-encodes values but
     * not keys. The map is a raw HashMap, so its entries are treated as String pairs without a
     * check.
     */
    public void queryDeviceList(HashMap headers, final RequestHeader header,final FailSuccessCallback callback) {
        RemoteApi.getInstance().getRequest(RemoteApi.getInstance().buildGetUrl(ApiUrls.getInstance().getBleSignUrlAlt(),headers), new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request newRequest  = chain.request().newBuilder()
                        .addHeader("Content-Type", header.getContentType())
                        .addHeader("X-NT-RequestId", UUID.randomUUID().toString())
                        .addHeader("X-NT-KeyId", header.getXNTKeyId())
                        .addHeader("X-jwtToken", header.getXJwtToken())
                        .addHeader("X-NT-jwtToken", header.getXNTJwtToken())
                        .build();
                return chain.proceed(newRequest);
            }
        }, new FailSuccessCallback() {
            @Override
            public void onFail(String code) {
                Log.d(TAG, "获取失败：" + code);
                callback.onFail(code);
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "获取成功：" + result);
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                int ret = jsonObject.getInteger("code");
                // Unlike the other wrappers, a non-2000 code passes the whole response body to
                // onFail rather than just the code. Callers therefore get JSON text here instead
                // of a number.
                if (ret == 2000) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(result);
                }
            }
        });
    }

    /**
     * Same flow as queryDeviceList against the key URL, except that a non-2000 code reaches onFail
     * as the code alone.
     */
    public void queryUserInfo(HashMap headers, final RequestHeader header, FailSuccessCallback callback) {
        RemoteApi.getInstance().getRequest(RemoteApi.getInstance().buildGetUrl(ApiUrls.getInstance().getBleKeyUrl(), headers), new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request newRequest  = chain.request().newBuilder()
                        .addHeader("Content-Type", header.getContentType())
                        .addHeader("X-NT-RequestId", UUID.randomUUID().toString())
                        .addHeader("X-NT-KeyId", header.getXNTKeyId())
                        .addHeader("X-jwtToken", header.getXJwtToken())
                        .addHeader("X-NT-jwtToken", header.getXNTJwtToken())
                        .build();
                return chain.proceed(newRequest);
            }
        }, new FailSuccessCallback() {
            @Override
            public void onFail(String code) {
                Log.d(TAG, "获取失败：" + code);
                callback.onFail(code);
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "获取成功：" + result);
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                int ret = jsonObject.getInteger("code");
                if (ret == 2000) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail("" + ret);
                }
            }
        });
    }

    /**
     * Weather GET. The URL depends on the Context passed to ApiUrls, and the params become the
     * query string.
     */
    public void getWeather(Context context, HashMap params, final RequestHeader header, final FailSuccessCallback callback) {
        RemoteApi.getInstance().getRequest(RemoteApi.getInstance().buildGetUrl(ApiUrls.getInstance().getWeatherUrl(context), params), new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // Content-Type is fixed to "application/json" here instead of being taken from
                // header. The other headers still come from header.
                Request newRequest  = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("X-NT-RequestId", UUID.randomUUID().toString())
                        .addHeader("X-NT-KeyId", header.getXNTKeyId())
                        .addHeader("X-jwtToken", header.getXJwtToken())
                        .addHeader("X-NT-jwtToken", header.getXNTJwtToken())
                        .build();
                return chain.proceed(newRequest);
            }
        }, new FailSuccessCallback() {
            @Override
            public void onFail(String code) {
                LogUtils.error(TAG, "天气获取失败：" + code);
                callback.onFail(code);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug(TAG, "天气获取成功：" + result);
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                int ret = jsonObject.getInteger("code");
                if (ret == 2000) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail("" + ret);
                }
            }
        });
    }

    /**
     * Shared GET transport: builds a one-off client around the caller's interceptor, with connect
     * 10 s, read 20 s, write 10 s and an overall call limit of 15 s. Because callTimeout bounds
     * the whole call, a slow body is cut off at 15 s even though the read limit alone would allow
     * 20 s.
     */
    public void getRequest(String url, Interceptor interceptor, final FailSuccessCallback callback) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .callTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();


        final Request request = new Request.Builder()
                .url(url)
                .build();

        Log.d(TAG, "get Url:" + url);

        // enqueue returns at once. Both callbacks below run later on OkHttp's dispatcher threads,
        // so FailSuccessCallback implementations must not touch UI directly.
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //Callback在非UI线程
                LogUtils.error(TAG, "GetRequest Failed");
                // Transport errors (DNS, connect, timeout, cancel) all collapse to the one text
                // "RequestFailed", so the cause is not passed on.
                callback.onFail("RequestFailed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body is read in full before the status is checked. Only the status code
                // reaches onFail, or a body that cannot be read, which fails as the call would.
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LogUtils.debug(TAG, "response:" + code + "," + result);
                // Only exactly 200 counts as success. Any other status, including other 2xx values
                // such as 201 or 204, goes to onFail as its number, for example "404".
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail("" + code);
                }
            }
        });
    }

    /**
     * GET for configuration data. It performs no "code" check, so any 200 response body, whatever
     * its JSON says, reaches onSuccess unchanged.
     */
    public void getConfigData(HashMap headers, final RequestHeader header, final FailSuccessCallback callback) {
        RemoteApi.getInstance().getRequest(RemoteApi.getInstance().buildGetUrl(ApiUrls.getInstance().getDeviceUserCheckUrl(), headers), new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request newRequest  = chain.request().newBuilder()
                        .addHeader("Content-Type", header.getContentType())
                        .addHeader("X-NT-RequestId", UUID.randomUUID().toString())
                        .addHeader("X-NT-KeyId", header.getXNTKeyId())
                        .addHeader("X-jwtToken", header.getXJwtToken())
                        .addHeader("X-NT-jwtToken", header.getXNTJwtToken())
                        .build();

                return chain.proceed(newRequest);
            }
        }, new FailSuccessCallback() {
            @Override
            public void onFail(String code) {
                Log.d(TAG, "获取失败：" + code);
                callback.onFail(code);
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "获取成功：" + result);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Shared POST transport for the device API. It picks the body from the content type in header:
     * the prebuilt requestBody when that type is "application/x-www-form-urlencoded", otherwise
     * jsonObject serialised as UTF-8 JSON. The matching argument must be non-null.
     */
    public void postRequest(String url, final RequestHeader header,final Interceptor interceptor, JSONObject jsonObject,RequestBody requestBody, final FailSuccessCallback callback) {

        Log.d(TAG, "post Url:" + url);
        // A new thread builds the client and request. The network work itself still happens on
        // OkHttp's dispatcher after enqueue, so this thread ends almost at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .callTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS).build();

                RequestBody requestBody1;
                // The comparison is exact and case-sensitive. A value such as
                // "application/x-www-form-urlencoded; charset=UTF-8" falls into the JSON branch.
                if (header.getContentType().equals("application/x-www-form-urlencoded")){
                    requestBody1 = requestBody;
                }else {
                    // formattedString exists only for the log line. It removes every backslash and
                    // unquotes arrays, so {"a":"[1]"} is logged as {"a":[1]}. The body actually
                    // sent is the unaltered jsonObject.toString().
                    String originalString = jsonObject.toString();
                    originalString = originalString.replaceAll("\\\\", "");
                    originalString = originalString.replace("\"[","[");
                    originalString = originalString.replace("]\"","]");
                    String formattedString  = originalString;

                    LogUtils.error(TAG,"jsonObject.toString()："+formattedString);

                    // The charset parameter makes OkHttp encode the string as UTF-8 and send that
                    // exact media type as the body's Content-Type.
                    requestBody1 = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json;charset=UTF-8"));
                }

                final Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody1)
                        .build();

                final Call mcall = mOkHttpClient.newCall(request);
                mcall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //Callback在非UI线程
                        LogUtils.error(TAG, "Post Failed");
                        callback.onFail("RequestFailed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        String result;
                        try {
                            // The body must be read before the status decides the outcome.
                            // string() consumes and closes it, and a read error is routed through
                            // onFailure so callers see "RequestFailed" as for any transport error.
                            result = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        LogUtils.debug(TAG, "post CODE:" + code);
                        // As in getRequest, only 200 succeeds. Device-level "code" checks happen
                        // in each caller's own callback.
                        if (code == 200) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail("" + code);
                        }
                    }

                });
            }
        }).start();

    }

    //********************************************************** STRAVA **************************************************************

    public void refreshStravaToken(Context context) {
        // Exchanges the stored refresh token for new tokens. It does nothing when SpHelper holds
        // no "RefreshToken". The try only covers the synchronous set-up: the callbacks run later
        // on another thread, so exceptions thrown there are not caught here.
        try {
            final String codeResult = SpHelper.getInstance().getString2(context, "RefreshToken");
            if (!TextUtils.isEmpty(codeResult)) {
                // The stored value is passed through readKeyValue before it is placed in the URL.
                // The token therefore travels in the URL built by ApiUrls, and the POST body is an
                // empty form.
                final String refreshCode = DeviceSdkManager.getInstance(context).readKeyValue(codeResult);

                FormBody formBody = new FormBody.Builder()
                        .build();

                // The interceptor rebuilds the request without changes, so no auth headers are
                // added. The URL alone identifies the token.
                RemoteApi.getInstance().postForm(ApiUrls.getInstance().getStravaRefreshUrl(refreshCode), new Interceptor() {
                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request request = chain.request().newBuilder().build();
                        return chain.proceed(request);
                    }
                }, formBody, new FailSuccessCallback() {
                    @Override
                    public void onFail(String code) {
                        // Failure is only logged. Stored tokens stay as they were, and no caller
                        // is told.
                        Log.d(TAG, "refreshStravaToken 获取Strava刷新Token 失败：" + code);

                    }

                    @Override
                    public void onSuccess(String codeResult) {
                        Log.d(TAG, "refreshStravaToken 获取Strava刷新Token 成功");
                        JSONObject jsonObject = (JSONObject) JSON.parse(codeResult);
                        String access_token = jsonObject.getString("access_token");
                        String refresh_token = jsonObject.getString("refresh_token");
                        long lExpiresTime = jsonObject.getLongValue("expires_in");
                        // Stores the absolute expiry in epoch seconds: now divided by 1000 plus
                        // expires_in. For example, at 1000 s with expires_in 21600 the stored
                        // value is 22600. checkTokenExpiry compares against this same seconds
                        // scale.
                        long currentTime_expires = (System.currentTimeMillis() / 1000) + lExpiresTime;
                        Log.d(TAG, "refreshStravaToken expires_in:" + lExpiresTime + " currentTime_expires:" + currentTime_expires);


                        // Nothing is saved unless the response has a non-empty access_token. Each
                        // token passes through readPref before it is stored, so SpHelper holds the
                        // converted values, which readKeyValue is applied to on the next read.
                        if (!TextUtils.isEmpty(access_token)) {
                            String resultAccessToken = DeviceSdkManager.getInstance(context).readPref(access_token);
                            String resultRefreshToken = DeviceSdkManager.getInstance(context).readPref(refresh_token);

                            Log.d(TAG, "refreshStravaToken save tokens");
                            SpHelper.getInstance().putString(context, "AccessToken", resultAccessToken);
                            SpHelper.getInstance().putString(context, "RefreshToken", resultRefreshToken);
                            SpHelper.getInstance().putLong(context, "ExpiresTime", currentTime_expires);

                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "refreshStravaToken ERROR:" + e.getMessage());
        }

    }

    /**
     * Revokes the Strava grant using the stored access token in the deauthorize URL. It does
     * nothing when no "AccessToken" is stored.
     */
    public void revokeStravaAuthorization(Context context) {
        try {
            final String codeResult = SpHelper.getInstance().getString2(context, "AccessToken");
            if (!TextUtils.isEmpty(codeResult)) {
                final String refreshCode = DeviceSdkManager.getInstance(context).readKeyValue(codeResult);

                FormBody formBody = new FormBody.Builder()
                        .build();

                RemoteApi.getInstance().postForm(ApiUrls.getInstance().getStravaDeauthorizeUrl(refreshCode),new Interceptor(){
                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request request = chain.request().newBuilder().build();
                        return chain.proceed(request);
                    }
                }, formBody, new FailSuccessCallback() {
                    @Override
                    public void onFail(String code) {
                        Log.d(TAG, "revokeStravaCode 撤销Strava授权 失败" + code);

                    }

                    @Override
                    public void onSuccess(String codeResult) {
                        Log.d(TAG, "revokeStravaCode 撤销Strava授权 成功 1111");
                        JSONObject jsonObject = (JSONObject) JSON.parse(codeResult);
                        String access_token = jsonObject.getString("access_token");

                        // All three stored Strava keys are removed together, but only when the
                        // response body carries a non-empty access_token. Any other 200 body
                        // leaves them in place.
                        if (!TextUtils.isEmpty(access_token)) {
                            Log.d(TAG, "revokeStravaCode 撤销Strava授权 成功 2222");
                            SpHelper.getInstance().remove(context, "AccessToken");
                            SpHelper.getInstance().remove(context, "RefreshToken");
                            SpHelper.getInstance().remove(context, "ExpiresTime");
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "revokeStravaCode ERROR:" + e.getMessage());
        }

    }

    /**
     * First token exchange: turns the stored "StravaCode" into access and refresh tokens. It runs
     * only when a code is stored and its converted form is not the text "null", in any letter
     * case.
     */
    public void syncStravaAccessToken(Context context) {
        try {
            final String codeResult = SpHelper.getInstance().getString2(context, "StravaCode");
            if (!TextUtils.isEmpty(codeResult)) {
                final String resultCode = DeviceSdkManager.getInstance(context).readKeyValue(codeResult);
                Log.d(TAG, "getStravaAccessToken: resultCode:" + resultCode);

                // If readKeyValue returns null, the equalsIgnoreCase call throws. The outer catch
                // logs it and no request is sent.
                if (!TextUtils.isEmpty(codeResult) && !resultCode.equalsIgnoreCase("null")) {
                    Log.d(TAG, "getStravaAccessToken: resultCode 22:" + resultCode);
                    FormBody formBody = new FormBody.Builder()
                            .build();


                    RemoteApi.getInstance().postForm(ApiUrls.getInstance().getStravaTokenUrl(resultCode),new Interceptor(){

                        @NonNull
                        @Override
                        public Response intercept(@NonNull Chain chain) throws IOException {
                            Request request = chain.request().newBuilder().build();
                            return chain.proceed(request);
                        }
                    }, formBody, new FailSuccessCallback() {

                        @Override
                        public void onFail(String code) {
                            Log.d(TAG, "getStravaAccessToken 获取Strava访问Token 失败：" + code);

                        }

                        @Override
                        public void onSuccess(String codeResult) {
                            // This inner try is needed because the callback runs on OkHttp's
                            // thread, outside the outer try. A body that is not JSON, or an empty
                            // one, is caught and logged here.
                            try {
                                Log.d(TAG, "getStravaAccessToken 获取Strava访问Token 成功");
                                JSONObject jsonObject = JSON.parseObject(codeResult);


                                String access_token = jsonObject.getString("access_token");
                                String refresh_token = jsonObject.getString("refresh_token");
                                long lExpiresTime = jsonObject.getLongValue("expires_in");


                                // This value is epoch milliseconds and is only logged. Unlike
                                // refreshStravaToken, this path does not write ExpiresTime.
                                long currentTime_expires = (System.currentTimeMillis());
                                Log.d(TAG, "getStravaAccessToken expires_in:" + lExpiresTime + " currentTime:" + currentTime_expires);


                                // Saves both tokens through readPref, as refreshStravaToken does,
                                // only when access_token is non-empty.
                                if (!TextUtils.isEmpty(access_token)) {
                                    String resultAccessToken = DeviceSdkManager.getInstance(context).readPref(access_token);
                                    String resultRefreshToken = DeviceSdkManager.getInstance(context).readPref(refresh_token);


                                    Log.d(TAG, "getStravaAccessToken save tokens");
                                    SpHelper.getInstance().putString(context, "AccessToken", resultAccessToken);
                                    SpHelper.getInstance().putString(context, "RefreshToken", resultRefreshToken);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.debug(TAG, "strava query access token error:" + e.getMessage());
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "getStravaAccessToken: resultCode 33:" + resultCode);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getStravaAccessToken ERROR:" + e.getMessage());
        }
    }


    /**
     * Appends each entry as key=value joined by '&', with each value percent-encoded as UTF-8, then
     * drops the trailing '&'. Order follows HashMap iteration. For example, {a=1} gives url?a=1.
     * An empty map returns the url with a bare '?'. A null map throws inside, is caught, and the
     * result is "".
     */
    public String buildGetUrl(String url, HashMap<String, String> paramsMap) {
        try {
            StringBuilder paramsbuilder = new StringBuilder();
            paramsbuilder.append(url);
            paramsbuilder.append("?");
            // Iteration follows HashMap order, so parameter order in the URL is not the insertion
            // order.
            Set<Map.Entry<String, String>> set = paramsMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> mapentry = (Map.Entry<String, String>) iterator.next();
                Log.d(TAG, "key= " + mapentry.getKey() + " and value= " + mapentry.getValue());
                // Keys are appended as given. Only values go through encodeQueryValue, so a key
                // with '&' or '=' would split the query.
                paramsbuilder.append(mapentry.getKey() + "=" + encodeQueryValue(mapentry.getValue()) + "&");
            }

            // A non-empty map always leaves a trailing '&', which is cut here. For example
            // {"a":"1","b":"2"} becomes url?a=1&b=2, or url?b=2&a=1, depending on hash order.
            if (paramsbuilder.toString().endsWith("&")) {
                return paramsbuilder.toString().substring(0, paramsbuilder.toString().length() - 1);
            }
            // Reached only when the map was empty, giving the url followed by a bare '?'.
            Log.d(TAG, "SET PARAMS:" + paramsbuilder.toString());
            return paramsbuilder.toString();
        } catch (Exception e) {
            LogUtils.error(TAG, "setGetRequestParam error:" + e.getMessage());
        }
        return "";
    }

    /**
     * URLEncoder does form encoding, which turns a space into '+'. Replacing '+' with %20 gives
     * standard query encoding: "a b" becomes "a%20b". A real '+' in the input is already %2B, so
     * it is unaffected. A null value becomes the text "null".
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * ExpiresTime is in epoch seconds, as written by refreshStravaToken. A refresh is started when
     * 3600 s or less remain, or when the token has already expired. For example, expiry 10000 at
     * now 7000 leaves 3000, so refreshStravaToken runs. With 5000 s left, nothing happens.
     */
    private void checkTokenExpiry(Context context) {
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        long lExpiresTime = SpHelper.getInstance().getLong2(context, "ExpiresTime");

        //60分钟提前刷新
        if (lExpiresTime - currentTimeSeconds <= 3600) {//通过 RefreshToken 接口申请新 Token
            refreshStravaToken(context);
        }
    }

    /**
     * Converts the bean into query parameters. Numeric fields become decimal text through string
     * concatenation, and a null string field later appears in the URL as "null".
     */
    private static HashMap<String, String> buildStravaParams(StravaBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", bean.getName());
        params.put("type", bean.getType());
        params.put("sport_type", bean.getSport_type());
        params.put("elapsed_time", "" + bean.getElapsed_time());
        params.put("distance", "" + bean.getDistance());
        params.put("start_date_local", bean.getStart_date_local());
        params.put("description", bean.getDescription());
        params.put("workout_type", "" + bean.getWorkout_type());
        params.put("calories", "" + bean.getCalories());

        return params;
    }

    /**
     * Creates a Strava activity. The fields go in the query string and the POST body is an empty
     * form. postExpectCreated treats only status 201 as success. It does nothing when no access
     * token is stored, and the bean is read first, so a null bean throws into the catch below.
     */
    public void uploadActivityToStrava(StravaBean activityBean, Context context) {
        try {
            String codeResult = SpHelper.getInstance().getString2(context, "AccessToken");
            final HashMap<String, String> stravaParams = buildStravaParams(activityBean);
            if (!TextUtils.isEmpty(codeResult)) {

                final String resultAccessToken = DeviceSdkManager.getInstance(context).readKeyValue(codeResult);

                // The bearer value is built once on the calling thread and captured by the
                // interceptor. A refresh that finishes later does not change this request.
                final String resultBearer = "Bearer " + resultAccessToken;
                LogUtils.debug(TAG, "uploadDataToStrava resultBearer set");

                FormBody formBody = new FormBody.Builder()
                        .build();

                RemoteApi.getInstance().postExpectCreated(RemoteApi.getInstance().buildGetUrl(ApiUrls.getInstance().getStravaActivitiesUrl(), stravaParams), new Interceptor(){

                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("Authorization", resultBearer)
                                .build();
                        return chain.proceed(request);
                    }
                }, formBody, new FailSuccessCallback() {
                    @Override
                    public void onFail(String code) {
                        LogUtils.error(TAG, "uploadDataToStrava 上传 失败:" + code);
                        // Both outcomes call checkTokenExpiry, so a token close to expiry is
                        // refreshed after each upload attempt, not before. The current request has
                        // already used the old token.
                        checkTokenExpiry(context);
                    }

                    @Override
                    public void onSuccess(String codeResult) {
                        LogUtils.debug(TAG, "uploadDataToStrava 上传成功 1111:" + codeResult);
                        JSONObject jsonObject = (JSONObject) JSON.parse(codeResult);

                        checkTokenExpiry(context);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "revokeStravaCode ERROR:" + e.getMessage());
        }
    }

    /**
     * Uploads a GPX file to Strava as multipart form data. Name, description and sport_type all
     * take the label from SportNameMap for this sport id, and the fields go in the query string
     * with data_type "gpx".
     */
    public void uploadGpxFile(int sportType, String gpxPath, Context context) {
        try {
            String codeResult = SpHelper.getInstance().getString2(context, "AccessToken");
            Log.d(TAG, "uploadStravaFile accessToken " + codeResult);
            if (!TextUtils.isEmpty(codeResult)) {

                HashMap<String, String> params = new HashMap<>();
                // The sport id is looked up as a string key. An id with no entry yields null,
                // which buildGetUrl sends as the text "null".
                String sportName = SportNameMap.NAMES.get(String.valueOf(sportType));
                params.put("name", sportName);
                params.put("description", sportName);
                params.put("sport_type", sportName);
                params.put("data_type", "gpx");

                final String resultAccessToken = DeviceSdkManager.getInstance(context).readKeyValue(codeResult);
                final String resultBearer = "Bearer " + resultAccessToken;

                LogUtils.debug(TAG, "uploadStravaFile resultBearer set");

                File file = new File(gpxPath);
                Log.d(TAG, "gpx file " + file.getAbsolutePath() + "," + file.exists());


                MediaType octetStream = MediaType.parse("application/octet-stream");
                // The file is not read here. OkHttp streams it when the request body is written,
                // so a missing or unreadable file shows up then as a transport failure in
                // onFailure.
                RequestBody requestBody = RequestBody.create(octetStream, file);

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // The multipart part is named "file" and keeps the file's own name as its
                // filename.
                builder.addFormDataPart("file", file.getName(), requestBody);

                RemoteApi.getInstance().postExpectCreated(RemoteApi.getInstance().buildGetUrl(ApiUrls.getInstance().getStravaUploadsUrl(), params), new Interceptor(){

                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request newRequest = chain.request().newBuilder()
                                .addHeader("Authorization", resultBearer)
                                .build();
                        return chain.proceed(newRequest);
                    }
                }, builder.build(), new FailSuccessCallback() {
                    @Override
                    public void onFail(String code) {
                        LogUtils.error(TAG, "uploadGpxStrava onFail:" + code);
                        checkTokenExpiry(context);
                    }

                    @Override
                    public void onSuccess(String codeResult) {
                        LogUtils.debug(TAG, "uploadGpxStrava onSuccess:" + codeResult);
                        JSONObject jsonObject = (JSONObject) JSON.parse(codeResult);

                        checkTokenExpiry(context);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "revokeStravaCode ERROR:" + e.getMessage());
        }
    }

    /**
     * POST transport used by the Strava calls: the body is sent as given, and only 200 succeeds. A
     * transport error gives the Chinese text message rather than "RequestFailed", so callers
     * cannot match both transports on the same string.
     */
    public void postForm(String url, final Interceptor interceptor, final RequestBody requestBody, final FailSuccessCallback callback) {

        Log.d(TAG, "post Url:" + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .callTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS).build();

                final Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)

                        .build();

                final Call mcall = mOkHttpClient.newCall(request);
                mcall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //Callback在非UI线程
                        LogUtils.error(TAG, "Post Failed");
                        callback.onFail("网络请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        String result;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        LogUtils.debug(TAG, "post CODE:" + code);
                        LogUtils.debug(TAG, "post CODE result:" + result);
                        if (code == 200) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail("" + code);
                        }
                    }

                });
            }
        }).start();

    }

    /**
     * Same as postForm except that success needs exactly 201, the status Strava returns for a
     * created upload. A 200 here goes to onFail as "200".
     */
    public void postExpectCreated(String url, final Interceptor interceptor, final RequestBody requestBody, final FailSuccessCallback callback) {


        Log.d(TAG, "post Url:" + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .callTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS).build();


                final Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();

                final Call mcall = mOkHttpClient.newCall(request);
                mcall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //Callback在非UI线程
                        LogUtils.error(TAG, "Post Failed");
                        callback.onFail("网络请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        String result;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        LogUtils.debug(TAG, "post CODE:" + code + "," + result);
                        if (code == 201) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail("" + code);
                        }
                    }

                });
            }
        }).start();

    }

    //********************************************************** TOOLS **************************************************************

    public static void uploadImage(final Headers.Builder headers, final String imagePath, final String imageType, final String upload_url, final String token, final FailSuccessCallback callback) {
        // Static PUT upload of a local image. imagePath may be a file URI under the emulated
        // storage root, and imageType is the MIME type given to MediaType.parse, for example
        // "image/png".
        Log.d(TAG, "UserFeedbackScreen uploadImage begin upload_url：" + upload_url + " type:" + imageType + " imagePath:" + imagePath);
        File avatarUrls;
        try {
            avatarUrls = new File(imagePath.replace("file:///storage/emulated/0", "/sdcard"));

            MediaType MEDIA_TYPE_PNG = MediaType.parse(imageType);

            RequestBody file = RequestBody.create(MEDIA_TYPE_PNG, avatarUrls);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @NonNull
                                @Override
                                public Response intercept(@NonNull Chain chain) throws IOException {
                                    // headers(...) replaces every header on the request with the
                                    // caller's set rather than adding to it. The builder is built
                                    // again each time the interceptor runs.
                                    Request newRequest = chain.request().newBuilder()
                                            .headers(headers.build())
                                            .build();
                                    return chain.proceed(newRequest);
                                }
                            })
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .callTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS).build();

                    // Uses PUT with the raw file as the body, not multipart. Content-Type comes
                    // from the media type parsed above.
                    Request request = new Request.Builder()
                            .url(upload_url)
                            .put(file).build();

                    Call call = mOkHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "UserFeedbackScreen uploadImage Post Failed111:" + new Gson().toJson(e));
                            Log.d(TAG, "UserFeedbackScreen uploadImage Post Failed222 :" + call.request());
                            callback.onFail("" + -1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d(TAG, "UserFeedbackScreen uploadImage Post success");
                            // A 2xx response is reported as success "0". Any other status or a
                            // transport failure gives "-1".
                            boolean uploaded = response.isSuccessful();
                            response.close();
                            if (uploaded) {
                                callback.onSuccess("" + 0);
                            } else {
                                callback.onFail("" + -1);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            // Set-up errors, such as a null imagePath, are rethrown unchecked to the caller
            // instead of reaching the callback.
            throw new RuntimeException(e);
        }
    }
}

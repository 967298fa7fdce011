package com.taltato.react_native_ntiot_v3.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Blocking GET of baseUrl + path with the parameters as query string (HttpUtils.buildUrl) and the
 * given headers. Run off the main thread.
 */
public class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static Response execute(String baseUrl, String path, Map<String, String> params,
                                   Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(HttpUtils.buildUrl(path, params, baseUrl));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return new Response(CLIENT.newCall(builder.build()).execute());
    }

    /** The answer, read by its status and body. */
    public static class Response {
        private final okhttp3.Response response;

        Response(okhttp3.Response response) {
            this.response = response;
        }

        public boolean isSuccessful() {
            return response.isSuccessful();
        }

        public int code() {
            return response.code();
        }

        public ResponseBody body() {
            return response.body();
        }
    }
}

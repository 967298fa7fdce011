package com.albenia;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The client React Native's networking (the JS side's fetch) uses, set by MainActivity: RN's own builder
 * (its cookie jar) with the connect, read and write timeouts of the app's other HTTP calls (RemoteApi). The
 * first commit does not hold this class; the timeouts are a guess from RemoteApi.
 */
public class AppOkHttpClientFactory implements OkHttpClientFactory {
    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        return OkHttpClientProvider.createClientBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }
}

package com.yy.android.tutor.common.utils;

import java.net.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the app's HTTP clients. They share one connection pool and thread pool, connect straight
 * to the server (a proxy is ProxyHelper's job) and time out after 15 s (connect) / 30 s (read and
 * write).
 */
public final class AppInitializer {

    private static final String TAG = "THttp:AppInitializer";

    private static OkHttpClient sBaseClient;

    private AppInitializer() {
    }

    /** The request that stands for a server: a GET of its base URL. */
    public static Request createSpec(String baseUrl) {
        return new Request.Builder().url(baseUrl).build();
    }

    /**
     * A client for {@code request} (a spec from {@link #createSpec(String)} or the request to be
     * sent); {@code reqId} names the task in the log and may be null.
     */
    public static OkHttpClient createClient(String reqId, Request request) {
        Logger.debug(TAG, "createClient, reqId: " + reqId + ", host: "
                + (request == null ? null : request.url().host()));
        return baseClient().newBuilder().build();
    }

    static synchronized OkHttpClient baseClient() {
        if (sBaseClient == null) {
            sBaseClient = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                            ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sBaseClient;
    }
}

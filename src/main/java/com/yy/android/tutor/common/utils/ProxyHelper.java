package com.yy.android.tutor.common.utils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The second route of an upload or download: when the direct connection (AppInitializer) fails,
 * the request goes again through the HTTP proxy the device's settings name for its URL
 * (ProxySelector; with none set, it is a plain second try).
 */
public final class ProxyHelper {

    private static final String TAG = "THttp:ProxyHelper";

    private final Request request;
    private final String taskId;

    private ProxyHelper(Request request, String taskId) {
        this.request = request;
        this.taskId = taskId;
    }

    /** A helper for sending {@code request} of task {@code taskId} through the proxy. */
    public static ProxyHelper createProxy(Request request, String taskId) {
        return new ProxyHelper(request, taskId);
    }

    /** Sends the request through the proxy; null when it could not be sent. */
    public static Response proxyExecute(Request request) {
        ProxyHelper helper = createProxy(request, null);
        Request proxied = helper.getRequest();
        try {
            return helper.getClient(proxied).newCall(proxied).execute();
        } catch (IOException e) {
            Logger.error(TAG, "proxyExecute failed, url: " + request.url(), e);
            return null;
        }
    }

    /** The request to send through the proxy, tagged with the task id. */
    public Request getRequest() {
        return taskId == null ? request : request.newBuilder().tag(String.class, taskId).build();
    }

    /** A client that connects through the proxy chosen for the request's URL. */
    public OkHttpClient getClient(Request request) {
        Proxy proxy = selectProxy(request);
        Logger.info(TAG, "getClient, task: " + taskId + ", proxy: " + proxy);
        return AppInitializer.baseClient().newBuilder().proxy(proxy).build();
    }

    private static Proxy selectProxy(Request request) {
        ProxySelector selector = ProxySelector.getDefault();
        if (selector != null) {
            URI uri = request.url().uri();
            List<Proxy> proxies = selector.select(uri);
            if (proxies != null) {
                for (Proxy proxy : proxies) {
                    if (proxy.type() == Proxy.Type.HTTP) {
                        return proxy;
                    }
                }
            }
        }
        return Proxy.NO_PROXY;
    }
}

/*
 * Builds Retrofit service proxies that all share one static OkHttpClient, created on the first
 * build() call with two interceptors. The first interceptor adds client identification headers and
 * a bearer token. The second turns transport failures and non-2xx replies into ApiHttpError and
 * records a server clock offset from the first Date header it sees. Each builder reads its base
 * URL from the current config when constructed. setAdapterGson must be called before build() for
 * that Gson to be used; otherwise defGson converts bodies. Calls made through the proxies run on
 * the RxJava io scheduler.
 */
package com.yy.android.tutor.common.models;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yy.android.tutor.biz.upgrade.AppVersionCommand;
import com.yy.android.tutor.biz.models.ApiError;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.AppInitializer;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public final class RxServiceBuilder {

    private static final String HEADER_AUTH = "Authorization";
    private static final String HEADER_TERMINAL = "Terminal";
    private static final String HEADER_APP_INFO = "AppInfo";
    private static final String HEADER_DEVICE = "Device";
    private static final String HEADER_APP_PACKAGENAME = "PackageName";
    private static final String HEADER_BUILD_MODEL = "BuildModel";
    private static final String TAG = "THttp:RxServiceBuilder";

    /**
     * Used for bodies when no adapter Gson is set, and always used to parse 499 error bodies.
     */
    private static final Gson defGson =
            new GsonBuilder()
                    .setExclusionStrategies(SubscriptionUtils.typeAdapter)
                    .create();

    private static final RxJavaCallAdapterFactory sRxJava =
            RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

    /**
     * Created once from the base URL of the first builder that calls build(), then reused by every
     * later builder.
     */
    private static OkHttpClient sClient = null;
    /**
     * Keeps the last non-empty session id, so the Authorization header is still sent while Session
     * reports an empty id.
     */
    private static String sSessionId = null;

    /**
     * Zero means no Date header has been parsed yet; once it is set, later responses are not
     * parsed again.
     */
    private static long serverTime = 0;
    /**
     * Starts as wall-clock time minus elapsedRealtime, so adding elapsedRealtime gives an estimate
     * of the current time. The first parsed Date header replaces it with a value based on the
     * server. For example, a server time of 1,700,000,000,000 ms read when elapsedRealtime is
     * 5,000 ms gives an offset of 1,699,999,995,000.
     */
    private static long serverTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    private String baseUrl;
    private Gson gson;

    /**
     * getDefaultServersBaseUrl throws when the config has no Web server, so construction fails in
     * that case.
     */
    public RxServiceBuilder() {
        baseUrl = SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl();
    }

    public static long getServerTimeOffset(){
        return serverTimeOffset;
    }

    public final RxServiceBuilder setAdapterGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    /**
     * Retrofit uses the adapter Gson if one was set and defGson otherwise.
     */
    public final <T> T build(final Class<? extends T> serviceClass) {
        if (sClient == null) {
            sClient = AppInitializer.createClient(
                    null, AppInitializer.createSpec(baseUrl)).newBuilder()
                    .addInterceptor(sRequestInterceptor)
                    .addInterceptor(sErrorInterceptor)
                    .build();
        }

        return new Retrofit.Builder()
                .client(sClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson != null ? gson : defGson))
                .addCallAdapterFactory(sRxJava)
                .build()
                .create(serviceClass);
    }

    /**
     * The Terminal header reads "Android<release>,<channel>,<versionName>", for example
     * "Android9,ch,1.0". The model name is Base64-encoded with NO_WRAP, so the header value has no
     * line breaks. AppInfo is "2000,<channel>,<versionCode>", and its first field is a fixed
     * constant.
     */
    private static Interceptor sRequestInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(final Chain chain) throws IOException {
            CommonApplication application = SharedObjects.INSTANCE.getApplication();
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader(HEADER_TERMINAL, String.format("%s,%s,%s",
                            "Android"+ Build.VERSION.RELEASE,
                            application.getChannel(),
                            application.getVersionName()))
                    .addHeader(HEADER_BUILD_MODEL, Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP))
                    .addHeader(HEADER_DEVICE, SharedObjects.INSTANCE.getDeviceInfo().getDeviceId())
                    .addHeader(HEADER_APP_PACKAGENAME, SharedObjects.INSTANCE.getApplication().getPackageName())
                    .addHeader(
                            HEADER_APP_INFO,
                            String.format("%d,%s,%d",
                                    (short) 2000,
                                    application.getChannel(),
                                    application.getVersionCode()));

            // A non-empty id from Session replaces the cached one before the header is added.
            String id = Session.INSTANCE().getId();
            if (!TextUtils.isEmpty(id)) {
                sSessionId = id;
            }
            if (!TextUtils.isEmpty(sSessionId)) {
                requestBuilder.addHeader(HEADER_AUTH, String.format("Bearer %s", sSessionId));
            }

            return chain.proceed(requestBuilder.build());
        }
    };

    /**
     * Runs after the request interceptor on every call, since it was registered second.
     */
    private static Interceptor sErrorInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(final Chain chain) throws IOException {
            Request req = chain.request();

            okhttp3.Response resp;
            try {
                resp = chain.proceed(req);
            } catch (IOException e) {
                Logger.w(TAG, "sErrorInterceptor, chain proceed exception");
                // Network failures are rethrown as ApiHttpError with no response spec.
                throw new ApiHttpError(e, null);
            }

            if (serverTime == 0) {
                String dateHeader = resp.header("Date");
                if (!StringUtils.isEmpty(dateHeader)) {
                    // Locale.US lets English day and month names parse whatever the device locale
                    // is.
                    DateTimeFormatter fmt = DateTimeFormat
                            .forPattern("E, dd MMM yyyy HH:mm:ss z")
                            .withLocale(Locale.US);
                    serverTime = fmt.parseDateTime(dateHeader).getMillis();
                    serverTimeOffset = serverTime - SystemClock.elapsedRealtime();
                    Logger.i(TAG, "sErrorInterceptor, server date:" + dateHeader+",diff:"+serverTimeOffset);
                }
            }

            // On the 499 path the body is read, which consumes it. Every other error status closes
            // the body unread.
            if (!resp.isSuccessful()) {
                Logger.w(TAG, "sErrorInterceptor, http status: " + resp.code());

                Response spec = null;
                // 针对499，官方的“设备版本过低”错误码
                if (resp.code() == 499) {
                    String body = resp.body().string();
                    Logger.w(TAG, "sErrorInterceptor, body(499): " + body);
                    try {
                        // An empty body parses to null, and malformed JSON throws. Both cases fall
                        // back to a Response with code 499 and the raw body as its message.
                        spec = defGson.fromJson(body, Response.class);
                        if (spec == null) {
                            spec = new Response(499, body);
                        }
                    } catch (Exception e) {
                        Logger.w(TAG, "sErrorInterceptor, Json parser failure(499).", e);
                        spec = new Response(499, body);
                    }
                    // Only body code AppVersionUnusable (1070) triggers the version-low notice. The
                    // request still fails below.
                    if (spec.getCode() == ApiError.AppVersionUnusable.getCode()) {
                        Logger.i(TAG, "sErrorInterceptor, App version low");
                        AppVersionCommand.notifyVersionLow(0);
                    }
                } else {
                    // A 401 also starts a forced re-login through Session. The request itself
                    // still fails with the HTTP status as its code.
                    if (resp.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Logger.i(TAG, "sErrorInterceptor, session timeout, re-login...");
                        //解决Session过期的情况
                        Session.INSTANCE().loginApiServer(true);
                    }
                    resp.body().close();
                    spec = new Response(resp.code(), ApiError.descOf(resp.code()));
                }
                // Every non-2xx reply ends here, so callers never receive a failed response as a
                // normal result.
                throw new ApiHttpError(null, spec);
            }
            return resp;
        }
    };

}

/*
 * Requests a token for a uid: each call builds its own OkHttp client and Retrofit instance, signs
 * the query with an MD5 digest, and returns the Observable from TokenService, which sends nothing
 * until subscribed.
 */
package com.edu.edumediasdk.HydraToken;

import com.edu.base.base.utils.SmartDns;
import com.duowan.mobile.utils.Md5;
import com.yy.android.tutor.common.utils.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TokenManager {

    private static final String URL = "https://token-service.example";
    private static final String TAG = "TokenManager";

    public static Observable<TokenData> getToken(String uid, String testAppId) {
        final OkHttpClient.Builder okbuilder = new OkHttpClient.Builder();
        okbuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                Logger.info(TAG, request.url().toString());
                Response response = chain.proceed(request);

                // The body carries the token, so only the status is logged.
                Logger.debug(TAG, "response code: " + response.code());
                return response;
            }
        });
        // Host names resolve through SmartDns.Instance rather than the system resolver.
        okbuilder.dns(SmartDns.Instance);
        okbuilder.connectTimeout(15, TimeUnit.SECONDS);
        okbuilder.readTimeout(30, TimeUnit.SECONDS);
        okbuilder.writeTimeout(30, TimeUnit.SECONDS);
        final OkHttpClient client = okbuilder.build();

        final Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl(URL)
                .build();

        // KEY enters only the digest and is never sent as a query field; for uid "42" and
        // testAppId "7" the string begins "appid=7&uid=42&ver=0.0.1&os=android&key=" followed by
        // KEY, and reordering the fields changes the sign.
        String rawStr = String.format("appid=%s&uid=%s&ver=%s&os=%s&key=%s", testAppId, uid, TokenConstants.VER, TokenConstants.OS, TokenConstants.KEY);
        String sign = Md5.strMd5(rawStr);

        return retrofit.create(TokenService.class).getToken(uid, testAppId, TokenConstants.VER, TokenConstants.OS, sign);
    }
}

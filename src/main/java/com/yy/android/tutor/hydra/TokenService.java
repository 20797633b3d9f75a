/*
 * A Retrofit GET to /getSCToken that sends uid, appid, ver, os and sign as query parameters and
 * emits the reply as TokenData.
 */
package com.yy.android.tutor.hydra;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TokenService {
   @GET("/getSCToken")
   Observable<TokenData> getToken(@Query("uid") String uid, @Query("appid") String appid, @Query("ver") String ver, @Query("os") String os, @Query("sign") String sign);
}

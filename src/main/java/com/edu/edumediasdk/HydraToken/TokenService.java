/*
 * Declares the GET /getSCToken call; the leading slash resolves the path from the base URL's host
 * root, and each parameter becomes the query field named in its annotation.
 */
package com.edu.edumediasdk.HydraToken;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TokenService {

    @GET("/getSCToken")
    Observable<TokenData> getToken(@Query("uid") String uid,
                                   @Query("appid") String appid,
                                   @Query("ver") String ver,
                                   @Query("os") String os,
                                   @Query("sign") String sign);
}

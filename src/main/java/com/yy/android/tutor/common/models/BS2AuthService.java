/*
 * Asks a REST endpoint for upload authorization for files of a given extension and turns the reply
 * into UploadKey objects. applyUploadAuth builds a Retrofit IService, sends extension and count as
 * query parameters, and maps the single response into a list, one key per returned file.
 */
package com.yy.android.tutor.common.models;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

/**
 * Service used to get upload auth for bs2.
 */
public class BS2AuthService {

    /**
     * Get upload auth for bs2.
     *
     * @param extension file extension.
     * @return upload auth key.
     */
    public static Observable<List<UploadKey>> applyUploadAuth(String extension, final int count) {
        // A new service proxy is built on every call.
        IService srv = new RxServiceBuilder().build(IService.class);
        return srv.applyUploadAuth(extension, count).map(new Func1<IService.GetUploadKeyResponse, List<UploadKey>>() {
            @Override
            public final List<UploadKey> call(IService.GetUploadKeyResponse response) {
                // Throwing inside map makes the Observable emit onError instead of an item.
                if (response == null) {
                    throw new NullPointerException("None auth key");
                }

                ArrayList<UploadKey> authKeyList = new ArrayList<UploadKey>(count);
                // All keys from one reply share one expiry: 10 * 60 * 1000 = 600,000 ms, ten
                // minutes after the reply is mapped, not after the request was sent.
                long expireTime = System.currentTimeMillis() + 10 * 60 * 1000;
                // The list length follows fileList, not count; count only sizes the list and goes
                // to the server. A null fileList throws here too, and every key gets the
                // response's bucket name.
                for (IService.GetUploadKeyResponse.FileAuthData fileAuth : response.fileList) {
                    UploadKey key = new UploadKey();
                    key.setAuthorization(fileAuth.authorizationData);
                    key.setFileName(fileAuth.name);
                    key.setBucketName(response.bucketName);
                    key.setExpireTime(expireTime);
                    authKeyList.add(key);
                }

                return authKeyList;
            }
        });
    }

    interface IService {
        @GET("/api/v2/misc/bs2-authorization-data")
        Observable<GetUploadKeyResponse> applyUploadAuth(@Query("extension") String extension,
                                                         @Query("count") Integer count);

        class GetUploadKeyResponse {
            public String bucketName;
            public List<FileAuthData> fileList;

            public class FileAuthData {
                public String name;
                public String authorizationData;
            }
        }
    }
}

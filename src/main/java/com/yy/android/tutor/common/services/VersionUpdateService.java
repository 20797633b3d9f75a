/*
 * Fetches the latest app update information from the server. getNewVersion2 builds a Retrofit
 * service for IService through RxServiceBuilder and calls the update-info endpoint with the
 * application's app id and the fixed platform value 2000. The result comes back as an RxJava
 * Observable of NewVersionInfo2, which holds the response fields. Subscribing to that Observable
 * is left to the caller.
 */
package com.yy.android.tutor.common.services;

import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.RxServiceBuilder;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 *  获取新的版本信息
 */
public class VersionUpdateService {
    interface IService {
        /**
         * appId and platform are sent as query parameters on this GET path.
         */
        @GET("/api/v2/misc/app-updateinfo")
        Observable<NewVersionInfo2> requestNewVersion2(@Query("appId") String appId, @Query("platform") int platform);
    }

    public static Observable<NewVersionInfo2> getNewVersion2() {
        // The app id comes from the application instance held in SharedObjects.
        CommonApplication appContext = SharedObjects.INSTANCE.getApplication();
        return (new RxServiceBuilder()
                .build(IService.class))
                .requestNewVersion2(appContext.getAppId(), 2000);
    }

    /**
     * Declared as a non-static inner class, so building one directly in Java needs an enclosing
     * VersionUpdateService instance.
     */
    public class NewVersionInfo2 {
        /// 项目标识
        public String appId;
        /// 应用名称
        public String appName;
        /// 平台类型
        public int platform;
        /// 发布时间
        public long publishTime;
        public long updateTime;
        /// 描述信息
        public String memo;
        /// Version标志
        public int versionId;
        /// 版本号
        public String version;
        /// 强制更新版本号（如果当前版本低于这个版本号，需要强制更新）
        public int forceVerId;
        /// 客户端下载地址
        public String downloadUrl;
        /// 安装包 md5
        public String md5;
        /// 安装包 大小（字节）
        public int pakSize;
        /// 最新版本升级信息，仅提供客户端展示
        public String upgradeInfo;

        @Override
        public String toString() {
            // Includes only the version, identity, download and package fields; appName is
            // included, but memo, publishTime, updateTime and upgradeInfo are left out.
            return String
                    .format("VersionInfo{appId = %s, appName= %s, platform = %d, downloadUrl = %s, version = %s,versionId=%d, forceVerId = %d, md5= %s, pakSize = %d}",
                            appId, appName, platform, downloadUrl, version, versionId, forceVerId, md5, pakSize);
        }
    }
}

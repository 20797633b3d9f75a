/*
 * Holds the metadata of one recorded replay, filled from JSON through the serialized names on each
 * field. getAudioUrl and getWbBinUrl pass their stored value through addSchemaIfNeeded, so callers
 * get an address with a scheme. Every other getter, including getCompressedWbBinUrl, returns its
 * field exactly as stored. set() overwrites every field of this object with the values of another
 * instance.
 */
package com.yy.android.tutor.common.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.utils.JsonUtils;

import java.io.Serializable;

import org.joda.time.DateTime;

public class ReplayInfo implements MinifyDisabledObject, Serializable {
    /**
     * TUTOR(looper)ID
     */
    @SerializedName("session")
    private String mWBSessionId;

    /**
     * 数据版本号
     */
    @SerializedName("idx")
    private int mVersion;

    /**
     * 封面url
     */
    @SerializedName("firstPage")
    private String mSnapshotUrl;

    /**
     * 回放总时长
     */
    @SerializedName("duration")
    private int mDurationSecs;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    private DateTime mCreateTime;

    /**
     * 原有的url是个相对地址的，没有"http://",不能直接访问
     * 这里处理成加上"http://"
     */
    @SerializedName("audio")
    private String mAudioUrl;

    @SerializedName("wb")
    private String mWbBinUrl;

    /**
     * Unlike the audio and wb addresses, this one is returned without any scheme being added.
     */
    @SerializedName("wbCompress")
    private String mCompressedWbBinUrl;

    public ReplayInfo() {
    }

    public ReplayInfo(final String wbSessionId) {
        mWBSessionId = wbSessionId;
    }

    /**
     * 原有的url是个相对地址的，没有"http://",不能直接访问
     * 这里处理成加上"http://"
     */
    private static String addSchemaIfNeeded(final String url) {
        String correctUrl = url;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            correctUrl = "http://" + url;
        }
        return correctUrl;
    }

    public static Gson getAdapterGson() {
        return JsonUtils.adapterGson;
    }

    public String getWBSessionId() {
        return mWBSessionId;
    }

    public void setWBSessionId(String wbSessionId) {
        mWBSessionId = wbSessionId;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getSnapshotUrl() {
        return mSnapshotUrl;
    }

    public int getDurationSecs() {
        return mDurationSecs;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public String getAudioUrl() {
        return addSchemaIfNeeded(mAudioUrl);
    }

    public String getWbBinUrl() {
        return addSchemaIfNeeded(mWbBinUrl);
    }

    public String getCompressedWbBinUrl() {
        return mCompressedWbBinUrl;
    }

    /**
     * Assigns all eight fields from replayInfo, which must be non-null. Strings and the DateTime
     * are shared by reference, not duplicated.
     */
    public void set(final ReplayInfo replayInfo) {
        mWBSessionId = replayInfo.mWBSessionId;
        mVersion = replayInfo.mVersion;
        mSnapshotUrl = replayInfo.mSnapshotUrl;
        mDurationSecs = replayInfo.mDurationSecs;
        mCreateTime = replayInfo.mCreateTime;
        mAudioUrl = replayInfo.mAudioUrl;
        mWbBinUrl = replayInfo.mWbBinUrl;
        mCompressedWbBinUrl = replayInfo.mCompressedWbBinUrl;

    }

    /**
     * Prints the raw stored URLs, not the scheme-prefixed values the getters return.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("ReplayInfo")
                .append("{")
                .append("mWBSessionId='").append(mWBSessionId).append("'")
                .append(", mVersion=").append(mVersion)
                .append(", mSnapshotUrl='").append(mSnapshotUrl).append("'")
                .append(", mDurationSecs=").append(mDurationSecs)
                .append(", mCreateTime=").append(mCreateTime)
                .append(", mAudioUrl='").append(mAudioUrl).append("'")
                .append(", mWbBinUrl='").append(mWbBinUrl).append("'")
                .append(", mCompressedWbBinUrl='").append(mCompressedWbBinUrl).append("'")
                .append("}").toString();
    }
}

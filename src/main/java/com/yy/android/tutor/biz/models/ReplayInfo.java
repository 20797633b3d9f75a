package com.yy.android.tutor.biz.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.DateTimeAdapter;

import org.joda.time.DateTime;

public class ReplayInfo implements MinifyDisabledObject {

    /**
     * 白板ID
     */
    @SerializedName("session")
    private String mWBSessionId;

    /**
     * 录制序列
     */
    @SerializedName("idx")
    private int mVersion;
    /**
     * 白板快照图
     */
    @SerializedName("firstPage")
    private String mSnapshotUrl;
    /**
     * 白板录制的时间长度, 单位: 秒
     */
    @SerializedName("duration")
    private int mDurationSecs;

    /**
     * 录制的时间点
     */
    @SerializedName("createTime")
    private DateTime mCreateTime;
    /**
     * 音频地址
     */
    @SerializedName("audio")
    private String mAudioUrl;

    /**
     * 白板资源文件（未压缩）
     */
    @SerializedName("wb")
    private String mWbBinUrl;

    /**
     * 白板资源文件（压缩过）
     */
    @SerializedName("wbCompress")
    private String mCompressedWbBinUrl;

    /**
     * 带DateTime适配器的Gson对象, 懒加载, 不参与序列化
     */
    @Expose(serialize = false, deserialize = false)
    private static Gson gson = null;

    /**
     * Builds the Gson on the first call and hands back that same cached instance on later calls.
     */
    public static Gson getAdapterGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();
        }
        return gson;
    }

    public ReplayInfo() {
    }

    public ReplayInfo(String wbSessionId) {
        this.mWBSessionId = wbSessionId;
    }

    private static String addSchemaIfNeeded(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                return "http://" + url;
            }
        }
        return url;
    }

    public String getWBSessionId() {
        return mWBSessionId;
    }

    public void setWBSessionId(String mWBSessionId) {
        this.mWBSessionId = mWBSessionId;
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
     * Copies all eight fields, including the raw unprefixed URLs; info must not be null, or the
     * first field read throws.
     */
    public void set(ReplayInfo info) {
        this.mWBSessionId = info.mWBSessionId;
        this.mVersion = info.mVersion;
        this.mSnapshotUrl = info.mSnapshotUrl;
        this.mDurationSecs = info.mDurationSecs;
        this.mCreateTime = info.mCreateTime;
        this.mAudioUrl = info.mAudioUrl;
        this.mWbBinUrl = info.mWbBinUrl;
        this.mCompressedWbBinUrl = info.mCompressedWbBinUrl;
    }

    @Override
    public String toString() {
        // Prints the raw stored URLs, not the prefixed forms the getters return.
        return "ReplayInfo{" +
                "mWBSessionId='" + mWBSessionId + '\'' +
                ", mVersion=" + mVersion +
                ", mSnapshotUrl='" + mSnapshotUrl + '\'' +
                ", mDurationSecs=" + mDurationSecs +
                ", mCreateTime=" + mCreateTime +
                ", mAudioUrl='" + mAudioUrl + '\'' +
                ", mWbBinUrl='" + mWbBinUrl + '\'' +
                ", mCompressedWbBinUrl='" + mCompressedWbBinUrl + '\'' +
                '}';
    }
}

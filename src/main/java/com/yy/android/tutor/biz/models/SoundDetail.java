/*
 * Audio item read from JSON through Gson field names and passed between Android components as a
 * Parcelable; it is also marked Serializable.
 */
package com.yy.android.tutor.biz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 音频信息
 */
public class SoundDetail implements Parcelable, MinifyDisabledObject, Serializable {

    @SerializedName("url")
    public String url;
    @SerializedName("tag")
    public String tag;
    @SerializedName("duration")
    public int duration;
    @SerializedName("desc")
    public String desc;
    /**
     * Filled from the JSON name fileSize.
     */
    @SerializedName("fileSize")
    public long size;

    /**
     * 判断是否为有效的音频对象
     * @return 是否为有效的音频对象
     */
    public boolean isValid() {
        // Valid only with a positive duration and a non-empty tag and url; desc and size are not
        // checked.
        return duration > 0 && ! StringUtils.isEmpty(tag) && !StringUtils.isEmpty(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order tag, url, duration, desc, size must match the read order in the Parcel
        // constructor; changing the order on either side shifts values into the wrong fields.
        dest.writeString(this.tag);
        dest.writeString(this.url);
        dest.writeInt(this.duration);
        dest.writeString(this.desc);
        dest.writeLong(this.size);
    }

    public SoundDetail() {}

    protected SoundDetail(final Parcel in) {
        this.tag = in.readString();
        this.url = in.readString();
        this.duration = in.readInt();
        this.desc = in.readString();
        this.size = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild SoundDetail objects and arrays from a Parcel.
     */
    public static final Creator<SoundDetail> CREATOR = new Creator<SoundDetail>() {
        @Override
        public SoundDetail createFromParcel(final Parcel in) {
            return new SoundDetail(in);
        }

        @Override
        public SoundDetail[] newArray(final int size) {
            return new SoundDetail[size];
        }
    };

}

/*
 * Carries one user's status flags (microphone on, photographing, view only, media connected, audio
 * busy) and a version string. It converts them to and from JSON with one shared static Gson. JSON
 * keys come from the @SerializedName values. The @Expose annotations mark fromUid as read from
 * JSON but not written, and every other field as both read and written.
 */
package com.yy.android.tutor.biz.views;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class CnUserStatus implements MinifyDisabledObject {

    /**
     * Built once in the static block at the end of the class. Class initialization finishes before
     * fromJson or toJson can run, so it is never null when used.
     */
    private static final Gson sGson;

    /**
     * Sender's user id; the annotations allow it to be filled from incoming JSON but leave it out
     * of toJson output.
     */
    @SerializedName(value = "fromUid")
    @Expose(serialize = false, deserialize = true)
    private long mFromUid;

    @SerializedName(value = "MicOn")
    @Expose(serialize = true, deserialize = true)
    private boolean mMicOn;

    @SerializedName(value = "Photograph")
    @Expose(serialize = true, deserialize = true)
    private boolean mTakingPhoto;

    @SerializedName(value = "ViewOnly")
    @Expose(serialize = true, deserialize = true)
    private boolean mViewOnly;

    @SerializedName(value = "MediaConnected")
    @Expose(serialize = true, deserialize = true)
    private boolean mMediaConnected;

    @SerializedName(value = "AudioBusy")
    @Expose(serialize = true, deserialize = true)
    private boolean mAudioBusy;

    @SerializedName(value = "Version")
    @Expose(serialize = true, deserialize = true)
    private String mVersion;

    /**
     * Gson returns null for a null input and throws JsonSyntaxException for malformed JSON; keys
     * that are absent leave fields at their defaults (false, 0 or null).
     */
    public static CnUserStatus fromJson(String json) {
        return sGson.fromJson(json, CnUserStatus.class);
    }

    public String toJson() {
        return sGson.toJson(this);
    }

    public long getFromUid() {
        return mFromUid;
    }

    public void setFromUid(long fromUid) {
        this.mFromUid = fromUid;
    }

    public boolean isMicOn() {
        return mMicOn;
    }

    public void setMicOn(boolean micOn) {
        this.mMicOn = micOn;
    }

    public boolean isTakingPhoto() {
        return mTakingPhoto;
    }

    public void setTakingPhoto(boolean takingPhoto) {
        this.mTakingPhoto = takingPhoto;
    }

    public boolean isViewOnly() {
        return mViewOnly;
    }

    public void setViewOnly(boolean viewOnly) {
        this.mViewOnly = viewOnly;
    }

    public boolean isMediaConnected() {
        return mMediaConnected;
    }

    public void setMediaConnected(boolean mediaConnected) {
        this.mMediaConnected = mediaConnected;
    }

    public boolean isAudioBusy() {
        return mAudioBusy;
    }

    public void setAudioBusy(boolean audioBusy) {
        this.mAudioBusy = audioBusy;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        return "CnUserStatus{" +
                "mFromUid=" + mFromUid +
                ", mMicOn=" + mMicOn +
                ", mMediaConnected=" + mMediaConnected +
                ", mAudioBusy=" + mAudioBusy +
                ", mTakingPhoto=" + mTakingPhoto +
                ", mViewOnly=" + mViewOnly +
                ", mVersion=" + mVersion +
                '}';
    }

    static {
        sGson = new GsonBuilder().a().create();
    }
}

/*
 * Carries one user's media and device status as a JSON object converted through the shared
 * JsonUtils.GSON instance. The status covers microphone, photo taking, view-only mode, media
 * connection, audio busy and permission, version and device info. fromJson and toJson convert
 * whole objects, and each getter and setter reads or writes one field unchanged.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.JsonUtils;

public class CnUserStatus implements MinifyDisabledObject {
    /**
     * Declared as read from JSON but not written; whether that applies depends on how
     * JsonUtils.GSON is configured.
     */
    @Expose(serialize = false, deserialize = true)
    @SerializedName("fromUid")
    private long mFromUid;

    @SerializedName("MicOn")
    private boolean mMicOn;

    /**
     * The JSON key Photograph maps to the taking-photo flag.
     */
    @SerializedName("Photograph")
    private boolean mTakingPhoto;

    @SerializedName("ViewOnly")
    private boolean mViewOnly;

    @SerializedName("MediaConnected")
    private boolean mMediaConnected;

    @SerializedName("AudioBusy")
    private boolean mAudioBusy;

    /**
     * Gson builds this class through its implicit no-argument constructor, so this initializer
     * runs. A payload without AudioPermission therefore leaves permission true, while the other
     * missing booleans read as false.
     */
    @SerializedName("AudioPermission")
    private boolean mAudioPermission = true;

    @SerializedName("Version")
    private String mVersion;

    @SerializedName("DeviceInfo")
    private String mDeviceInfo;

    /**
     * Malformed payloads make Gson throw JsonSyntaxException; absent keys keep their field
     * defaults.
     */
    public static CnUserStatus fromJson(String payload) {
        return JsonUtils.GSON.fromJson(payload, CnUserStatus.class);
    }

    public String toJson() {
        return JsonUtils.GSON.toJson(this);
    }

    public long getFromUid() {
        return mFromUid;
    }

    public void setFromUid(long fromUid) {
        mFromUid = fromUid;
    }

    public boolean isMicOn() {
        return mMicOn;
    }

    public void setMicOn(boolean micOn) {
        mMicOn = micOn;
    }

    public boolean isTakingPhoto() {
        return mTakingPhoto;
    }

    public void setTakingPhoto(boolean takingPhoto) {
        mTakingPhoto = takingPhoto;
    }

    public boolean isViewOnly() {
        return mViewOnly;
    }

    public void setViewOnly(boolean viewOnly) {
        mViewOnly = viewOnly;
    }

    public boolean isMediaConnected() {
        return mMediaConnected;
    }

    public void setMediaConnected(boolean mediaConnected) {
        mMediaConnected = mediaConnected;
    }

    public boolean isAudioBusy() {
        return mAudioBusy;
    }

    public void setAudioBusy(boolean audioBusy) {
        mAudioBusy = audioBusy;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public boolean isAudioPermission() {
        return mAudioPermission;
    }

    public void setAudioPermission(boolean audioPermission) {
        this.mAudioPermission = audioPermission;
    }

    @Override
    public String toString() {
        // Lists the fields in a different order from their declaration and labels the device info
        // as DeviceInfo.
        return "CnUserStatus{" +
                "mFromUid=" + mFromUid +
                ", mMicOn=" + mMicOn +
                ", mMediaConnected=" + mMediaConnected +
                ", mAudioBusy=" + mAudioBusy +
                ", mTakingPhoto=" + mTakingPhoto +
                ", mViewOnly=" + mViewOnly +
                ", mAudioPermission=" + mAudioPermission +
                ", mVersion=" + mVersion +
                ", DeviceInfo=" + mDeviceInfo +
                "}";
    }
}

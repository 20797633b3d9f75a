/*
 * Immutable Gson payload that reports the network info, whether the screen is on and whether the
 * app is in front. These go under the JSON keys network, screenOn and inFront.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class KeepAliveInfo implements MinifyDisabledObject{
    @SerializedName("network")
    public final NetWorkInfo network;

    @SerializedName("screenOn")
    public final boolean isScreenOn;

    @SerializedName("inFront")
    public final boolean isInFront;

    public KeepAliveInfo(NetWorkInfo info, boolean isScreenOn, boolean isInFront) {
        this.network = info;
        this.isScreenOn = isScreenOn;
        this.isInFront = isInFront;
    }
}

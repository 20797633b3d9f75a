package com.yy.android.tutor.biz.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * The network the device is on right now, as the heartbeat (KeepAliveInfo) reports it: the type
 * (DensityUtils.NETWORK_MOBILE, NETWORK_WIFI or NETWORK_NONE) and a readable name.
 */
public class NetWorkInfo implements MinifyDisabledObject {
    @SerializedName("type")
    public final int type;

    @SerializedName("name")
    public final String name;

    public NetWorkInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /** Reads the active network of the device. */
    public static NetWorkInfo of(Context context) {
        return new NetWorkInfo(DensityUtils.getNetworkType(context), DensityUtils.getNetworkName(context));
    }

    @Override
    public String toString() {
        return "NetWorkInfo{type=" + type + ", name=" + name + "}";
    }
}

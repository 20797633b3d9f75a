package com.yy.android.tutor.common.utils;

/** The kind of network the device is on. */
public enum NetworkState {
    UNKNOWN,
    DISCONNECTED,
    WIFI,
    MOBILE
}

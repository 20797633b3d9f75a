package com.yy.android.tutor.common.utils;

/** The kind of network the device is on, as the newer screens name it. */
public enum NetworkType {
    UNKNOWN,
    DISCONNECTED,
    WIFI,
    MOBILE
}

package com.yy.android.tutor.biz.message;

import android.content.Context;

/**
 * Small view helpers: keeping a value inside a range and turning dp into pixels.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** value held inside min..max. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int dipToPx(Context context, float dip) {
        return DensityUtils.dipToPx(context, dip);
    }
}

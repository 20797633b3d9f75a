/*
 * Two fixed limits: at most 9 pictures and 30 seconds of voice.
 */
package com.yy.android.tutor.common.models;

public final class ThresholdValues {
    public static final int MAX_PICTURES_COUNT = 9;
    public static final int MAX_VOICE_SECS = 30;
}

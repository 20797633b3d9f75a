/*
 * Integer media-quality levels 0 to 6, in the same order as the ordinals of Enum.MediaQualityEnum,
 * plus two frame-format ids.
 */
package com.edu.edumediasdk;

public class Constant {

    /**
     * 视频画质-未知
     */
    public static final int MEDIA_QUALITY_UNKNOWN = 0;
    /**
     * 视频画质-高清
     */
    public static final int MEDIA_QUALITY_VERYGOOD = 1;
    /**
     * 视频画质-高/中清
     */
    public static final int MEDIA_QUALITY_GOOD = 2;
    /**
     * 视频画质-中清
     */
    public static final int MEDIA_QUALITY_NORMAL = 3;
    /**
     * 视频画质-中/低清
     */
    public static final int MEDIA_QUALITY_BAD = 4;
    /**
     * 视频画质-低清
     */
    public static final int MEDIA_QUALITY_VERYBAD = 5;
    public static final int MEDIA_QUALITY_DOWN = 6;

    /**
     * I420 and NV21 are distinct ids for the two YUV frame layouts.
     */
    public static final int I420 = 0;
    public static final int NV21 = 1;
}

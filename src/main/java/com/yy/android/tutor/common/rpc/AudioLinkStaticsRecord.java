package com.yy.android.tutor.common.rpc;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * One sample of the class audio link quality that the media SDK reports (a state code and the
 * up and down link values that came with it), collected by MediaCloudSdkWrapper and sent in an
 * AudioStatics report.
 */
public class AudioLinkStaticsRecord implements MinifyDisabledObject {
    /** When the sample was taken, epoch milliseconds. */
    @SerializedName("time")
    public final long time;

    /** The link state code: 0 normal, 1 up link loss, 2 down link loss, 4 round trip too long ... */
    @SerializedName("code")
    public final int code;

    @SerializedName("up")
    public final float up;

    @SerializedName("down")
    public final float down;

    public AudioLinkStaticsRecord(long time, int code, float up, float down) {
        this.time = time;
        this.code = code;
        this.up = up;
        this.down = down;
    }
}

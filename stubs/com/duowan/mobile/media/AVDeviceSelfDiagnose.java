// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what ChannelSession calls.
package com.duowan.mobile.media;

import android.os.Handler;

import com.duowan.mobile.mediaproxy.SelfDiagnoseNotify;

/** The audio/video device self-diagnosis; here it has no device to test and reports nothing. */
public class AVDeviceSelfDiagnose {
    public AVDeviceSelfDiagnose(Handler handler) {
    }

    public void SetSelfDiagnoseHandle(SelfDiagnoseNotify notify) {
    }

    public void Start() {
    }

    public void Stop() {
    }
}

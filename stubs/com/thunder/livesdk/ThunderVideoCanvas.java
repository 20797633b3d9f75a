// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk;

import android.view.View;

/** Where a user's video is drawn. */
public class ThunderVideoCanvas {
    public View view;
    public int renderMode;
    public String uid;

    public ThunderVideoCanvas(View view, int renderMode, String uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}

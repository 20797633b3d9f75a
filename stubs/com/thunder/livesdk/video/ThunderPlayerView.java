// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk.video;

import android.content.Context;
import android.view.SurfaceView;

/** The view where a remote user's video is drawn. */
public class ThunderPlayerView extends SurfaceView {
    public ThunderPlayerView(Context context) {
        super(context);
    }
}

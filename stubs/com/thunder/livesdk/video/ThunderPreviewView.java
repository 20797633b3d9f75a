// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk.video;

import android.content.Context;
import android.view.SurfaceView;

/** The view where the camera's preview is drawn. */
public class ThunderPreviewView extends SurfaceView {
    public ThunderPreviewView(Context context) {
        super(context);
    }
}

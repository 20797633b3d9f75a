// Stand-in for io.agora.rtc.video.VideoCanvas of the Agora RTC SDK 2.x (its real build needs
// native libraries, which can't run here). Written from its user, AgoraSDKManager.
package io.agora.rtc.video;

import android.view.View;

/** Where a user's video is drawn. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}

// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.video;

/** Tells a listener when a linked stream starts or ends playing in a view. */
public class PlayNotify {
    /** Hears a view's playing start and end. */
    public interface PlayListner {
        void onPlayStart(long deviceId, long videoId);

        void onPlayEnd(long deviceId, long videoId);
    }

    private PlayListner listener;
    private long deviceId;
    private long videoId;

    public void Init() {
    }

    public void Release() {
        listener = null;
    }

    public void setPlayListner(PlayListner listener) {
        this.listener = listener;
    }

    public void setVideoIds(long deviceId, long videoId) {
        this.deviceId = deviceId;
        this.videoId = videoId;
    }

    /** A frame was drawn; the listener hears only start and end. */
    public void DrawNotify() {
    }

    /** ended: the stream stopped; else it is starting. */
    public void EndPlay(boolean ended) {
        PlayListner l = listener;
        if (l == null) {
            return;
        }
        if (ended) {
            l.onPlayEnd(deviceId, videoId);
        } else {
            l.onPlayStart(deviceId, videoId);
        }
    }
}

// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk;

/**
 * An audio file player. Plain stand-in: it keeps its file, volume and loop count and tells its
 * callback what it is asked to do; no audio plays, so no track ends.
 */
public class ThunderAudioFilePlayer {
    /** The player's callbacks. */
    public interface IThunderAudioFilePlayerCallback {
        void onAudioFilePlayEnd();

        void onAudioFileSeekComplete(int result);

        void onAudioFileStop();

        void onAudioFilePlaying();

        void onAudioFileVolume(long volume, long currentMs, long totalMs);

        void onAudioFilePause();

        void onAudioFileResume();

        void onAudioFilePlayError(int error);
    }

    private IThunderAudioFilePlayerCallback notify;
    private String file;
    private int volume = 100;
    private int looping;

    public void setPlayerNotify(IThunderAudioFilePlayerCallback notify) {
        this.notify = notify;
    }

    public void setMixStandard(boolean mix) {
    }

    public boolean open(String path) {
        file = path;
        return true;
    }

    public void close() {
        file = null;
    }

    public void play() {
        IThunderAudioFilePlayerCallback callback = notify;
        if (file != null && callback != null) {
            callback.onAudioFilePlaying();
        }
    }

    public void stop() {
        if (notify != null) {
            notify.onAudioFileStop();
        }
    }

    public void pause() {
        if (notify != null) {
            notify.onAudioFilePause();
        }
    }

    public void resume() {
        if (notify != null) {
            notify.onAudioFileResume();
        }
    }

    public void seek(long timeMs) {
        if (notify != null) {
            notify.onAudioFileSeekComplete(0);
        }
    }

    public int setLooping(int cycle) {
        looping = cycle;
        return 0;
    }

    public int setPlayerLocalVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public int getPlayerLocalVolume() {
        return volume;
    }
}

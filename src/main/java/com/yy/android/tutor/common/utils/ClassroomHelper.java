package com.yy.android.tutor.common.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the call tones: {@link #INSTANCE} the tone while calling a teacher, {@link #ringtone} the
 * ring of an incoming call. Each plays one raw sound at a time.
 */
public final class ClassroomHelper {

    private static final String TAG = "TApp:ClassroomHelper";

    public static final ClassroomHelper INSTANCE = new ClassroomHelper();
    public static final ClassroomHelper ringtone = new ClassroomHelper();

    private MediaPlayer player;

    private ClassroomHelper() {
    }

    /** Plays raw resource {@code rawId} (again and again with {@code loop}), stopping what played. */
    public synchronized void play(Context context, int rawId, boolean loop) {
        stop();
        MediaPlayer mp = MediaPlayer.create(context, rawId);
        if (mp == null) {
            Logger.error(TAG, "play, can not open sound " + rawId);
            return;
        }
        mp.setLooping(loop);
        if (!loop) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer done) {
                    synchronized (ClassroomHelper.this) {
                        if (player == done) {
                            player = null;
                        }
                    }
                    done.release();
                }
            });
        }
        player = mp;
        mp.start();
        Logger.info(TAG, "play " + rawId + ", loop: " + loop);
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "stop", e);
            }
            player.release();
            player = null;
        }
    }

    /** The call is answered: the calling tone ends. */
    public void onCallConnected() {
        Logger.info(TAG, "onCallConnected");
        stop();
    }
}

/*
 * Drives a ThunderAudioFilePlayer and builds a repeat count on top of it. play starts the file
 * once and records the wanted cycles. The native end-of-file event, hooked up in setYYCallback,
 * seeks back and replays until that count is reached, then reports completion through the stored
 * callback. setYYPlayer re-registers that event on the new player, and passing null leaves this
 * object without a player.
 */
package com.edu.edumediasdk.Live.player;

import com.thunder.livesdk.ThunderAudioFilePlayer;

public class YYAudioPlayImpl implements IAudioPlayImpl {
    private ThunderAudioFilePlayer mYYPlayer;
    IAudioFilePlayerCallback mCallback = null;
    /**
     * mnCycle is the number of passes wanted and mCurrent the passes finished, and play resets
     * both only when it gets a non-zero cycle.
     */
    private int mnCycle = 0;
    private int mCurrent = 0;

    public YYAudioPlayImpl (ThunderAudioFilePlayer player) {
        mYYPlayer = player;
        setYYCallback ();
    }

    public void setYYPlayer (ThunderAudioFilePlayer player) {
        mYYPlayer = player;
        setYYCallback ();
    }

    @Override
    public int open (String strFileName) {
        if (mYYPlayer != null) {
            // The native open result is ignored, so 0 only means a player exists.
            mYYPlayer.open (strFileName);

            return 0;
        }

        return -1;
    }

    @Override
    public int close () {
        if (mYYPlayer != null) {
            mYYPlayer.close ();
            return 0;
        }

        return -1;
    }

    @Override
    public int play (int cycle) {
        if (mYYPlayer != null) {
            mYYPlayer.play ();

            // With cycle 0 the old counters stay. For example, after a finished play(3), mCurrent
            // is 3, so a play(0) ends after one pass and notifies at once.
            if (cycle != 0) {
                mnCycle = cycle;
                mCurrent = 0;
            }

            return 0;
        }

        return -1;
    }

    @Override
    public int pause () {
        if (mYYPlayer != null) {
            mYYPlayer.pause ();

            return 0;
        }

        return -1;
    }

    @Override
    public int resume () {
        if (mYYPlayer != null) {
            mYYPlayer.resume ();

            return 0;
        }

        return -1;
    }

    @Override
    public int stop () {
        if (mYYPlayer != null) {
            mYYPlayer.stop ();

            return 0;
        }

        return -1;
    }

    @Override
    public IAudioFilePlayerCallback getCallback () {
        return mCallback;
    }

    @Override
    public void  setCallback (IAudioFilePlayerCallback callback) {
        mCallback = callback;
    }

    public ThunderAudioFilePlayer getYYPlayer () {
        return mYYPlayer;
    }

    protected void setYYCallback () {
        if (mYYPlayer == null) {
            return;
        }

        // A new listener is registered on each call, and only the play-end event does any work.
        mYYPlayer.setPlayerNotify (new ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback () {
            @Override
            public void onAudioFileSeekComplete (int i) {

            }

            @Override
            public void onAudioFileStop () {

            }

            @Override
            public void onAudioFilePlaying () {

            }

            @Override
            public void onAudioFileVolume (long mainVolume, long leftVolume, long rightVolume) {

            }

            @Override
            public void onAudioFilePause () {

            }

            @Override
            public void onAudioFileResume () {

            }

            @Override
            public void onAudioFilePlayEnd () {
                // Replay from the start until the requested number of cycles is reached
                mCurrent ++;

                // For example, play(3) sets mnCycle to 3. The first two ends raise mCurrent to 1
                // and 2 and replay, and the third raises it to 3 and notifies. A negative cycle
                // acts as one pass.
                if (mCurrent < mnCycle) {
                    mYYPlayer.seek (0);
                    mYYPlayer.play ();
                }
                else if (mCallback != null) {
                    mCallback.onAudioFilePlayEnd ();
                }
            }

            @Override
            public void onAudioFilePlayError (int i) {

            }
        });
    }
}

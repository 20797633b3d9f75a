/*
 * Plays the opened file as an RtcEngine audio effect. Each play call gets a fresh sound id from a
 * counter shared by all instances, so two players never share an id. pause, resume and stop
 * address the effect by that id and return the engine's result, and an mSoundId of 0 means nothing
 * is playing.
 */
package com.edu.edumediasdk.Live.player;

import io.agora.rtc.RtcEngine;

import java.util.concurrent.atomic.AtomicInteger;

public class AgoraAudioEffectPlayImpl extends AgoraAudioPlayImpl {
    private int mSoundId = 0;
    /**
     * The counter starts at 1, so a generated id is not the 0 sentinel until the int wraps around.
     */
    private static final AtomicInteger sSoundId = new AtomicInteger (1);

    public  AgoraAudioEffectPlayImpl (RtcEngine rtcEngine) {
        super (rtcEngine);
    }

    @Override
    public int play (int cycle) {
        if (super.mLocalFile != null) {
            // A second play without a stop takes a new id, and this object can then no longer
            // pause or stop the earlier effect.
            mSoundId = sSoundId.getAndIncrement ();

            // The values after cycle are passed as pitch 1.0, pan 0.0, gain 100.0 and publish
            // false.
            return super.mRtcEngine.getAudioEffectManager().playEffect (mSoundId, super.mLocalFile,
                    cycle, 1.0, 0.0, 100.0, false);
        }

        return -1;
    }

    @Override
    public int pause () {
        if (mSoundId != 0) {
            return super.mRtcEngine.getAudioEffectManager().pauseEffect (mSoundId);
        }

        return -1;
    }

    @Override
    public int resume () {
        if (mSoundId != 0) {
            return super.mRtcEngine.getAudioEffectManager ().resumeEffect (mSoundId);
        }

        return -1;
    }

    @Override
    public int stop () {
        if (mSoundId != 0) {
            int result = super.mRtcEngine.getAudioEffectManager ().stopEffect (mSoundId);
            // Resetting to 0 makes a later pause, resume or stop return -1 until play runs again.
            mSoundId = 0;

            return result;
        }

        return -1;
    }

    @Override
    public int close () {
        return stop ();
    }

    public int  getSoundId () {
        return mSoundId;
    }

}

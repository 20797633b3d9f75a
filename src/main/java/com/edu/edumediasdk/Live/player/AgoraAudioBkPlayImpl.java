/*
 * Plays the file recorded by open through the RtcEngine's audio mixing calls, and close is simply
 * stop.
 */
package com.edu.edumediasdk.Live.player;

import io.agora.rtc.RtcEngine;

public class AgoraAudioBkPlayImpl extends AgoraAudioPlayImpl {
    public AgoraAudioBkPlayImpl (RtcEngine engine) {
        super (engine);
    }

    @Override
    public int close () {
        return stop ();
    }

    @Override
    public int play (int cycle) {
        if (super.mRtcEngine != null) {
            // cycle is forwarded unchanged as the repeat count, and the engine's return value is
            // ignored, so 0 only means an engine was set; this applies to pause, resume and stop
            // too.
            super.mRtcEngine.startAudioMixing (super.mLocalFile, true, true, cycle);
            return 0;
        }

        return -1;
    }

    @Override
    public int pause () {
        if (super.mRtcEngine != null) {
            super.mRtcEngine.pauseAudioMixing ();
            return 0;
        }

        return -1;
    }

    @Override
    public int resume () {
        if (super.mRtcEngine != null) {
            super.mRtcEngine.resumeAudioMixing ();
            return 0;
        }

        return -1;
    }

    @Override
    public int stop () {
        if (super.mRtcEngine != null) {
            super.mRtcEngine.stopAudioMixing ();
            return 0;
        }

        return -1;
    }
}

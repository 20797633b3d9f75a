/*
 * Puts one of three audio file playback back ends behind a single set of controls. The static
 * factories build either a Thunder-based player from a ThunderEngine or, for an RtcEngine, a
 * mixing player (background) or an effect player (otherwise), and the matching destroy methods
 * release them. Every public control call forwards to the chosen IAudioPlayImpl. Once a destroy
 * method has nulled that implementation, each call returns -1 instead of throwing. The Agora
 * factory picks its implementation from the background flag, and both factories store
 * that flag for isBackground.
 */
package com.edu.edumediasdk.Live;

import com.edu.edumediasdk.Live.player.AgoraAudioBkPlayImpl;
import com.edu.edumediasdk.Live.player.AgoraAudioEffectPlayImpl;
import com.edu.edumediasdk.Live.player.IAudioFilePlayerCallback;
import com.edu.edumediasdk.Live.player.IAudioPlayImpl;
import com.edu.edumediasdk.Live.player.YYAudioPlayImpl;
import com.thunder.livesdk.ThunderEngine;

import io.agora.rtc.RtcEngine;

public class EduAudioFilePlayer {
    private IAudioPlayImpl    mAudioPlay;
    private boolean    mbBackground    = false;

    static EduAudioFilePlayer createYYAudioFilePlayer (ThunderEngine engine, boolean background) {
        EduAudioFilePlayer instance = new EduAudioFilePlayer ();
        // The engine allocates the native file player, and destroyYYAudioFilePlayer must later
        // hand it back to the same engine.
        instance.mAudioPlay = new YYAudioPlayImpl (engine.createAudioFilePlayer ());
        instance.mbBackground = background;

        return instance;
    }

    static void destroyYYAudioFilePlayer (ThunderEngine engine, EduAudioFilePlayer player) {
        if (engine != null) {
            // The player must come from createYYAudioFilePlayer and must not already be destroyed;
            // otherwise the cast, or the null mAudioPlay, throws.
            YYAudioPlayImpl yyAudioPlay = (YYAudioPlayImpl)player.mAudioPlay;

            if (yyAudioPlay.getYYPlayer () != null) {
                engine.destroyAudioFilePlayer (yyAudioPlay.getYYPlayer ());
                // Clearing the reference re-runs setYYCallback, which returns early on null, so
                // nothing is left registered against the released player.
                yyAudioPlay.setYYPlayer (null);
            }
        }

        // This runs even when engine is null, so the native player is then not released, yet every
        // later control call returns -1.
        player.mAudioPlay = null;
    }

    static EduAudioFilePlayer createAgoraAudioFilePlayer (RtcEngine engine, boolean background) {
        EduAudioFilePlayer instance = new EduAudioFilePlayer ();
        instance.mbBackground = background;

        // Background files go through the engine's audio mixing calls, the rest through its audio
        // effect manager.
        if (background) {
            instance.mAudioPlay = new AgoraAudioBkPlayImpl (engine);
        }
        else {
            instance.mAudioPlay = new AgoraAudioEffectPlayImpl (engine);
        }

        return instance;
    }

    static void destroyAgoraAudioFilePlayer (RtcEngine engine, EduAudioFilePlayer player) {
        // The engine is not used here, because the Agora implementations hold no native object of
        // their own to free.
        player.mAudioPlay = null;
    }

    public void setPlayerNotify (IAudioFilePlayerCallback notify) {
        if (mAudioPlay != null) {
            mAudioPlay.setCallback (notify);
        }
    }

    public IAudioFilePlayerCallback getPlayerNotify () {
        if (mAudioPlay != null) {
            return mAudioPlay.getCallback ();
        }

        return null;
    }

    public int open (String strFileName) {
        if (mAudioPlay != null) {
            return mAudioPlay.open (strFileName);
        }

        return -1;
    }

    public int close () {
        if (mAudioPlay != null) {
            return mAudioPlay.close ();
        }

        return -1;
    }

    public int play (int cycle) {
        if (mAudioPlay != null) {
            return mAudioPlay.play(cycle);
        }

        return -1;
    }

    public int stop () {
        if (mAudioPlay != null) {
            return mAudioPlay.stop ();
        }

        return -1;
    }

    public int pause () {
        if (mAudioPlay != null) {
            return mAudioPlay.pause ();
        }

        return -1;
    }

    public int resume () {
        if (mAudioPlay != null) {
            return mAudioPlay.resume ();
        }

        return -1;
    }

    public IAudioPlayImpl  getAudioPlay () {
        return mAudioPlay;
    }

    public boolean   isBackground () {
        return mbBackground;
    }
}

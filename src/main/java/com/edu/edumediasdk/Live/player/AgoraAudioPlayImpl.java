/*
 * Shared base for the Agora players that holds the engine, the callback and the file path. open
 * only records the path for the subclasses' play and always returns 0 without checking the file.
 * The callback is stored here, but no Agora player invokes it.
 */
package com.edu.edumediasdk.Live.player;

import io.agora.rtc.RtcEngine;

public abstract class AgoraAudioPlayImpl implements IAudioPlayImpl {
    RtcEngine mRtcEngine;
    IAudioFilePlayerCallback    mCallback = null;
    String    mLocalFile;

    public  AgoraAudioPlayImpl (RtcEngine rtcEngine) {
        mRtcEngine = rtcEngine;
    }

    @Override
    public int open (String strFileName) {
        mLocalFile = strFileName;

        return 0;
    }

    public IAudioFilePlayerCallback getCallback () {
        return mCallback;
    }

    public void  setCallback (IAudioFilePlayerCallback callback) {
        mCallback = callback;
    }
}

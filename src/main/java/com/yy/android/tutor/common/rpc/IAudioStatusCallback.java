package com.yy.android.tutor.common.rpc;

/**
 * What the class audio reports to the class screen (ConversationStateMachine), through the
 * ObserverRegistry: link state, link quality, mic state, speakers and volumes.
 */
public interface IAudioStatusCallback {

    /** The mic could not be opened for capture (no permission). */
    void onAudioCaptureFailed();

    /** The local mic state changed; true when it is now closed. */
    void onMicStatusChanged(boolean micIsClosed);

    /** A user started (on) or stopped speaking. */
    void onAudioSpeaker(long uid, boolean on);

    /** A user's volume. */
    void onVolumeChanged(int volume, long uid);

    /** Link quality: a state code (0 normal, 1 up loss, 2 down loss, 4 slow, 7 lost) and rates. */
    void onAudioLinkStatics(int code, float up, float down);

    /**
     * The audio link state: 262144 connected, 65536 disconnected, 131072 conflict; 100..103 are
     * login failures (token, refused, exception, signal login).
     */
    void onAudioLinkStatusChanged(int status);

    void onMediaCommand(int cmd);

    void onPlayAudioState(long fromUid, float args);
}

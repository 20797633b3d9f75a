/*
 * Declares callbacks for joining or leaving a channel and for an authentication failure.
 */
package com.edu.edumediasdk.CallBack;

public interface LiveToStreamCallback {
    void onAgoraJoinChannelSuccess();

    void onAgoraLeaveChannelSuccess();

    void onAuthFailed();
}

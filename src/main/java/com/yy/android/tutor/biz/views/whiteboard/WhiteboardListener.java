package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.models.Role;

/**
 * Receives whiteboard display updates; implementations decide how each call is shown.
 */
public interface WhiteboardListener {
    /**
     * seconds is the remaining ring countdown; the implementation decides how it is shown.
     */
    void setCountdownSeconds(int seconds);

    void showCallStatus(CallCommand topic);

    void setRole(Role userRole);

    void setCalleeAvatar(String avatarUrl);

    void showNotice();

    void onCalling();

    void close();

    void onConnected();
}

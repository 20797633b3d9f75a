package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.models.Role;

/**
 * Receives whiteboard display updates; implementations decide how each call is shown.
 */
public interface WhiteboardListener {
    /**
     * index is a page position; the valid range is set by the implementation.
     */
    void setCurrentPage(int index);

    void showCallStatus(CallCommand topic);

    void setRole(Role userRole);

    void setTitle(String title);

    void showNotice();

    void onCalling();

    void close();

    void onConnected();
}

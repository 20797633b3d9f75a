package com.yy.android.tutor.student.views.listener;

/**
 * Told by NewMessageNotifyPresenter when a new message arrives in a message session.
 */
public interface MessageListener {
    void onNewMessage(long session_id);
}

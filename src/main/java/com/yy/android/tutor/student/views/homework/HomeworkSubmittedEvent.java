package com.yy.android.tutor.student.views.homework;

import com.yy.android.tutor.biz.models.Homework;

/**
 * Posted on the EventBus once a homework has been handed in; carries the homework the server
 * returned.
 */
public class HomeworkSubmittedEvent {
    public Homework homework;
}

package com.yy.android.tutor.biz.command;

import android.app.Activity;

import com.yy.android.tutor.biz.events.ClassEvent;

/**
 * Asks the BizModel to fetch the first-view strategy and move from {@link #activity} (finished
 * afterwards) to the main screen.
 */
public class FirstViewTutorCommand extends ClassEvent {

    public final Activity activity;

    public FirstViewTutorCommand(ClassEventType type, Activity activity) {
        super(type, null);
        this.activity = activity;
    }
}

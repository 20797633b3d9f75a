package com.yy.android.tutor.biz.command;

import android.content.Context;

import com.yy.android.tutor.biz.events.ClassEvent;

/**
 * Posted on the EventBus to have the BizModel carry out a {@link ClassEvent}: the event, the
 * object it came from (may be null) and the context to start screens from.
 */
public class Command {

    private final ClassEvent mEvent;
    private final Object mSource;
    private final Context mContext;

    public Command(ClassEvent event, Object source, Context context) {
        mEvent = event;
        mSource = source;
        mContext = context;
    }

    public ClassEvent getEvent() {
        return mEvent;
    }

    public Object getSource() {
        return mSource;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String toString() {
        return "Command{event=" + mEvent + "}";
    }
}

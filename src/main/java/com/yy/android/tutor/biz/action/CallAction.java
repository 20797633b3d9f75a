package com.yy.android.tutor.biz.action;

import android.content.Context;

/**
 * Posted on the EventBus to ask for a {@link CourseAction} to be carried out: the action, the
 * view or listener it came from (may be null) and the context to start screens from.
 */
public class CallAction {

    private final CourseAction mAction;
    private final Object mSource;
    private final Context mContext;

    public CallAction(CourseAction action, Object source, Context context) {
        mAction = action;
        mSource = source;
        mContext = context;
    }

    public CourseAction getAction() {
        return mAction;
    }

    public Object getSource() {
        return mSource;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String toString() {
        return "CallAction{action=" + mAction + "}";
    }
}

/*
 * Passes a fetched ReplayInfo to the activity's mReplayInfo.set. It then emits mReplayInfo itself,
 * not the fetched object, and completes.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.biz.models.ReplayInfo;

import rx.Subscriber;
import rx.functions.Action1;

class ReplayInfoSuccessAction implements Action1<ReplayInfo> {
    private ReplayInfoSource parent;
    private Subscriber       subscriber;

    ReplayInfoSuccessAction(ReplayInfoSource parent, 
            Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public void call(ReplayInfo replayInfo) {
        parent.activity.mReplayInfo.set(replayInfo);
        // The emitted object is the one the listeners and stat reports read the session id from.
        subscriber.onNext(parent.activity.mReplayInfo);
        subscriber.onCompleted();
    }
}

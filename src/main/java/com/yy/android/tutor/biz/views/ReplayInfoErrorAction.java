/*
 * Forwards an error from ReplayInfoSource's replay lookup to that source's subscriber, so the
 * activity's error action in onCreate receives it.
 */
package com.yy.android.tutor.biz.views;

import rx.Subscriber;
import rx.functions.Action1;

class ReplayInfoErrorAction implements Action1<Throwable> {
    private Subscriber subscriber;

    ReplayInfoErrorAction(ReplayInfoSource parent, 
            Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Throwable throwable) {
        subscriber.onError(throwable);
    }
}

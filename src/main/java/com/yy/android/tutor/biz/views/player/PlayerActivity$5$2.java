/*
 * Error path of the replay fetch in $5: it passes the failure to the subscriber, which onCreate
 * turns into _onError.
 */
package com.yy.android.tutor.biz.views.player;

import rx.Subscriber;
import rx.functions.Action1;

final class PlayerActivity$5$2 implements Action1 {
    private Subscriber subscriber;

    PlayerActivity$5$2(PlayerActivity$5 outer, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object error) {
        subscriber.onError((Throwable) error);
    }
}

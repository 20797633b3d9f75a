/*
 * Success path of the replay fetch in $5. It loads the fetched info into the activity's existing
 * replayInfo with set. It then emits that same object, not the fetched one, and completes.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.models.ReplayInfo;

import rx.Subscriber;
import rx.functions.Action1;

final class PlayerActivity$5$1 implements Action1 {
    private PlayerActivity$5 outer;
    private Subscriber subscriber;

    PlayerActivity$5$1(PlayerActivity$5 outer, Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Object arg) {
        ReplayInfo replay = (ReplayInfo) arg;
        outer.activity.replayInfo.set(replay);
        subscriber.onNext(outer.activity.replayInfo);
        subscriber.onCompleted();
    }
}

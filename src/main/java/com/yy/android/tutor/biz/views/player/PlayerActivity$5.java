/*
 * OnSubscribe that onCreate wraps in an Observable; its consumer calls player.init once the info
 * arrives.
 */
package com.yy.android.tutor.biz.views.player;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.PptManager;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the replay info, fetching it first when it has no audio url yet.
 */
final class PlayerActivity$5 implements Observable.OnSubscribe {
    final PlayerActivity activity;

    PlayerActivity$5(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object arg) {
        final Subscriber subscriber = (Subscriber) arg;
        if (!TextUtils.isEmpty(activity.replayInfo.getAudioUrl())) {
            subscriber.onNext(activity.replayInfo);
            subscriber.onCompleted();
        } else {
            // The fetch uses the WB session id. $5$1 stores the result and emits replayInfo
            // itself, and $5$2 forwards the error.
            PptManager.INSTANCE()
                .getReplay(activity.replayInfo.getWBSessionId())
                .subscribe(new PlayerActivity$5$1(this, subscriber), new PlayerActivity$5$2(this, subscriber));
        }
    }

}

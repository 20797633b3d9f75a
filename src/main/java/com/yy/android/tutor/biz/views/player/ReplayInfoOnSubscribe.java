/*
 * Source of the replay info for the activity's Rx chain. When the activity's ReplayInfo already
 * has an audio URL it is sent at once; otherwise PptManager fetches it by whiteboard session id.
 * The result is copied into the existing object, which is then sent and completed, and a fetch
 * error goes to the subscriber's onError.
 */
package com.yy.android.tutor.biz.views.player;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.PptManager;
import com.yy.android.tutor.common.models.ReplayInfo;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

class ReplayInfoOnSubscribe implements Observable.OnSubscribe {
    final PlayerActivity activity;
    
    ReplayInfoOnSubscribe(final PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void call(Object arg) {
        this.subscribeReplayInfo((Subscriber<? super ReplayInfo>)arg);
    }

    public void subscribeReplayInfo(final Subscriber<? super ReplayInfo> subscriber) {
        // A non-empty audio URL means the info is already complete, so no network fetch is made.
        if (!TextUtils.isEmpty(activity.replayInfo.getAudioUrl())) {
            subscriber.onNext(activity.replayInfo);
            subscriber.onCompleted();
            return;
        }
        final PptManager pptManager = PptManager.INSTANCE();
        pptManager
          .getReplay(activity.replayInfo.getWBSessionId())
          .subscribe(new Action1() {
              @Override
              public void call(Object replayInfo) {
                  this.onReplayInfo((ReplayInfo)replayInfo);
              }

              public void onReplayInfo(final ReplayInfo replayInfo) {
                  // Copies into the activity's existing object, so anything holding
                  // activity.replayInfo sees the fetched data.
                  activity.replayInfo.set(replayInfo);
                  subscriber.onNext(activity.replayInfo);
                  subscriber.onCompleted();
              }
          }, new Action1() {
              @Override
              public void call(Object error) {
                  this.onReplayInfoError((Throwable)error);
              }

              public void onReplayInfoError(final Throwable error) {
                  subscriber.onError(error);
              }
          });
    }
    
}

/*
 * Emits the activity's ReplayInfo once. When its audio URL or whiteboard session id is empty, it
 * first looks the replay up through the conversation manager. The lookup's result and error reach
 * the subscriber through ReplayInfoSuccessAction and ReplayInfoErrorAction. The activity
 * subscribes in onCreate and calls player.init on the emitted value.
 */
package com.yy.android.tutor.biz.views;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.ReplayInfo;
import com.yy.android.tutor.common.AppContext;

import rx.Observable;
import rx.Subscriber;

class ReplayInfoSource implements Observable.OnSubscribe<ReplayInfo> {
    final WhiteboardPlayerActivity activity;

    ReplayInfoSource(WhiteboardPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * 如果音频URL和白板会话ID都不为空, 就直接交给回放器进行加载
     * 否则按会话ID查询回放信息后再交给回放器加载
     */
    @Override
    public void call(final Subscriber<? super ReplayInfo> subscriber) {
        if (TextUtils.isEmpty(activity.mReplayInfo.getAudioUrl()) 
                || TextUtils.isEmpty(activity.mReplayInfo.getWBSessionId())) 
        {
            // onCreate returns early when the session id is empty, so this lookup runs with the
            // session id already in place.
            AppContext
                    .INSTANCE
                    .getConversationManager()
                    .getReplay(activity.mReplayInfo.getWBSessionId())
                    .subscribe(new ReplayInfoSuccessAction(this, subscriber),
                            new ReplayInfoErrorAction(this, subscriber));
        } else {
            // With both values present no request is made; the existing object is emitted and the
            // stream completes at once.
            subscriber.onNext(activity.mReplayInfo);
            subscriber.onCompleted();
        }
    }
}

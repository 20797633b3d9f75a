/*
 * Keeps at most one EventBus subscription to Message events. start creates it unless one already
 * exists, and stop releases it and clears the field, so calling start after stop subscribes again.
 * Each message is logged, then its sender uid is handed to the listener on the main thread. Errors
 * from the stream are only logged.
 */
package com.yy.android.tutor.student.views.presenter;

import com.yy.android.tutor.biz.message.Message;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.student.views.listener.MessageListener;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Watches the messages posted on the EventBus while started and tells its MessageListener (the
 * main screen) on the main thread, with the sender as the message session.
 */
public class NewMessageNotifyPresenter {
    private static final String TAG = "TApp:NewMessageNotify";

    private final MessageListener mListener;
    private Subscription mSubscription;

    public NewMessageNotifyPresenter(MessageListener listener) {
        mListener = listener;
    }

    /**
     * Guard makes a second start a no-op, so a second subscription that would report each message
     * twice is not added.
     */
    public void start() {
        if (mSubscription != null) {
            return;
        }
        mSubscription = EventBus.getInstance().toObservable(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        Logger.info(TAG, "new message, type: " + message.getType());
                        mListener.onNewMessage(message.getFromUid());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "subscribe message failed.", throwable);
                    }
                });
    }

    public void stop() {
        RxUtils.unsubscribe(mSubscription);
        // Clearing the field lets a later start subscribe again; without it the guard in start
        // would keep returning early.
        mSubscription = null;
    }
}

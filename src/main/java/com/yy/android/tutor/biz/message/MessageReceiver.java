/*
 * Joins the signed-in user to the IM message service and turns both pushed and polled messages
 * into app events. onLogin stores the IM app id, registers this object for proto SDK events,
 * subscribes to that app id, sends the login packet and starts the periodic fetch of missed
 * messages. onLogout stops the fetch and unregisters the listener. Pushed data arrives in onEvent
 * and polled lists arrive in the interval subscriber, and both hand each message to deliver, which
 * acknowledges it and posts it. getServiceType reports the id that onLogin stores, so onLogin has
 * to run first.
 */
package com.yy.android.tutor.biz.message;

import com.yy.android.tutor.biz.models.IManager;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.rpc.ProtoSdkWrapper;
import com.yy.android.tutor.common.rpc.im.LoginReqPacket;
import com.yy.android.tutor.common.rpc.im.OnlineMessage;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.outlet.SvcRequest;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Brings the signed-in user's messages into the app: on login it signs in to the message service
 * (the IM service of the proto SDK, app id imServiceAppId) for the online ones and fetches the
 * missed ones (GET /api/v2/message) every RemedyMsgIntervalMillis of the business configs. Each
 * message is posted on the EventBus (calls go to the CallingManager) and acknowledged to the
 * server.
 */
public final class MessageReceiver implements IManager, ProtoSdkHandler.IProtoSdkEventListener {
    private static final String TAG = "TApp:MessageReceiver";

    /**
     * Zero until the first onLogin fills it from the current config; getServiceType returns it.
     */
    private int mImAppId;
    /**
     * The running missed-message poll; it is replaced on each login and cancelled on logout.
     */
    private Subscription mRemedy;

    @Override
    public void onLogin() {
        CommonApplication app = SharedObjects.INSTANCE.getApplication();
        ProtoSdkWrapper proto = SharedObjects.INSTANCE.getProtoSdkWrapper();
        mImAppId = SharedObjects.INSTANCE.getCurrentConfig().getImServiceAppId();
        // Registered before the requests go out, so service data answering them can reach onEvent.
        proto.addEventListener(this);
        proto.getSvc().sendRequest(new SvcRequest.SvcSubscribeReq(new int[]{mImAppId}));
        LoginReqPacket login = new LoginReqPacket(app.getVersionCode(), SharedObjects.INSTANCE.getDeviceInfo(),
                String.valueOf(DensityUtils.getNetworkType(app)));
        proto.getSvc().sendRequest(new SvcRequest.SvcDataReq(mImAppId, 0, login.marshall()));
        long every = MiscManager.INSTANCE().getBizConfigs().getRemedyMsgIntervalMillis();
        // Cancels any poll left from an earlier login, so a second onLogin without onLogout does
        // not start a second poll.
        SubscriptionUtils.unsubscribe(mRemedy);
        // The first tick comes after one full interval, not at once: with 30000 ms the first fetch
        // runs 30 s after login. concatMap runs the fetches one after another, never overlapping.
        mRemedy = Observable.interval(every, every, TimeUnit.MILLISECONDS)
                .concatMap(new Func1<Long, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(Long tick) {
                        // A failed fetch becomes an empty result, so the interval keeps running
                        // and the next tick tries again.
                        return MessageService.getRemedyMessages2().onErrorResumeNext(Observable.<List<Message>>empty());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        if (!messages.isEmpty()) {
                            Logger.info(TAG, "missed messages: " + messages.size());
                        }
                        for (Message message : messages) {
                            deliver(message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "fetch missed messages failed", throwable);
                    }
                });
    }

    @Override
    public void onLogout() {
        SubscriptionUtils.unsubscribe(mRemedy);
        SharedObjects.INSTANCE.getProtoSdkWrapper().removeEventListener(this);
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public int getServiceType() {
        return mImAppId;
    }

    @Override
    public boolean isInterestedIn(int msgId) {
        // onEvent casts its param to SvcEvent.ETSvcData without checking, and msgId 1 is the only
        // id let through to it.
        return msgId == 1;
    }

    /** Service data of the IM service: an online message carries one message as JSON. */
    @Override
    public void onEvent(int msgId, Object param) {
        OnlineMessage packet = new OnlineMessage();
        packet.unmarshall(((SvcEvent.ETSvcData) param).mData);
        // Packets with any other uri are ignored.
        if (packet.getUri() == OnlineMessage.kUri) {
            deliver(Message.fromJson(packet.getMessage().getContext()));
        }
    }

    private void deliver(Message message) {
        // A null message, which fromJson may return, is neither acknowledged nor posted.
        if (message == null) {
            return;
        }
        Logger.info(TAG, "received " + message.getType() + " " + message.getId() + " from " + message.getFromUid());
        // The ack is started without waiting for it; a failed ack is only logged, and the message
        // is posted anyway.
        MessageService.ackMessage2(message.getId()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "ack failed", throwable);
            }
        });
        EventBus.getInstance().post(message);
    }
}

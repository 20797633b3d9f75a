/*
 * Receives events from the protocol SDK and the auth SDK and fans them out to registered
 * listeners, each keyed by the service type it reports. Service data goes only to the listener
 * registered for its service type, while most other events go to every listener whose
 * isInterestedIn accepts the event id. Login results carrying auth data are converted into typed
 * auth events, matched by context against the request kept in ProtoRecorder, and turned into
 * Result, Token or Login payloads sent under the ids declared in IProtoSdkEventListener. The last
 * channel state is kept so that only real state changes are forwarded.
 */
package com.yy.android.tutor.common.rpc;

import android.os.Looper;
import android.util.SparseArray;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.event.NetStateEvent;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.IntNameMap;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.mobile.YYHandler;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthSDK;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.SvcEvent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProtoSdkHandler extends YYHandler {
    private static final String TAG = "TCN:TPro:ProtoSdkHandler";

    /**
     * Holds one listener per service type, so adding a second listener with the same type replaces
     * the first; every access synchronizes on the array itself.
     */
    private final SparseArray<IProtoSdkEventListener> sdkEventListeners = new SparseArray<IProtoSdkEventListener>();
    /**
     * Last channel state stored by onChannelState, starting at 0; being atomic, getSvcState reads
     * it without taking a lock.
     */
    private final AtomicInteger svcState = new AtomicInteger(0);

    public ProtoSdkHandler(Looper looper) {
        super(looper);
    }

    public final void addEventListener(IProtoSdkEventListener eventListener) {
        Logger.debug(TAG, "addEventListener, service type: " + eventListener.getServiceType());
        synchronized (sdkEventListeners) {
            sdkEventListeners.put(eventListener.getServiceType(), eventListener);
        }
    }

    /**
     * Removes whatever is registered under this listener's service type, so it also removes a
     * different listener registered later under the same type.
     */
    public final void removeEventListener(IProtoSdkEventListener eventListener) {
        this.removeEventListener(eventListener.getServiceType());
    }

    public final void removeEventListener(int serviceType) {
        Logger.debug(TAG, "removeEventListener, service type: " + serviceType);
        synchronized (sdkEventListeners) {
            sdkEventListeners.remove(serviceType);
        }
    }

    public final int getSvcState() {
        return svcState.get();
    }

    /**
     * Copies the interested listeners while holding the lock and calls them after releasing it, so
     * a listener can add or remove listeners inside onEvent without the array changing mid-loop
     * and without the lock being held while listener code runs.
     */
    private void dispatchEventsWithNoServiceType(int eventId, Object param) {
        ArrayList<IProtoSdkEventListener> eventListeners = new ArrayList<IProtoSdkEventListener>();

        synchronized (sdkEventListeners) {
            IProtoSdkEventListener listener = null;
            for (int index = 0; index < sdkEventListeners.size(); ++index) {
                listener = sdkEventListeners.valueAt(index);
                if (listener != null && listener.isInterestedIn(eventId))
                    eventListeners.add(listener);
            }
        }

        for (IProtoSdkEventListener listener : eventListeners) {
            // Each call is wrapped so that one listener's exception is logged and the remaining
            // listeners still receive the event.
            try {
                listener.onEvent(eventId, param);
            } catch (Exception ex) {
                Logger.error(TAG, "IProtoSdkEventListener onEvent failed, msgId: " + eventId, ex);
            }
        }
    }

    /**
     * Delivers to at most one listener, the one registered for serviceType; nothing happens when
     * none is registered or it is not interested in eventId.
     */
    private void dispatchEventsWithServiceType(int serviceType, int eventId, Object param) {
        IProtoSdkEventListener listener = null;

        synchronized (sdkEventListeners) {
            listener = sdkEventListeners.get(serviceType);
        }

        if (listener == null || !listener.isInterestedIn(eventId))
            return;

        try {
            listener.onEvent(eventId, param);
        } catch (Exception ex) {
            Logger.error(TAG, "IProtoSdkEventListener onEvent failed, msgId: " + eventId, ex);
        }
    }

    @Override
    public final boolean canHandleMessage(int msgId) {
        return super.canHandleMessage(msgId);
    }

    @MessageHandler(message = 1)
    public final void onSvcData(SvcEvent.ETSvcData data) {
        // Service data reaches only the listener whose service type equals data.mSvcType, under
        // event id 1.
        dispatchEventsWithServiceType(data.mSvcType, 1, data);
    }

    @MessageHandler(message = 2)
    public final void onSubscribeRes(SvcEvent.ETSvcSubscribeRes event) {
        Logger.debug(TAG, "onSubscribeRes");
        dispatchEventsWithNoServiceType(2, event);
    }

    @MessageHandler(message = 3)
    public final void onChannelState(SvcEvent.ETSvcChannelState event) {
        // getAndSet stores the new state and returns the previous one in a single atomic step, so
        // two events cannot both read the same old state.
        int oldState = svcState.getAndSet(event.state);
        int newState = event.state;
        ChannelStateChangedEventArgs args = new ChannelStateChangedEventArgs(
                oldState, newState);
        Logger.info(TAG, "onSvcState, " + args.toString());

        // Repeated states are logged but not dispatched: with a stored state of 2, an event with
        // state 2 only logs, while state 3 dispatches args going from 2 to 3.
        if (oldState != newState)
            dispatchEventsWithNoServiceType(3, args);
    }

    @MessageHandler(message = 10021)
    public final void onStatus(LoginEvent.ETLoginLinkConnErr event) {
        // The link connection error goes to the app-wide EventBus as a NetStateEvent rather than
        // to the listeners held here.
        EventBus.getInstance().post(new NetStateEvent(5));
    }

    @MessageHandler(message = 110004)
    public final void onLogin(LoginEvent.LoginResNGEvent event) {
        Logger.info(TAG, "onLogin, ctx = " + event.getCtx() + ",resCode:"+event.uSrvResCode);
        // Only result code 4 carries auth data; any other code is logged and dropped. The data is
        // converted by AuthSDK.toAuthEvent and routed by its runtime type, and a type matching
        // none of the branches is ignored.
        if(event.uSrvResCode == 4){
            AuthEvent.AuthBaseEvent evt = AuthSDK.toAuthEvent(event.strAuthData);
            if (evt instanceof AuthEvent.LoginEvent) {
                onLoginEvent((AuthEvent.LoginEvent)evt);
            }
            else if (evt instanceof AuthEvent.RegisterEvent) {
                onRegisterEvent((AuthEvent.RegisterEvent) evt);
            }
            else if (evt instanceof AuthEvent.SendSmsEvent) {
                onSendSmsEvent((AuthEvent.SendSmsEvent) evt);
            }
            else if (evt instanceof AuthEvent.VerifySmsCodeEvent) {
                onVerifySmsCodeEvent((AuthEvent.VerifySmsCodeEvent) evt);
            }
            else if (evt instanceof AuthEvent.CheckRegisterEvent) {
                onCheckRegisterEvent((AuthEvent.CheckRegisterEvent) evt);
            }
            else if (evt instanceof AuthEvent.RefreshPicEvent) {
                onRefreshPicEvent((AuthEvent.RefreshPicEvent) evt);
            }
            else if (evt instanceof AuthEvent.CreditRenewEvent) {
                onCreditRenewEvent((AuthEvent.CreditRenewEvent) evt);
            }
            else if (evt instanceof AuthEvent.AnonymousEvent) {
                onAnonymousEvent((AuthEvent.AnonymousEvent) evt);
            }
            else if (evt instanceof AuthEvent.TimeoutEvent) {
                onTimeoutEvent((AuthEvent.TimeoutEvent) evt);
            }
        }
    }

    /**
     * Maps a login answer to a listener event using uiAction together with the request recorded
     * for event.context. The record is removed before any branch runs, so it is consumed even when
     * uiAction is 0, and in that case nothing is dispatched. With no record, uiAction 3 still
     * reports onCreditLoginFailed with an empty uid, and every other nonzero uiAction reports
     * onLoginFailed.
     */
    private void onLoginEvent(AuthEvent.LoginEvent event) {
        ProtoRecorder.ReqInfo req = ProtoRecorder.INSTANCE.getAndRemove(event.context);
        int msgId = 0;
        Result result = Result.create(event.context, event.errCode, event.description);
        if (event.uiAction != 0) {
            if (event.uiAction == 1) {
                if (req == null || req.opCmd != 2) {//非完美身份登录报错
                    msgId = IProtoSdkEventListener.onLoginFailed;
                }
                else {//完美身份登录报错
                    msgId = IProtoSdkEventListener.onCreditLoginFailed;
                    result.uid = req == null ?  "" : req.userOrUid;
                }
            }
            else if (event.uiAction == 3) {
                msgId = IProtoSdkEventListener.onCreditLoginFailed;
                result.uid = req == null ?  "" : req.userOrUid;
            }
            else if (event.uiAction == 2) {
                // uiAction 2 depends on the recorded opCmd: 2 reports onCreditLoginFailed, 1
                // searches for a further verification step, and anything else reports
                // onLoginFailed.
                if (req != null && req.opCmd == 2) {
                    msgId = IProtoSdkEventListener.onCreditLoginFailed;
                    result.uid = req == null ?  "" : req.userOrUid;
                }
                else if (req != null && req.opCmd == 1) {
                    // the first picture or hardware verification requested decides the event
                    msgId = IProtoSdkEventListener.onLoginFailed;
                    // For nextVerifies with strategies 2, 4, 1 the loop stops at the 4 and reports
                    // onHardwareToken; if no step has strategy 1 or 4, the event stays
                    // onLoginFailed with the original errCode result.
                    for (AuthEvent.NextVerify nextVerify : event.nextVerifies) {
                        if (nextVerify.strategy == 1) {
                            msgId = IProtoSdkEventListener.onPicCode;
                            // The Token replaces the Result. It carries code 0, the step's
                            // dataType and data, and the user and password fields taken from the
                            // record.
                            result = Token.create(event.context, 0, nextVerify, req.userOrUid, req.passwdSha1);
                            break;
                        }
                        else if (nextVerify.strategy == 4) {
                            msgId = IProtoSdkEventListener.onHardwareToken;
                            result = Token.create(event.context, 0, nextVerify, req.userOrUid, req.passwdSha1);
                            break;
                        }
                    }
                }
                else {
                    msgId = IProtoSdkEventListener.onLoginFailed;
                }
            }

            else if (event.uiAction == 4) {
                // uiAction 4 branches on the strategy recorded when the request was sent, not on
                // the answer. Strategy 1 searches nextVerifies only for a strategy 1 step.
                // Strategy 4 reports onHardwareTokenError with a Token that has no verify data.
                // Anything else reports onLoginFailed.
                if (req != null && req.strategy == 1) {
                    msgId = IProtoSdkEventListener.onLoginFailed;
                    for (AuthEvent.NextVerify nextVerify : event.nextVerifies) {
                        if (nextVerify.strategy == 1) {
                            msgId = IProtoSdkEventListener.onPicCode;
                            result = Token.create(
                                    event.context, 0, nextVerify, req.userOrUid, req.passwdSha1);
                            break;
                        }
                    }
                } else if (req != null && req.strategy == 4) {
                    msgId = IProtoSdkEventListener.onHardwareTokenError;
                    result = Token.create(
                            event.context, 0, null, req.userOrUid, req.passwdSha1);
                } else {
                    msgId = IProtoSdkEventListener.onLoginFailed;
                }
            }

            else {
                msgId = IProtoSdkEventListener.onLoginFailed;
            }
            // Single dispatch point for every nonzero uiAction; each branch above assigns msgId
            // before reaching it.
            dispatchEventsWithNoServiceType(msgId, result);
        }
    }

    /**
     * Copies the registration answer into a Login and sends it under onRegister; this path does
     * not take the request recorded for the context out of ProtoRecorder.
     */
    private void onRegisterEvent(AuthEvent.RegisterEvent event) {
        Logger.debug(TAG, "onAnonymousEvent, code = " + event.errCode);

        Login login = new Login();
        login.context = event.context;
        login.code = event.errCode;
        login.desc = event.description;
        login.passport = event.passport;
        login.uid = event.uid;
        login.yyid = event.yyid;

        dispatchEventsWithNoServiceType(IProtoSdkEventListener.onRegister, login);
    }

    private void onSendSmsEvent(AuthEvent.SendSmsEvent event) {
        Logger.debug(TAG, "onAnonymousEvent, code = " + event.errCode);
        // Sends a plain Result with the error code and description under onSendSMSCode.
        dispatchEventsWithNoServiceType(IProtoSdkEventListener.onSendSMSCode,
                Result.create(event.context, event.errCode, event.description));
    }

    /**
     * Logs the code only; no listener event is sent.
     */
    private void onVerifySmsCodeEvent(AuthEvent.VerifySmsCodeEvent event) {
        Logger.debug(TAG, "onVerifySmsCodeEvent, code = " + event.errCode);
    }

    /**
     * Logs the code only; no listener event is sent.
     */
    private void onCheckRegisterEvent(AuthEvent.CheckRegisterEvent event) {
        Logger.debug(TAG, "onCheckRegisterEvent, code = " + event.errCode);
    }

    private void onRefreshPicEvent(AuthEvent.RefreshPicEvent event) {
        Logger.debug(TAG, "RefreshPicEvent, code = " + event.errCode);
        // Wraps the refreshed picture as a pic-code Token with dataType 1, the same event id a
        // timed-out refresh produces in onTimeoutEvent.
        dispatchEventsWithNoServiceType(IProtoSdkEventListener.onRefreshPicCode
                , Token.createPicCode(event.context, event.errCode, event.pic));
    }

    /**
     * Logs only; no listener event is sent.
     */
    private void onCreditRenewEvent(AuthEvent.CreditRenewEvent event) {
        Logger.debug(TAG, "onCreditRenewEvent");
    }

    private void onAnonymousEvent(AuthEvent.AnonymousEvent event) {
        Logger.debug(TAG, "onAnonymousEvent");
        // Forwards the raw auth event instead of a Result, so listeners for onAnonymousLogin
        // receive an AuthEvent.AnonymousEvent.
        dispatchEventsWithNoServiceType(IProtoSdkEventListener.onAnonymousLogin
                , event);
    }

    /**
     * Turns a timeout into a failure of the operation pending for the context; every payload built
     * here carries code -99.
     */
    private void onTimeoutEvent(AuthEvent.TimeoutEvent event) {
        Logger.debug(TAG, "onTimeoutEvent, context = " + event.context);
        ProtoRecorder.ReqInfo req = ProtoRecorder.INSTANCE.getAndRemove(event.context);
        int msgId = 0;
        Result result = Result.create(event.context, -99, event.description);
        // Without a recorded request the pending operation is unknown, so the generic onTimeout
        // event is sent.
        if (req == null) {
            //fallback
            msgId = IProtoSdkEventListener.onTimeout;
            dispatchEventsWithNoServiceType(msgId, result);
            return;
        }
        // For example, a record with opCmd 5 yields a Login with code -99 under onRegister, the
        // same payload type onRegisterEvent sends; opCmd values not listed fall back to onTimeout.
        switch (req.opCmd) {
            case 1:
                msgId = IProtoSdkEventListener.onLoginFailed;
                break;
            case 2:
                msgId = IProtoSdkEventListener.onCreditLoginFailed;
                result.uid = req == null ?  "" : req.userOrUid;
                break;
            case 7:
                msgId = IProtoSdkEventListener.onRefreshPicCode;
                // The description is passed where a picture URL normally goes, so the Token's data
                // holds the description text; desc is then set as well because createPicCode
                // leaves it unset.
                Token token = Token.createPicCode(event.context
                        , -99, event.description);
                token.desc = event.description;
                result = token;
                break;
            case 4:
                msgId = IProtoSdkEventListener.onSendSMSCode;
                break;
            case 5:
                msgId = IProtoSdkEventListener.onRegister;
                Login login = new Login();
                login.context = event.context;
                login.code = -99;
                login.desc = event.description;
                result = login;
                break;
            default:
                msgId = IProtoSdkEventListener.onTimeout;
                break;
        }
        dispatchEventsWithNoServiceType(msgId, result);
    }

    @MessageHandler(message = 10011)
    public final void onMyInfo(LoginEvent.ETMyInfo event) {
        Logger.debug(TAG, "onMyInfo, ctx = " + event.getCtx());
        // Forwarded unchanged to every interested listener under its own message number 10011.
        dispatchEventsWithNoServiceType(10011, event);
    }

    @MessageHandler(message = 10019)
    public final void onKickoff(LoginEvent.ETLoginKickoff event) {
        // Kick-offs are logged at warn level and forwarded unchanged under 10019.
        Logger.warn(TAG, "on kick off, reason code: " + event.uReason + " ,reason:" + event.strReason);
        dispatchEventsWithNoServiceType(10019, event);
    }

    /**
     * getServiceType decides which registration slot a listener takes and which service data it
     * receives; isInterestedIn filters every event id before onEvent is called.
     */
    public interface IProtoSdkEventListener {
        public int getServiceType();

        public boolean isInterestedIn(int msgId);

        public void onEvent(int msgId, Object param);

        /**
         * Event ids for auth results, distinct from the SDK message numbers 1, 2, 3, 10011 and
         * 10019 that are forwarded as they arrive.
         */
        public static final int onLogin= 800000;
        public static final int onPicCode = 800001;
        public static final int onHardwareToken = 800002;
        public static final int onHardwareTokenError = 800003;
        public static final int onRefreshPicCode = 800004;
        public static final int onLoginFailed = 800005;
        public static final int onCreditLoginFailed = 800006;
        public static final int onAnonymousLogin = 8000007;
        public static final int onTimeout = 800008;
        public static final int onRegister = 800009;
        public static final int onSendSMSCode = 800010;
    }

    public static class Login extends Result {
        public String uid;
        public String passport;
        public String yyid;
        public String credit;
    }

    /**
     * Base payload for auth results: context identifies the request, code is the auth error code
     * or -99 for a timeout, and uid is set in this file only on onCreditLoginFailed results.
     */
    public static class Result {
        public String context;
        public int code;
        public String desc;
        public String uid;
        public static Result create(String context, int code, String desc) {
            Result result = new Result();
            result.context = context;
            result.code = code;
            result.desc = desc;
            return result;
        }
    }

    public static class Token extends Result {
        public int dataType;
        public String data;
        public String user;
        public String passwdSha1;

        /**
         * dataType and data are copied only when nextVerify is non-null; otherwise they stay 0 and
         * null.
         */
        public static Token create(String context, int code
                , AuthEvent.NextVerify nextVerify, String user, String passwdSha1) {
            Token token = new Token();
            token.context = context;
            token.code = code;
            if (nextVerify != null) {
                token.dataType = nextVerify.dataType;
                token.data = nextVerify.data;
            }
            token.user = user;
            token.passwdSha1 = passwdSha1;
            return token;
        }

        /**
         * user and passwdSha1 stay null here, and dataType is fixed at 1 with data holding the
         * url.
         */
        public static Token createPicCode(String context, int code, String url) {
            Token token = new Token();
            token.context = context;
            token.code = code;
            token.dataType = 1;
            token.data = url;
            return token;
        }
    }

    public static class ChannelStateChangedEventArgs {
        /**
         * Name table built once, when the class is first used, from the ETSvcChannelState class.
         */
        private final static IntNameMap<String> SvcChannelStates = DensityUtils
                .buildIntNameMap(SvcEvent.ETSvcChannelState.class);

        public final int from;
        public final int to;

        public ChannelStateChangedEventArgs(int from, int to) {
            this.from = from;
            this.to = to;
        }

        public static String getChannelStateName(int state) {
            // A state without a name yields text such as Unknown(42) instead of null.
            return SvcChannelStates.get(state, "Unknown(" + state + ")");
        }

        @Override
        public String toString() {
            return "Channel State Changed from " + getChannelStateName(this.from)
                    + ", to " + getChannelStateName(this.to);
        }
    }
}

/*
 * Wraps the protocol SDK's login and service interfaces in one process-wide instance. init obtains
 * both interfaces and has them post events through a YYHandlerMgr to a ServiceHandler on the main
 * Looper; deInit undoes this and nulls the interfaces. Subscribe and group requests are retried
 * once on a nonzero result, and data sends are not. Login events come back through the
 * ServiceHandler to an internal listener, which updates the login state and uid and posts a
 * LoginMessage to each Handler given to registerLoginHandler.
 */
package com.edu.eduprotosdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yy.mobile.YYHandlerMgr;
import com.yyproto.outlet.ILogin;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.ISvc;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.SDKParam;
import com.yyproto.outlet.SvcRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;

public class EduProto {
    private static final String TAG = "Proto:EduProto";

    /**
     * INSTANCE is built when sharedInstance first touches this holder, and class initialization
     * makes that happen once even across threads.
     */
    static class SingletonHolder {
        static private final EduProto INSTANCE = new EduProto();
    }

    private ILogin mILogin;
    private ISvc mISvc;

    private long mUid;

    /**
     * A set, so a Handler registered twice still gets one message per event; every access locks on
     * the set itself.
     */
    private HashSet<Handler> mLoginHandlers = new HashSet<Handler>();

    /**
     * Field initializers run before this body even though they are declared below, so
     * mServiceHandler and the login listener are already non-null here.
     */
    private EduProto() {
        mServiceHandler.addEventListener(mLoginProtoSdkEventListener);
    }

    public static EduProto sharedInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final String UDB_TOKEN_APP_ID = "YOUR_UDB_APP_ID";

    enum LoginState {
        LoginInit,
        LoginIng,
        LoginEd,
    }

    private LoginState mLoginState = LoginState.LoginInit;

    /**
     * Key of the internal login listener in ServiceHandler's per-type table; a service listener
     * reporting the same type would replace it.
     */
    private int mLoginServiceType = -10000;

    /**
     * Must precede every call that uses mILogin or mISvc, which stay null until here; the name and
     * version reach the SDK as default-charset bytes.
     */
    public void init(Context context, String appname, String udbAppID, String appVer) {
        Log.i(TAG, "init begin" + ", app name: " + appname + ", appVer: " + appVer);

        //init proto mgr
        IProtoMgr protoMgr = IProtoMgr.instance();

        SDKParam.AppInfo appInfo = new SDKParam.AppInfo();
        appInfo.appname = appname.getBytes();
        appInfo.appVer = appVer.getBytes();
        protoMgr.init(context, appInfo);

        mILogin = protoMgr.getLogin();
        mISvc = protoMgr.getSvc();

        mYYHandlerMgr.add(mServiceHandler);
        mILogin.watch(mYYHandlerMgr);
        mISvc.watch(mYYHandlerMgr);

        mLoginState = LoginState.LoginInit;

        Log.i(TAG, "init" + " end");
    }

    /**
     * Stops event routing and revokes both watches before shutting the SDK down; afterwards the
     * service methods throw NullPointerException until init runs again.
     */
    public void deInit() {
        Log.i(TAG, "deInit begin");

        mYYHandlerMgr.remove(mServiceHandler);
        mILogin.revoke(mYYHandlerMgr);
        mISvc.revoke(mYYHandlerMgr);

        IProtoMgr.instance().deInit();

        mILogin = null;
        mISvc = null;

        Log.i(TAG, "unInit" + " end");
    }

    /**
     * The bytes from getPasswdSha1 become a String in the platform default charset.
     */
    public String getPassHash(String passwd) {
        return new String(mILogin.getPasswdSha1(passwd));
    }

    /**
     * A zero sendRequest result means success; otherwise the same request is sent once more, and
     * false is returned only when both attempts fail. closeService follows the same rule.
     */
    public boolean openService(int svcType) {
        int[] svcTypes = {svcType};
        SvcRequest.SvcSubscribeReq req = new SvcRequest.SvcSubscribeReq(svcTypes);
        int ret = mISvc.sendRequest(req);
        Log.w(TAG, "first subscribe svctype " + svcTypes[0] + " result is " + ret);
        if (ret != 0) {
            Log.w(TAG, "first subscribe svctype " + svcTypes[0] + " result is " + ret);
            ret = mISvc.sendRequest(req);
            Log.d(TAG, "second subscribe svctype " + svcTypes[0] + " result is " + ret);
            if (ret != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * One request for two groups that share id cid, with types 16 and 17; leaveGroup sends the
     * same pair, so keep both in step.
     */
    public boolean joinGroup(int cid) {
        SvcRequest.UserGroupIdAndType[] groupIds = new SvcRequest.UserGroupIdAndType[2];
        groupIds[0] = new SvcRequest.UserGroupIdAndType();
        groupIds[0].mGroupType = 16;
        groupIds[0].mGroupId = cid;

        groupIds[1] = new SvcRequest.UserGroupIdAndType();
        groupIds[1].mGroupType = 17;
        groupIds[1].mGroupId = cid;

        SvcRequest.SvcJoinGroupReq req = new SvcRequest.SvcJoinGroupReq(groupIds);
        int ret = mISvc.sendRequest(req);
        if (ret != 0) {
            ret = mISvc.sendRequest(req);
            if (ret != 0) {
                return false;
            }
        }

        return true;
    }

    public boolean closeService(int svcType) {
        int[] svcTypes = {svcType};
        SvcRequest.SvcCancelSubscribeReq req = new SvcRequest.SvcCancelSubscribeReq(svcTypes);
        int ret = mISvc.sendRequest(req);
        if (ret != 0) {
            Log.w(TAG, "first cancelSubscribeSvc svctype " + svcTypes[0] + " result is " + ret);
            ret = mISvc.sendRequest(req);
            Log.d(TAG, "second cancelSubscribeSvc svctype " + svcTypes[0] + " result is " + ret);
            if (ret != 0) {
                return false;
            }
        }
        return true;
    }

    public boolean leaveGroup(int cid) {
        SvcRequest.UserGroupIdAndType[] groupIds = new SvcRequest.UserGroupIdAndType[2];
        groupIds[0] = new SvcRequest.UserGroupIdAndType();
        groupIds[0].mGroupType = 16;
        groupIds[0].mGroupId = cid;

        groupIds[1] = new SvcRequest.UserGroupIdAndType();
        groupIds[1].mGroupType = 17;
        groupIds[1].mGroupId = cid;

        SvcRequest.SvcLeaveGroupReq req = new SvcRequest.SvcLeaveGroupReq(groupIds);
        int ret = mISvc.sendRequest(req);
        if (ret != 0) {
            ret = mISvc.sendRequest(req);
            if (ret != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Encodes with the platform default charset and sends once with no retry; false means that
     * single sendRequest returned nonzero.
     */
    public boolean sendData(int svcType, long ackId, String strData) {
        byte[] pBuff = strData.getBytes();
        SvcRequest.SvcDataReq req = new SvcRequest.SvcDataReq(svcType, ackId, pBuff);
        Log.d(TAG, "send svcType " + svcType);
        Log.d(TAG, "send data " + new String(pBuff));
        int ret = mISvc.sendRequest(req);
        if (ret != 0) {
            Log.e(TAG, String.format("sendData failed, " +
                    "service type:%d, return: %d", svcType, ret));
            return false;
        }
        return true;
    }

    public boolean sendData(int svcType, long ackId, byte[] pBuff) {
        SvcRequest.SvcDataReq req = new SvcRequest.SvcDataReq(svcType, ackId, pBuff);
        Log.d(TAG, "send svcType " + svcType);
        Log.d(TAG, "send data " + new String(pBuff));
        int ret = mISvc.sendRequest(req);
        if (ret != 0) {
            Log.e(TAG, String.format("sendData failed, " +
                    "service type:%d, return: %d", svcType, ret));
            return false;
        }
        return true;
    }

    private final YYHandlerMgr mYYHandlerMgr = new YYHandlerMgr();
    private final ServiceHandler mServiceHandler = new ServiceHandler(Looper.getMainLooper());

    /**
     * Keyed by getServiceType: a listener whose type is already present replaces the old one, and
     * removal drops whatever listener holds that type.
     */
    public void addSvcEventListener(IEventListener svcEventListener) {
        mServiceHandler.addEventListener(svcEventListener);
    }

    public void removeEventListener(IEventListener svcEventListener) {
        mServiceHandler.removeEventListener(svcEventListener);
    }

    /**
     * Reached through ServiceHandler's broadcast path: event 3 is a channel-state change, 10011
     * carries LoginEvent.ETMyInfo and 10019 carries LoginEvent.ETLoginKickoff, as ServiceHandler
     * dispatches them.
     */
    private IEventListener mLoginProtoSdkEventListener = new IEventListener() {

        @Override
        public int getServiceType() {
            return mLoginServiceType;
        }

        @Override
        public boolean isInterestedIn(int eventType) {
            boolean ret = false;
            switch (eventType) {
                case 3:
                case IEventListener.onLoginSuccess:
                case IEventListener.onLoginFailed:
                case IEventListener.onRegisterSuccess:
                case IEventListener.onRegisterFail:
                case IEventListener.onSendSMSCodeSuccess:
                case IEventListener.onSendSMSCodeFail:
                case 10011:
                case 10019:
                    ret = true;
                    break;
                default:
                    ret = false;
                    break;
            }
            return ret;
        }

        @Override
        public void onEvent(int eventType, Object data) {
            LoginMessage msg = new LoginMessage(eventType);
            // These post a message with only the type set; the state arguments of event 3 are not
            // forwarded.
            switch (eventType) {
                case 3:case IEventListener.onRegisterSuccess:
                case IEventListener.onSendSMSCodeSuccess:{
                }break;
                // The reported uid is both stored and sent, and the state moves to LoginEd.
                case 10011: {
                    mLoginState = LoginState.LoginEd;
                    LoginEvent.ETMyInfo res = (LoginEvent.ETMyInfo) data;
                    mUid = res.uinfo.getUid();
                    msg.uid = res.uinfo.getUid();
                }break;
                case 10019: {
                    mLoginState = LoginState.LoginInit;
                    String des = null;
                    try {
                        des = new String(((LoginEvent.ETLoginKickoff) data).strReason, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        msg.des = e.toString();
                    }
                    msg.des = des;
                }break;
                // The failure cases expect data to be a Result; anything else throws
                // ClassCastException, which ServiceHandler catches and logs. Of the three failure
                // cases, only this one resets the login state.
                case IEventListener.onLoginFailed:{
                    mLoginState = LoginState.LoginInit;
                    msg.code = ((Result)data).code;
                    msg.des = ((Result)data).desc;
                } break;
                case IEventListener.onRegisterFail:{
                    msg.code = ((Result)data).code;
                    msg.des = ((Result)data).desc;
                } break;
                case IEventListener.onSendSMSCodeFail:{
                    msg.code = ((Result)data).code;
                    msg.des = ((Result)data).desc;
                } break;
                // Any other type, onLoginSuccess included, returns without posting.
                default:
                    return;
            }

            // The lock stops register and unregister from changing the set while it is walked.
            // Each Handler gets a fresh Message, but all of them share one LoginMessage, so a
            // change made by one receiver is seen by the others.
            synchronized (EduProto.this.mLoginHandlers) {
            for (Handler handler : EduProto.this.mLoginHandlers ) {
                Message message = new Message();
                message.what = eventType;
                message.obj = msg;
                handler.sendMessage(message);
            }
            }
        }
    };

    public void registerLoginHandler(Handler handler) {
        synchronized (mLoginHandlers) {
            mLoginHandlers.add(handler);
        }
    }

    public void unregisterLoginHandler(Handler handler) {
        synchronized (mLoginHandlers) {
            mLoginHandlers.remove(handler);
        }
    }


}

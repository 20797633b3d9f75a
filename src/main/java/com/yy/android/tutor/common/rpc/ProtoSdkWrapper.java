/*
 * Sets up the protocol SDK and the auth SDK and exposes one method per auth operation. Each
 * request method fills in a context when none is given, marshals the auth request into a
 * login-with-auth request and sends it through the SDK login object. Only if sending returns 0
 * does it record the request in ProtoRecorder under that context, where ProtoSdkHandler later
 * looks it up to interpret the answer or a timeout. init must run before any request; unInit
 * detaches the handler and shuts the SDK down. Listener registration passes straight through to
 * the single ProtoSdkHandler.
 */
package com.yy.android.tutor.common.rpc;

import android.content.Context;
import android.os.Looper;

import com.yy.android.tutor.common.models.Construction;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.mobile.YYHandlerMgr;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.AuthSDK;
import com.yyproto.outlet.ILogin;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.ISvc;
import com.yyproto.outlet.LoginRequest;
import com.yyproto.outlet.SDKParam;

public final class ProtoSdkWrapper {
    private static final String TAG = "TApp:TCN:TPro:TLogin:ProtoSdkWrapper";

    private final Construction construction = new Construction(TAG);
    /**
     * Set by init and cleared by unInit. While it is null, requests return -1 without being sent.
     */
    private ILogin mILogin;
    private ISvc mISvc;

    private final YYHandlerMgr mYYHandlerMgr = new YYHandlerMgr();
    private final ProtoSdkHandler mProtoSdkHandler = new ProtoSdkHandler(Looper.getMainLooper());

    public ProtoSdkWrapper(){
    }

    public final void init(Context context, String appName
            , String appKey, String appVer) {
        Logger.info(TAG, "init begin, app name: " + appName + ", appVer: " + appVer);
        // The manager must be initialised before getLogin and getSvc are read from it.
        IProtoMgr mgr = IProtoMgr.instance();
        SDKParam.AppInfo appInfo = new SDKParam.AppInfo();
        // getBytes with no argument encodes with the platform default charset.
        appInfo.appname = appName.getBytes();
        appInfo.appVer = appVer.getBytes();
        appInfo.logPath = Logger.getLogPath().getBytes();
        mgr.init(context, appInfo);
        mILogin = mgr.getLogin();
        mISvc = mgr.getSvc();

        // The handler is added to the manager before login and service start watching it, so the
        // manager already holds it when deliveries begin.
        mYYHandlerMgr.add(mProtoSdkHandler);
        mILogin.watch(mYYHandlerMgr);
        mISvc.watch(mYYHandlerMgr);
        AuthSDK.init(context, appName, appKey, "0", true);
        Logger.info(TAG, "init end");
    }

    /**
     * Call only after init and once per init, since mILogin and mISvc are used here without a null
     * check.
     */
    public final void unInit() {
        Logger.info(TAG, "unInit begin");
        mYYHandlerMgr.remove(mProtoSdkHandler);
        mILogin.revoke(mYYHandlerMgr);
        mISvc.revoke(mYYHandlerMgr);
        IProtoMgr.instance().deInit();
        mILogin = null;
        mISvc = null;
        Logger.info(TAG, "unInit end");
    }

    /**
     * 账号密码登录
     * @param user user
     * @param passwd password
     * @param strategy strategy
     * @param extra extra login data
     * @param context the request context, maybe null
     */
    public final void loginWithPassword(String user, String passwd
            , int strategy, String extra, String context) {
        Logger.info(TAG, "login begin, account: " + user);
        // A null context is replaced with a generated one so the request can still be recorded and
        // matched when its answer arrives.
        if (context == null)
            context = AuthSDK.generateContext();

        AuthRequest.LoginReq loginReq = new AuthRequest.LoginReq(
                user, passwd, strategy, extra, context);
        int result = sendAuthRequest(loginReq);
        // A failed send leaves no record; the record keeps the request's opCmd and strategy, which
        // ProtoSdkHandler uses to choose the reported event.
        if (result == 0) {
            ProtoRecorder.INSTANCE.add(new ProtoRecorder.ReqInfo(context
                    , loginReq.opCmd(), strategy, user, passwd));
        }
        Logger.info(TAG, "login end request sent, result: " + result);
    }

    /**
     * 登陆完美身份
     * @param uid 完美身份对应的uid
     * @param creditKey 该凭卡对应的唯一字符串key
     * @param context the request context, maybe null
     */
    public final void loginWithCredit(String uid, String creditKey, String context) {
        Logger.info(TAG, "credit login begin, uid: " + uid);
        if (context == null)
            context = AuthSDK.generateContext();

        AuthRequest.CreditLoginReq creditLoginReq = new AuthRequest.CreditLoginReq(uid, creditKey, 0, null, context);
        int result = sendAuthRequest(creditLoginReq);
        // The uid and credit key are recorded along with opCmd, so a later credit login failure
        // can report the uid.
        if (result == 0) {
            ProtoRecorder.INSTANCE.add(new ProtoRecorder.ReqInfo(context
                    , creditLoginReq.opCmd(), 0, uid, creditKey));
        }
        Logger.info(TAG, "sms login end request sent, result: " + result);
    }

    /**
     * 短信验证码登录
     * @param mobile ph number
     * @param smsCode sms
     * @param context the request context, maybe null
     */
    public final void loginWithSMSCode(String mobile
            , String smsCode, String context) {
        Logger.info(TAG, "sms login begin, mobile: " + mobile);
        if (context == null)
            context = AuthSDK.generateContext();

        AuthRequest.SmsRegloginReq smsRegloginReq = new AuthRequest.SmsRegloginReq(mobile, smsCode, context);
        int result = sendAuthRequest(smsRegloginReq);
        // SMS login records only the context and opCmd, with no user data.
        if (result == 0) {
            ProtoRecorder.INSTANCE.add(new ProtoRecorder.ReqInfo(context
                    , smsRegloginReq.opCmd(), 0, null, null));
        }
        Logger.info(TAG, "sms login end request sent, result: " + result);
    }

    /**
     * 刷新验证码
     * @param user user
     * @param context the request context, maybe null
     */
    public final void refreshPicCode(String user, String context) {
        Logger.info(TAG, "refreshPicCode begin, user: " + user);
        if (context == null)
            context = AuthSDK.generateContext();
        AuthRequest.RefreshPicReq refreshPicReq
                = new AuthRequest.RefreshPicReq(user, context);
        int result = sendAuthRequest(refreshPicReq);
        if (result == 0) {
            ProtoRecorder.INSTANCE.add(new ProtoRecorder.ReqInfo(context
                    , refreshPicReq.opCmd(), 0, null, null));
        }
        Logger.info(TAG, "refreshPicCode end request sent, result: " + result);
    }

    /**
     * 获取短信验证码
     * @param mobile ph number
     * @param type see {@link AuthRequest}
     * @param context the request context, maybe null
     */
    public final void sendSMSCode(String mobile
            , int type, String context) {
        Logger.info(TAG, "getSmsCode begin, mobile: " + mobile);
        if (context == null)
            context = AuthSDK.generateContext();
        AuthRequest.SendSmsReq sendSmsReq
                = new AuthRequest.SendSmsReq(mobile, type, 0, null, context);
        int result = sendAuthRequest(sendSmsReq);
        if (result == 0) {
            ProtoRecorder.INSTANCE.add(new ProtoRecorder.ReqInfo(context
                    , sendSmsReq.opCmd(), 0, null, null));
        }
        Logger.info(TAG, "getSmsCode end request sent, result: " + result);
    }


    /**
     * 注册
     * @param mobile ph number
     * @param passwd desired password
     * @param sms sms code
     * @param context the request context, maybe null
     */
    public final void register(String mobile, String passwd
            , String sms, String context) {
        Logger.info(TAG, "register begin, mobile: " + mobile);
        if (context == null)
            context = AuthSDK.generateContext();
        AuthRequest.RegisterReq  registerReq
                = new AuthRequest.RegisterReq(mobile, passwd, sms, context);
        int result = sendAuthRequest(registerReq);
        // Records the mobile number and SMS code together with the context.
        if (result == 0) {
            ProtoRecorder.INSTANCE.add(new ProtoRecorder.ReqInfo(context
                    , registerReq.opCmd(), 0, mobile, sms));
        }
        Logger.info(TAG, "register end request sent, result: " + result);
    }



    /**
     * Returns the SDK's send result, or -1 without sending when mILogin is null before init or
     * after unInit; the marshalled auth data travels in mAuthData.
     */
    private int sendAuthRequest(AuthRequest.AuthBaseReq authBaseReq) {
        LoginRequest.LoginWithAuthReq loginWithAuthReq = new LoginRequest.LoginWithAuthReq();
        loginWithAuthReq.mAuthData = authBaseReq.marshall();
        return mILogin == null ? -1 : mILogin.sendRequest(loginWithAuthReq);
    }

    /**
     * Logout goes straight to the login object and records nothing, so no answer is matched
     * against ProtoRecorder.
     */
    public final void logout() {
        Logger.info(TAG, "logout");
        LoginRequest.LoginReqLogout req = new LoginRequest.LoginReqLogout();
        int result = mILogin == null ? -1 : mILogin.sendRequest(req);
        Logger.info(TAG, "logout, result: " + result);
    }

    /**
     * Null before init and after unInit.
     */
    public final ILogin getLogin() {
        return mILogin;
    }

    public final ISvc getSvc() {
        return mISvc;
    }

    public final void addEventListener(ProtoSdkHandler.IProtoSdkEventListener eventListener) {
        mProtoSdkHandler.addEventListener(eventListener);
    }

    public final void removeEventListener(ProtoSdkHandler.IProtoSdkEventListener eventListener) {
        mProtoSdkHandler.removeEventListener(eventListener);
    }

    public final void removeEventListener(int serviceType) {
        mProtoSdkHandler.removeEventListener(serviceType);
    }

}

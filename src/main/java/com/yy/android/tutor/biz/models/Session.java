package com.yy.android.tutor.biz.models;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.biz.callbacks.CourseCallbacks.LoginError;
import com.yy.android.tutor.biz.callbacks.CourseCallbacks.LoginStep;
import com.yy.android.tutor.biz.events.PlatformStateMsg;
import com.yy.android.tutor.biz.hiido.LoginStat;
import com.yy.android.tutor.biz.hiido.LoginStat.LoginFailure;
import com.yy.android.tutor.biz.hiido.TimeSyncStat;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.HookLogReportMsg;
import com.yy.android.tutor.biz.message.PushReplayMsg;
import com.yy.android.tutor.biz.views.player.PlayerActivity;
import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.rpc.KickoffEvent;
import com.yy.android.tutor.common.rpc.PlatformUid.Uid;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.rpc.ProtoSdkWrapper;
import com.yy.android.tutor.common.rpc.TerminalState;
import com.yy.android.tutor.common.utils.CountdownTimer;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.common.utils.SntpClient;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.student.R;
import com.edu.eduaccount.Constants;
import com.edu.eduaccount.model.EduAccountLoginResult;
import com.yy.udbauth.AuthSDK;
import com.yyproto.outlet.LoginEvent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class Session implements IManager {

    private static final String TAG = "TLogin:Session";

    /**
     * Shared-preference keys under which saveLoggedUser stores the login name, the uid as decimal
     * text and the password hash; loginBackgroundMode reads the name and hash back to sign in
     * again.
     */
    private static final String UID_PREF_KEY = "uid_pref_key";
    private static final String USER_NAME_PREF_KEY = "user_name_pref_key";
    private static final String PASSWORD_HASH_PREF_KEY = "password_hash_pref_key";

    /**
     * SDK failure code that onLoginUDBFailed maps to LoginError.UdbBan; every other UDB failure
     * code becomes LoginError.Passport.
     */
    private static final int UDBBAN_CODE = 1000004;
    /**
     * App id passed to each AuthSDK token call in this class; the token fetched with it is what
     * loginApiServer sends to the API server.
     */
    private static final String UDB_TOKEN_APP_ID = "YOUR_UDB_APP_ID";

    /**
     * One listener for the lifetime of this session: added to the SDK wrapper in init() and
     * removed in unInit().
     */
    private final ProtoSdkEventListener mListener = new ProtoSdkEventListener();
    private final ProtoSdkWrapper mProtoSdk = SharedObjects.INSTANCE.getProtoSdkWrapper();
    /**
     * Receives every login step, success and failure this class reports; fetched once when the
     * session object is built.
     */
    private final CourseCallbacks mCallback = ObserverRegistry.INSTANCE.getObserver(CourseCallbacks.class);

    /**
     * Created by the first startHeartbeat() that finds a session and network, then reused;
     * stopHeartbeat() only stops it and never drops it.
     */
    private CountdownTimer mKeepAliveTimer;
    /**
     * Holds the SNTP result; once isSynced() is true, startNtpTimeSync does nothing and server
     * time is read from here.
     */
    private final SntpClient mSntpClient = new SntpClient();

    /**
     * Times one login attempt: start() is called just before each SDK sign-in request, and the
     * outcome goes through reportLoginSuccess or reportLoginFailure.
     */
    private final LoginStat mLoginResultStat = new LoginStat();

    /**
     * Time-sync request in flight, if any; replaced by each new sync and cancelled in unInit().
     */
    private Subscription mTimeSyncSubscription = null;

    /**
     * mId, the API session id, alone decides isLogin(); mUser, mUid and mPaid belong to the same
     * signed-in state and logout() clears them together. mPassport, by contrast, is set as soon as
     * an attempt passes validation, before any server answers, so it is non-null during an attempt
     * as well as after success.
     */
    private User mUser;
    private Passport mPassport;
    private String mId;
    private boolean mPaid = false;
    private ConversationInfo mConversationInfo;
    /**
     * Other terminals of this account keyed by Uid; entries whose Uid equals mUid are refused by
     * addPlatform and removePlatform, so my own terminal is never stored.
     */
    private HashMap<Uid, TerminalState> mTerminals = new HashMap<>();
    /**
     * Built only after API login from the user's uid and terminal value 2000; it is dereferenced
     * by addPlatform and removePlatform, so those must not run before login.
     */
    private Uid mUid = null;

    private Subscription mHookReportSubscription;
    private Subscription mPushReplaySubscription;

    /**
     * Epoch milliseconds of the last SMS-code request, 0 until setGetSmsCodeTime() runs; held only
     * in memory, so it resets with the process.
     */
    private long mGetSmsCodeTime = 0;
    /**
     * One-shot hook read by interceptUdbLogin, which clears it before calling it, so one set hook
     * sees exactly one UDB sign-in.
     */
    private InterceptorUDBLogin mUdbLoginInterceptor;

    /**
     * Keys for saveVisiterInfo; nothing in this class reads them back.
     */
    private static final String VISITER_MOBILE_PREF_KEY = "visiter_mobile_pref_key";
    private static final String VISITER_AREA_CODE_PREF_KEY = "visiter_area_code_pref_key";
    private static final String VISITER_UID_PREF_KEY = "visiter_uid_pref_key";

    /**
     * Takes the result of the next UDB sign-in before the API login: when it returns true, the
     * sign-in ends there (no API session is made).
     */
    public interface InterceptorUDBLogin {
        /**
         * Returning false lets onMyInfo go on to loginUid, so the API login still runs with the
         * same uid.
         */
        boolean ProcessUDBLoginResult(EduAccountLoginResult udbLoginResult);
    }

    /**
     * The one session lives in SharedObjects, so every caller of this accessor shares the same
     * state.
     */
    public static Session INSTANCE() {
        return SharedObjects.INSTANCE.getSession();
    }

    /**
     * Registers the SDK listener and two event-bus subscriptions, then starts a time sync and a
     * config fetch. Each old subscription is dropped before it is replaced, so a repeated init()
     * keeps one handler per message type.
     */
    public void init() {
        mProtoSdk.addEventListener(mListener);

        SubscriptionUtils.unsubscribe(mHookReportSubscription);
        mHookReportSubscription = EventBus.getDefault().toObservable(HookLogReportMsg.class)
                .subscribe(new Action1<HookLogReportMsg>() {
                    @Override
                    public void call(final HookLogReportMsg hookLogReportMsg) {
                        DataReporter.newHookReporter(
                                hookLogReportMsg.getReason(),
                                hookLogReportMsg.getConvId(),
                                hookLogReportMsg.getCreateTime())
                                .post()
                                .subscribe(new Action1<Response>() {
                                    @Override
                                    public void call(Response response) {
                                        Logger.i(TAG, "Report log success");
                                        // Deleting only after a successful upload means a message
                                        // whose post fails stays in place.
                                        hookLogReportMsg.delete();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.e(TAG, "Report log fail", throwable);
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error here ends this bus subscription, so no further hook messages
                        // are handled until init() subscribes again.
                        Logger.e(TAG, "LogReportMsg format error", throwable);
                    }
                });

        SubscriptionUtils.unsubscribe(mPushReplaySubscription);
        // Replay pushes are moved to the main thread before PlayerActivity.play is called.
        mPushReplaySubscription = EventBus.getDefault().toObservable(PushReplayMsg.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PushReplayMsg>() {
                    @Override
                    public void call(PushReplayMsg msg) {
                        Logger.i(TAG, String.format("Got a push replay message, msg: %s", msg));
                        if (msg != null) {
                            // Errors from play are caught inside onNext; if they escaped, the
                            // stream would end and later replay pushes would be lost.
                            try {
                                PlayerActivity.play(msg.getReplayId(), msg.getPptId());
                            } catch (Throwable t) {
                                Logger.e(TAG, "Process push replay msg error: ", t);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "Process push replay msg exception: ", throwable);
                    }
                });

        // Both are also run again later: the sync on each network reconnect, the configs after
        // each successful API login.
        startNtpTimeSync();
        getBizConfigs();
    }

    /**
     * Undoes init(): removes the listener and cancels the three subscriptions. It neither stops
     * the heartbeat nor clears the signed-in state; logout() does that.
     */
    public void unInit() {
        mProtoSdk.removeEventListener(mListener);

        SubscriptionUtils.unsubscribe(mHookReportSubscription);
        mHookReportSubscription = null;

        SubscriptionUtils.unsubscribe(mPushReplaySubscription);
        mPushReplaySubscription = null;

        SubscriptionUtils.unsubscribe(mTimeSyncSubscription);
        mTimeSyncSubscription = null;
    }

    public boolean isLogin() {
        // True only once the API server has returned a session id; a UDB-only sign-in, or one
        // stopped by the interceptor, leaves it false.
        return !TextUtils.isEmpty(mId);
    }

    /** Another name of isLogin(). */
    public boolean isLoginedIn() {
        return isLogin();
    }

    /**
     * Signs in again, without a screen, with the login name and pass hash saved by the last
     * sign-in. Returns false when none are saved, so no sign-in was started.
     */
    public boolean loginBackgroundMode() {
        String loginName = getSavedLoginName();
        String passHash = getSavedPassHash();
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(passHash)) {
            Logger.i(TAG, "loginBackgroundMode, no saved login");
            return false;
        }
        // A null password makes login() use passHash as given, skipping the SHA-1 step, so the
        // stored hash is sent unchanged.
        login(loginName, null, passHash);
        return true;
    }

    /** When an SMS code was last asked for (epoch milliseconds), 0 if never. */
    public long getGetSmsCodeTime() {
        return mGetSmsCodeTime;
    }

    /** Records that an SMS code was asked for now. */
    public void setGetSmsCodeTime() {
        // Wall-clock time, so changing the device clock moves the recorded value too.
        mGetSmsCodeTime = System.currentTimeMillis();
    }

    public void setUdbLoginInterceptor(InterceptorUDBLogin interceptor) {
        mUdbLoginInterceptor = interceptor;
    }

    /** Keeps the mobile number, area code and uid of a visitor (signed in to UDB only). */
    public void saveVisiterInfo(String mobile, String areaCode, String uid) {
        // The three values go in one edit; apply() writes them to disk asynchronously.
        SharedConfig.INSTANCE().sharedPref().edit()
                .putString(VISITER_MOBILE_PREF_KEY, mobile)
                .putString(VISITER_AREA_CODE_PREF_KEY, areaCode)
                .putString(VISITER_UID_PREF_KEY, uid)
                .apply();
    }

    /**
     * First stage of a password sign-in. A non-empty password wins over passHash: the SDK hashes
     * it and the result replaces passHash. Failures found here go to onLoginFailed without a
     * LoginFailure, so they are not sent to the error reporter. When the request is sent, its
     * answer arrives later as an SDK event handled by ProtoSdkEventListener.
     */
    public void login(String loginName, String password, String passHash) {
        Logger.i(TAG, String.format("Login with username: %s, Password: %dchars, PassHash: %dchars",
                loginName, (password == null ? 0 : password.length()), (passHash == null ? 0 : passHash.length())));

        // Begin and Validation are reported back to back before any check, so observers see both
        // even when validation fails at once.
        mCallback.onLoginStepChanged(LoginStep.Begin);

        mCallback.onLoginStepChanged(LoginStep.Validation);
        if (!TextUtils.isEmpty(password)) {
            byte[] bytes = mProtoSdk.getLogin().getPasswdSha1(password);
            // The SHA-1 bytes become a String in the default charset; this text is what the
            // Passport carries and what saveLoggedUser stores as the hash.
            passHash = new String(bytes);
        }

        if (TextUtils.isEmpty(loginName)) {
            onLoginFailed(LoginError.Passport,
                    SharedObjects.INSTANCE.getString(R.string.wrong_passport), null);
            // An empty login name also wipes the saved hash, so loginBackgroundMode will not
            // replay it.
            clearSavedPassHash();

        } else if (TextUtils.isEmpty(passHash)) {
            onLoginFailed(LoginError.Password,
                    SharedObjects.INSTANCE.getString(R.string.wrong_password), null);
            clearSavedPassHash();

        } else {
            // The Passport is set before the network check, so a no-network failure still leaves
            // one, and a later logout() will run its full cleanup.
            mPassport = new Passport(loginName, passHash);
            byte network = DensityUtils.getNetworkType(SharedObjects.INSTANCE.getApplication());
            // Only Wi-Fi and mobile count as connected; any other network type fails the login
            // with the no-network hint.
            if (network == ConnectivityManager.TYPE_WIFI || network == ConnectivityManager.TYPE_MOBILE) {
                mLoginResultStat.start();
                // Login mode is true for a typed password and false for a stored hash.
                mLoginResultStat.setLoginMode(!TextUtils.isEmpty(password));
                mCallback.onLoginStepChanged(LoginStep.UDBLogin);
                // The third argument selects the request kind: 0 here, 1 in verifyPicCode and 4 in
                // verifyToken, which also pass a code or token and a context string in the last
                // two slots.
                mProtoSdk.loginWithPassword(mPassport.getLoginName(), mPassport.getPassHash(), 0, null, null);
            } else {
                onLoginFailed(LoginError.Passport,
                        SharedObjects.INSTANCE.getString(R.string.no_network_now), null);
            }
        }
    }

    /**
     * Returns at once unless a Passport exists, so a second call does nothing. mPassport is
     * cleared first: an API login answer that arrives afterwards sees null and logs the server out
     * instead of storing a session.
     */
    public void logout(String src) {
        if (mPassport != null) {
            Logger.i(TAG, "Logout from source : " + src);
            mPassport = null;
            stopHeartbeat();

            // logoutApiServer acts only while mUser is set, so it must run before mUser is cleared
            // below.
            logoutApiServer();
            SharedObjects.INSTANCE.onLogout();
            mProtoSdk.logout();

            mUser = null;
            mId = null;
            mUid = null;
            mPaid = false;
        }
    }

    public boolean isPaid() {
        return mPaid;
    }

    /**
     * Set only from outside this class; logout() resets it to false.
     */
    public void setPaid(boolean isPaid) {
        this.mPaid = isPaid;
    }

    public long myUid() {
        // 0 whenever there is no API session.
        return mUid != null ? mUid.uid : 0;
    }

    public User getUser() {
        // null until API login, and again after logout or a failed API login.
        return mUser;
    }

    public String getId() {
        return mId;
    }

    public String getUDBToken() {
        // String form of the UDB token; interceptUdbLogin puts it into the result handed to the
        // interceptor.
        return AuthSDK.getToken(UDB_TOKEN_APP_ID);
    }

    public byte[] getUDBTokenB() {
        // Byte form used by loginApiServer; a null or empty result there fails the login with
        // LoginError.Token.
        return AuthSDK.getTokenB(UDB_TOKEN_APP_ID);
    }

    public String getUDBTokenByPassport(String phoneOrMail){
        byte[] tokenBytes = AuthSDK.getTokenByPassportB(phoneOrMail, UDB_TOKEN_APP_ID);
        // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, unlike
        // the NO_WRAP form loginApiServer sends.
        return new String(Base64.encode(tokenBytes, Base64.DEFAULT));
    }

    public void verifyPicCode(String account, String secret, String vertifyCode, String token) {
        // Answers a picture-code challenge by repeating the password request with kind 1; the
        // result comes back through the same SDK events as login().
        mProtoSdk.loginWithPassword(account, secret, 1, vertifyCode, token);
    }

    public void verifyToken(String loginName, String passwd, String token, String msg) {
        // Repeats the password request with kind 4, passing the token and message in the code
        // slots.
        mProtoSdk.loginWithPassword(loginName, passwd, 4, token, msg);
    }

    public void refreshPicCode(String token, String msg) {
        // The new picture arrives later as the onRefreshPicCode event.
        mProtoSdk.refreshPicCode(token, msg);
    }

    public void sendSMSCodeForRegOrLogin(String mobileNum,String countryCode) {
        // Purpose 1 serves register-or-login; the reply arrives as the onSendSMSCode event.
        mProtoSdk.sendSMSCode(mobileNum,1,countryCode);
    }

    public void sendSMSCodeForLoginOrModPwd(String mobileNum) {
        // Passes a null country code to the two-argument form, which uses purpose 2.
        sendSMSCodeForLoginOrModPwd(mobileNum, null);
    }

    public void sendSMSCodeForLoginOrModPwd(String mobileNum,String countryCode) {
        mProtoSdk.sendSMSCode(mobileNum,2,countryCode);
    }

    public void register(String mobile, String verifycode, String nickname, String pass) {
        // The answer arrives as the onRegister event carrying a ProtoSdkHandler.Login.
        mProtoSdk.register(mobile, verifycode, nickname, pass);
    }

    /**
     * Sign-in with a stored AuthSDK credit. Unlike login(), its validation and no-network failures
     * go only to onCreditLoginFailed, so they are neither counted in mLoginResultStat nor
     * reported. An empty uid clears the saved uid, and an empty credit clears the credit stored
     * for that uid, so neither is tried again.
     */
    public void loginWithCredit(String loginName, String uid, String credit, String userToken) {
        Logger.i(TAG, String.format("Login with username: %s, uid: %s, credit: %dchars",
                loginName, uid, (credit == null ? 0 : credit.length())));

        mCallback.onLoginStepChanged(LoginStep.Begin);

        mCallback.onLoginStepChanged(LoginStep.Validation);
        if (TextUtils.isEmpty(uid)) {
            clearSavedUid();
            mCallback.onCreditLoginFailed(null, -1,
                    SharedObjects.INSTANCE.getString(R.string.wrong_uid));

        } else if (TextUtils.isEmpty(credit)) {
            clearSavedCredit(uid);
            mCallback.onCreditLoginFailed(null, -1,
                    SharedObjects.INSTANCE.getString(R.string.wrong_credit));
        } else {
            // The credit goes into the Passport slot that login() fills with the hash, so after a
            // successful API login saveLoggedUser stores the credit under the hash key.
            mPassport = new Passport(loginName, credit);
            byte network = DensityUtils.getNetworkType(SharedObjects.INSTANCE.getApplication());
            if (network == ConnectivityManager.TYPE_WIFI || network == ConnectivityManager.TYPE_MOBILE) {
                mLoginResultStat.start();
                mLoginResultStat.setLoginMode(false);
                mCallback.onLoginStepChanged(LoginStep.UDBLogin);
                mProtoSdk.loginWithCredit(uid, credit, userToken);
            } else {
                mCallback.onCreditLoginFailed(null, -1,
                        SharedObjects.INSTANCE.getString(R.string.no_network_now));
            }
        }
    }

    public void loginWithSMSCode(String mobile, String smsCode) {
        // Forwards with a null country code.
        loginWithSMSCode(mobile, smsCode, null);
    }

    /**
     * Sign-in with an SMS code; failures before the request follow the same callback path as
     * loginWithCredit.
     */
    public void loginWithSMSCode(String mobile, String smsCode,String countryCode) {
        Logger.i(TAG, String.format("Login with mobile: %s, smscode: %dchars", mobile,
                (smsCode == null ? 0 : smsCode.length())));
        mCallback.onLoginStepChanged(LoginStep.Begin);

        mCallback.onLoginStepChanged(LoginStep.Validation);
        if (TextUtils.isEmpty(mobile)) {
            mCallback.onCreditLoginFailed(null, -1,
                    SharedObjects.INSTANCE.getString(R.string.wrong_mobile));

        } else if (TextUtils.isEmpty(smsCode)) {
            mCallback.onCreditLoginFailed(null, -1,
                    SharedObjects.INSTANCE.getString(R.string.empty_sms_code));
        } else {
            // No hash is kept here, so saveLoggedUser skips saving and loginBackgroundMode cannot
            // replay an SMS sign-in.
            mPassport = new Passport(mobile, null);
            byte network = DensityUtils.getNetworkType(SharedObjects.INSTANCE.getApplication());
            if (network == ConnectivityManager.TYPE_WIFI || network == ConnectivityManager.TYPE_MOBILE) {
                mLoginResultStat.start();
                mLoginResultStat.setLoginMode(false);
                mCallback.onLoginStepChanged(LoginStep.UDBLogin);
                mProtoSdk.loginWithSMSCode(mobile, smsCode,countryCode);
            } else {
                mCallback.onCreditLoginFailed(null, -1,
                        SharedObjects.INSTANCE.getString(R.string.no_network_now));
            }
        }
    }

    /**
     * Second stage: exchanges the UDB token for an API session, called from loginUid once the SDK
     * reports the uid. With reLogin true, a failed request is only logged, with no failure
     * callback and no logout. A null Passport means a logout happened meanwhile; the logout call
     * then returns at once.
     */
    public void loginApiServer(final boolean reLogin) {
        if (mPassport == null) {
            logout("loginApi");

        } else {
            Logger.i(TAG, "LoginApiServer, myUid: " + mPassport.getUid() + ", loginName: " + mPassport.getLoginName());
            mCallback.onLoginStepChanged(LoginStep.ApiLogin);
            byte[] myToken = getUDBTokenB();
            // A null and an empty token fail alike, with LoginError.Token and no LoginFailure, so
            // neither is reported; the Passport is kept.
            if (myToken == null) {
                Logger.e(TAG, "LoginApiServer, failure, token is null");
                onLoginFailed(LoginError.Token,
                        SharedObjects.INSTANCE.getString(R.string.wrong_token), null);
            } else if (myToken.length == 0) {
                Logger.e(TAG, "LoginApiServer, failure, token length is zero");
                onLoginFailed(LoginError.Token,
                        SharedObjects.INSTANCE.getString(R.string.wrong_token), null);
            } else {
                // NO_WRAP gives a single line with no newlines.
                String token = Base64.encodeToString(myToken, Base64.NO_WRAP);

                UserService.login(mPassport.getUid(), token)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SessionUser>() {
                            @Override
                            public void call(SessionUser sessionUser) {
                                // mUser is stored before the Passport check, so logoutApiServer
                                // below finds it and asks the server to drop the session just
                                // created.
                                mUser = sessionUser.user;
                                if (mPassport == null) {
                                    Logger.e(TAG, "LoginApiServer, failure, Already logout.");
                                    logoutApiServer();
                                } else {
                                    // mId is set before the role check, so a user of another role
                                    // counts as logged in until onApiServerError calls logout(),
                                    // which clears it.
                                    mId = sessionUser.sessionId;
                                    mUid = new Uid(mUser.getUid(), (short) 2000);

                                    // Only Student and Anonymous pass; any other role fails with a
                                    // hint picked by getHintMsg.
                                    if (isRoleMatchTerminal(mUser.getRole())) {
                                        Logger.i(TAG, String.format("Login success, sid: %s", mId));
                                        mLoginResultStat.reportLoginSuccess(
                                                new LoginFailure("0", mPassport.getLoginName(), ""));

                                        // SharedObjects hears of the login before the success
                                        // callbacks; saving, the heartbeat (which needs mId) and
                                        // the config reload follow.
                                        SharedObjects.INSTANCE.onLogin();
                                        mCallback.onLoginStepChanged(LoginStep.Done);
                                        mCallback.onLoginSuccess();
                                        saveLoggedUser();
                                        startHeartbeat();
                                        getBizConfigs();
                                        TestingHelper.setLastLoginedUid(mUser.getUid());
                                    } else {
                                        Logger.e(TAG, "role and terminal not match. " +
                                                "user role: " + mUser.getRole().getDesc());
                                        // The role hint travels as the IllegalAccessError message;
                                        // onApiServerError maps that type to the
                                        // UnmatchRoleTerminal code.
                                        onApiServerError(
                                                new IllegalAccessError(
                                                        getHintMsg(mUser.getRole())));
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.e(TAG, "Login error, reLogin: " + reLogin, throwable);

                                if (!reLogin) {
                                    try {
                                        // Caught so that an exception in the failure path does not
                                        // escape this Rx error handler.
                                        onApiServerError(throwable);
                                    } catch (Throwable t) {
                                        Logger.e(TAG, "attempt to deal with rx error but failed", t);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Resubscribes up to three more times after a failure, then only logs it; a result is stored
     * on MiscManager on the main thread. Runs from init() and after each API login.
     */
    private void getBizConfigs() {
        MiscManager.INSTANCE().getBizConfigsAsync()
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BizConfigs>() {
                    @Override
                    public void call(BizConfigs bizConfigs) {
                        MiscManager.INSTANCE().setBizConfigs(bizConfigs);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "Got BizConfigs fail: ", throwable);
                    }
                });
    }

    /**
     * Stores or updates the state of another terminal of this account and announces it. An
     * existing entry is updated field by field, so holders of that TerminalState object see the
     * change; the posted message carries the object passed in, not the stored one.
     */
    public void addPlatform(Uid uid, TerminalState terminalState) {
        if (mUid.equals(uid)) {
            Logger.w(TAG, "addPlatform the same uid");
            return;
        }

        TerminalState clientTerminal = mTerminals.get(uid);
        if (clientTerminal == null) {
            mTerminals.put(uid, terminalState);
        } else {
            clientTerminal.setState(terminalState.getState());
            clientTerminal.setSubStatus(terminalState.getSubStatus());
            clientTerminal.setData(terminalState.getData());
        }

        EventBus.getDefault().post(new PlatformStateMsg(uid, terminalState));
    }

    public void removePlatform(Uid uid) {
        if (mUid.equals(uid)) {
            Logger.w(TAG, "removePlatform the same uid");
            return;
        }

        // remove() both looks up and drops the entry; the removed object gets state 1 and
        // sub-status 0 and is what the message carries, while an unknown uid posts nothing.
        TerminalState clientTerminal = mTerminals.remove(uid);
        if (clientTerminal != null) {
            clientTerminal.setState((short) 1);
            clientTerminal.setSubStatus((short) 0);

            EventBus.getDefault().post(new PlatformStateMsg(uid, clientTerminal));
        } else {
            Logger.w(TAG, "removePlatform Not found the uid.");
        }
    }

    public boolean isPlatform(short term) {
        // When not logged in myUid() is 0, so the key looked up is uid 0 with the given terminal.
        return mTerminals.containsKey(new Uid(myUid(), term));
    }

    /**
     * Sends the logout request only while an API user is held; clearing mUser first makes a second
     * call do nothing. The reply is only logged.
     */
    private void logoutApiServer() {
        if (mUser != null) {
            mUser = null;
            UserService.logout()
                    .subscribe(new Action1<Response>() {
                        @Override
                        public void call(Response response) {
                            Logger.i(TAG, "logout api server success");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.i(TAG, "logout api server failed", throwable);
                        }
                    });
        }
    }

    public String getLoginName() {
        // Empty string, not null, when no attempt is running.
        return mPassport != null ? mPassport.getLoginName() : "";
    }

    /**
     * Maps an API-stage error to a hint and a LoginFailure code: ApiHttpError keeps the server's
     * code and hint, IllegalAccessError (the role case from loginApiServer) uses
     * UnmatchRoleTerminal with its message as hint, and anything else uses UndefineError with a
     * generic hint. The full stack trace goes into the report.
     */
    private void onApiServerError(Throwable throwable) {
        // Step Done is reported on failure as well as on success.
        mCallback.onLoginStepChanged(LoginStep.Done);

        String errorHintMsg;
        LoginFailure loginFailure;
        String exStackTrace = Log.getStackTraceString(throwable);

        if (throwable instanceof ApiHttpError) {
            ApiHttpError apiError = (ApiHttpError)throwable;
            errorHintMsg = apiError.getErrorHint();
            loginFailure = new LoginFailure(String.valueOf(apiError.getErrorCode()), getLoginName(), exStackTrace);

        } else if (throwable instanceof IllegalAccessError) {
            errorHintMsg = throwable.getMessage();
            loginFailure = new LoginFailure(
                    String.valueOf(ApiError.UnmatchRoleTerminal.getCode()), getLoginName(), exStackTrace);

        } else {
            errorHintMsg = SharedObjects.INSTANCE.getString(R.string.login_web_server_failed);
            loginFailure = new LoginFailure(
                    String.valueOf(ApiError.UndefineError.getCode()), getLoginName(), exStackTrace);
        }
        onLoginFailed(LoginError.Other, errorHintMsg, loginFailure);
        // The login name was already read into the LoginFailure, so logout() can now drop the
        // Passport, user and session id.
        logout("apiServerError");
    }

    /**
     * Shared failure path: notifies the observer, hands the LoginFailure (null for local
     * validation failures) to mLoginResultStat and, only when one is given, posts it to the error
     * reporter. It neither clears mPassport nor logs out; callers that need that do it.
     */
    private void onLoginFailed(LoginError loginError, String hintMsg, LoginFailure loginFailure) {
        Logger.e(TAG, "Login failed, HintMsg = " + hintMsg);
        mCallback.onLoginFailed(loginError, hintMsg);
        mLoginResultStat.reportLoginFailure(loginFailure);

        if (loginFailure != null) {
            DataReporter.errorReporter(loginFailure.toString())
                    .post()
                    .subscribe(new Action1<Response>() {
                        @Override
                        public void call(Response response) {
                            Logger.i(TAG, "onLoginFailed,Report log success");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.e(TAG, "onLoginFailed,Report log fail", throwable);
                        }
                    });
        }
    }

    /**
     * Picks the hint for a role this terminal refuses; any role not listed, Anonymous among them,
     * gets the teacher text.
     */
    private String getHintMsg(Role role) {
        String hintMsg;
        switch (role) {
            case Teacher:
                hintMsg = SharedObjects.INSTANCE.getString(R.string.unmatch_role_terminal_teacher);
                break;
            case Consultant:
                hintMsg = SharedObjects.INSTANCE.getString(R.string.unmatch_role_terminal_consultant);
                break;
            case Student:
                hintMsg = SharedObjects.INSTANCE.getString(R.string.unmatch_role_terminal_student);
                break;
            case Support:
                hintMsg = SharedObjects.INSTANCE.getString(R.string.unmatch_role_terminal_support);
                break;
            case Parent:
                hintMsg = SharedObjects.INSTANCE.getString(R.string.unmatch_role_terminal_parents);
                break;

            default:
                hintMsg = SharedObjects.INSTANCE.getString(R.string.unmatch_role_terminal_teacher);
                break;
        }
        return hintMsg;
    }

    private boolean inWhiteboard() {
        // True only with conversation info whose channel id is non-zero; sent with each heartbeat.
        return mConversationInfo != null && mConversationInfo.getChannelId() != 0;
    }

    private String conversationId() {
        return mConversationInfo == null ? null : mConversationInfo.getId();
    }

    /**
     * Runs the keep-alive timer only when the network is up and an API session exists; otherwise
     * it stops it. The timer and listener are built once, and a running timer is left alone, so
     * calls after login and on each reconnect never restart the interval. The timer is started
     * with one second and the heartbeat interval taken from the business configs at that moment.
     */
    private void startHeartbeat() {
        if (DensityUtils.isNetworkDisconnected(SharedObjects.INSTANCE.getApplication())) {
            Logger.w(TAG, "Network is disconnected, stop heartbeat");
            stopHeartbeat();

        } else if (TextUtils.isEmpty(mId)) {
            Logger.i(TAG, "Session id is null, stop heartbeat");
            stopHeartbeat();

        } else {
            if (mKeepAliveTimer == null) {
                mKeepAliveTimer = new CountdownTimer();
                mKeepAliveTimer.setTimeoutListener(new CountdownTimer.TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        // Each tick reads the conversation and device state afresh, so changes
                        // made after the timer started are reported; the response is ignored and
                        // errors are only logged.
                        KeepAliveInfo info = getKeepAliveInfo();
                        UserService.keepAlive(inWhiteboard(), conversationId(), info)
                                .subscribe(new Action1<Response>() {
                                    @Override
                                    public void call(Response response) {
                                        // Do nothing
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.e(TAG, "heartbeat error", throwable);
                                    }
                                });
                    }
                });
            }

            if (!mKeepAliveTimer.isRunning()) {
                mKeepAliveTimer.start(DateUtils.SECOND_IN_MILLIS,
                        MiscManager.INSTANCE().getBizConfigs().getHeartbeatIntervalMillis());
            }
        }
    }

    private void stopHeartbeat() {
        if (mKeepAliveTimer != null) {
            mKeepAliveTimer.stop();
        }
    }

    private KeepAliveInfo getKeepAliveInfo() {
        CommonApplication application = SharedObjects.INSTANCE.getApplication();
        // isInteractive() reflects whether the device is awake for the user; a missing
        // PowerManager counts as not interactive.
        PowerManager power = (PowerManager) application.getSystemService(android.content.Context.POWER_SERVICE);
        return new KeepAliveInfo(SharedObjects.INSTANCE.getNetWorkInfo(),
                power != null && power.isInteractive(), SharedObjects.INSTANCE.isInFront());
    }

    private void saveLoggedUser() {
        // Saves only with a non-empty hash and a user other than Anonymous, so SMS sign-ins and
        // anonymous users are not remembered; it needs mUser, which loginApiServer sets first.
        if (mPassport != null && !TextUtils.isEmpty(mPassport.getPassHash()) && mUser.getRole() != Role.Anonymous) {
            SharedPreferences.Editor editor = SharedConfig.INSTANCE().sharedPref().edit();

            editor.putString(USER_NAME_PREF_KEY, mPassport.getLoginName())
                    .putString(UID_PREF_KEY, Long.toString(mPassport.getUid()))
                    .putString(PASSWORD_HASH_PREF_KEY, mPassport.getPassHash())
                    .apply();
        }
    }

    public void clearSavedPassHash() {
        // Called by login() on an empty name or hash; the saved login name and uid stay.
        SharedConfig.INSTANCE().putString(PASSWORD_HASH_PREF_KEY, null);
    }

    public String getSavedLoginName() {
        return SharedConfig.INSTANCE().getString(USER_NAME_PREF_KEY, null);
    }

    public String getSavedPassHash() {
        return SharedConfig.INSTANCE().getString(PASSWORD_HASH_PREF_KEY, null);
    }

    public String getSavedLoginUid() {
        // Saved values are null when none exist; the uid is the decimal text written by
        // saveLoggedUser.
        return SharedConfig.INSTANCE().getString(UID_PREF_KEY, null);
    }

    public void clearSavedUid() {
        // Called by loginWithCredit when no uid is given; the saved name and hash stay.
        SharedConfig.INSTANCE().putString(UID_PREF_KEY, null);
    }

    /** get saved crendet by passport (for sdk auth) */
    public String getSavedCredit(String passport) {
        return AuthSDK.getCredit(passport);
    }

    public void clearSavedCredit(String passport) {
        // Also called from onCreditLoginFailed with the uid the SDK reports, so a rejected credit
        // is not reused.
        AuthSDK.clearCredit(passport);
    }

    public void setConversationInfo(ConversationInfo conversationInfo) {
        // Read at each heartbeat tick; null means no conversation and not in a whiteboard.
        mConversationInfo = conversationInfo;
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onNetworkConnected() {
        Logger.i(TAG, "Network is connected, start heartbeat");
        // Retries the time sync, which does nothing once synced, and resumes the heartbeat, which
        // itself checks for a session id.
        startNtpTimeSync();
        startHeartbeat();
    }

    @Override
    public void onNetworkDisconnected() {
        Logger.i(TAG, "Network is disconnected, stop heartbeat");
        // The timer object and mId are kept, so a later reconnect can resume the heartbeat.
        stopHeartbeat();
    }

    /**
     * 如果NTP同步过, 则返回NTP服务器时间的milliseconds, 否则返回服务器精确时间的milliseconds
     * @return NTP服务器的或者已经和服务器同步的时间的milliseconds
     */
    public long getCurrentServerTimeMillis() {
        // The fallback adds an offset to elapsedRealtime, time since boot, so the offset must be
        // measured against that same clock: with elapsedRealtime 5,000 ms and an offset of 995,000
        // ms the result is 1,000,000 ms.
        return mSntpClient.isSynced() ? mSntpClient.getServerTimeMillis():
                SystemClock.elapsedRealtime() + RxServiceBuilder.getServerTimeOffset();
    }

    /**
     * 返回服务器时间, 东8区, 设备可随意设置时区和时间
     * @return 服务器时间
     */
    public DateTime getCurrentServerTime() {
        // A fixed UTC+8 offset independent of the device's zone; only the zone of the DateTime is
        // fixed, the instant is unchanged.
        return new DateTime(getCurrentServerTimeMillis(), DateTimeZone.forOffsetHours(8));
    }

    /**
     * 启动Sntp时钟同步
     */
    private void startNtpTimeSync() {
        // Skipped once a sync has succeeded, so this session object keeps its first successful
        // result.
        if (!mSntpClient.isSynced()) {
            if (DensityUtils.isNetworkDisconnected(SharedObjects.INSTANCE.getApplication())) {
                Logger.w(TAG, "Network is disconnected, can't sync time");
            } else {
                // 可用的Sntp服务器列表
                final String[] NTP_SERVERS = SharedObjects.INSTANCE.getCurrentConfig().getNtpServers(new String[] {
                        "ntp.sjtu.edu.cn",
                        "202.120.2.101",
                        "s1a.time.edu.cn",
                        "s1a.time.edu.cn",
                        "1.asia.pool.ntp.org",
                        "s2k.time.edu.cn",
                        "s2k.time.edu.cn",
                        "s2g.time.edu.cn",
                        "3.cn.pool.ntp.org",
                        "s2g.time.edu.cn",
                        "cn.pool.ntp.org",
                        "0.cn.pool.ntp.org",
                        "1.cn.pool.ntp.org",
                        "s2c.time.edu.cn",
                        "timekeeper.isi.edu",
                        "s2f.time.edu.cn",
                        "time.nist.gov",
                        "utcnist.colorado.edu",
                        "0.asia.pool.ntp.org",
                        "time-b.timefreq.bldrdoc.gov",
                        "time-nw.nist.gov",
                        "ntp0.fau.de",
                        "time-b.nist.gov",
                        "time.nist.gov",
                        "time-a.nist.gov",
                        "swisstime.ethz.ch",
                        "time-a.timefreq.bldrdoc.gov",
                        "time-nw.nist.gov",
                        "usno.pa-x.dec.com",
                });
                // 超时时间(ms)
                final int TIMEOUT_MS = 1000;

                // Drops a sync still running from an earlier call before starting the new one.
                SubscriptionUtils.unsubscribe(mTimeSyncSubscription);

                // A new stat per sync; it reports only on success, with the host, round trip and
                // server-minus-local offset.
                final TimeSyncStat timeSyncResultStat = new TimeSyncStat();
                // defer runs the blocking loop on a new thread at subscribe time. Hosts, the
                // configured list or the built-in ones handed over as the default, are tried in
                // order; the first that answers within TIMEOUT_MS ends the loop and emits its
                // index, else -1. Each silent host costs about a second, so a pass with no answer
                // over the 29 built-in entries takes around half a minute.
                mTimeSyncSubscription =
                        Observable.defer(new Func0<Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call() {
                                // 同步时间的时候只轮询一遍列表顺序来找一个可直连的即可
                                for (int i = 0; i < NTP_SERVERS.length; i++) {
                                    if (mSntpClient.requestTime(NTP_SERVERS[i], TIMEOUT_MS)) {
                                        return Observable.just(i);
                                    }
                                }
                                return Observable.just(-1);
                            }
                        }).subscribeOn(Schedulers.newThread())
                          .doOnSubscribe(new Action0() {
                              @Override
                              public void call() {
                                  // Logs the local clock and zone before the sync, for comparison
                                  // with the server time logged on success.
                                  Logger.i(TAG, String.format(
                                          "TimeSync LocalTimestamp: %d, LocalTime: %s, " +
                                                  "TimezoneId: %s, TimezoneOffset: %d",
                                          System.currentTimeMillis(),
                                          DateTime.now().toString("YYYY-MM-dd HH:mm:ss.SSS"),
                                          TimeZone.getDefault().getID(),
                                          TimeZone.getDefault().getRawOffset()));
                              }
                          }).subscribe(new Action1<Integer>() {
                              @Override
                              public void call(Integer i) {
                                  // Runs on the sync thread, since nothing moves it. -1 means no
                                  // server answered: nothing is reported and the client stays
                                  // unsynced, so the next reconnect tries again.
                                  if (i != -1) {
                                      long serverTimeMillis = mSntpClient.getServerTimeMillis();
                                      long localTimeMillis = System.currentTimeMillis();

                                      // Offset example: server 1,000,500 ms and local 1,000,000 ms
                                      // give +500, a device clock half a second behind.
                                      timeSyncResultStat.reportTimeSync(NTP_SERVERS[i],
                                              mSntpClient.getRoundTripMillis(),
                                              serverTimeMillis - localTimeMillis);
                                      Logger.i(TAG, String.format(
                                              "TimeSync success, RoundTrip: %dms, " +
                                                      "ServerTimestamp: %d, ServerTime: %s, " +
                                                      "LocalOffset: %dms",
                                              mSntpClient.getRoundTripMillis(),
                                              serverTimeMillis,
                                              getCurrentServerTime().toString("YYYY-MM-dd HH:mm:ss.SSS"),
                                              serverTimeMillis - localTimeMillis));
                                  }
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  Logger.e(TAG, "TimeSync failed", throwable);
                              }
                          });
            }
        }
    }

    private boolean isRoleMatchTerminal(Role role) {
        // Only these two roles may finish an API login through this session.
        return role == Role.Student || role == Role.Anonymous;
    }

    /**
     * Receives SDK events for this session: isInterestedIn filters the event ids, and onEvent
     * casts each result to the type its handler expects, so a result of another type fails at the
     * cast.
     */
    class ProtoSdkEventListener implements ProtoSdkHandler.IProtoSdkEventListener {

        private ProtoSdkEventListener() {
        }

        @Override
        public boolean isInterestedIn(int event) {
            // Events 10019 and 10011 have no named constant here; onEvent sends them to onKickOff
            // and onMyInfo.
            switch (event) {
                case onPicCode:
                case onHardwareToken:
                case onLoginFailed:
                case onLogin:
                case onAnonymousLogin:
                case onHardwareTokenError:
                case onRefreshPicCode:
                case onCreditLoginFailed:
                case onSendSMSCode:
                case onRegister:
                case 10019:
                case 10011:
               return true;
            }
            return false;
        }

        @Override
        public int getServiceType() {
            return -10000;
        }

        @Override
        public void onEvent(int eventId, Object result) {
            switch (eventId) {
                case onPicCode:
                    onPicCode((ProtoSdkHandler.Token)result);
                    break;
                case onHardwareToken:
                    onHardToken((ProtoSdkHandler.Token)result);
                    break;
                case onLoginFailed:
                    onLoginUDBFailed((ProtoSdkHandler.Result) result);
                    break;
                case onCreditLoginFailed:
                    onCreditLoginFailed((ProtoSdkHandler.Result) result);
                    break;
                case onSendSMSCode:
                    onSendSMSCode((ProtoSdkHandler.Result) result);
                    break;
                case 10019:
                    onKickOff((LoginEvent.ETLoginKickoff) result);
                    break;
                case onHardwareTokenError:
                    onHardwareTokenError((ProtoSdkHandler.Token) result);
                    break;
                case onRefreshPicCode:
                    onRefreshPicCode((ProtoSdkHandler.Token) result);
                    break;
                case onRegister:
                    onRegister((ProtoSdkHandler.Login) result);
                    break;
                case 10011:
                    // The user-info event leads to the API login: its uid goes to the interceptor
                    // or to loginUid.
                    onMyInfo((LoginEvent.ETMyInfo) result);
                default:
                    break;
            }
        }

        void onPicCode(ProtoSdkHandler.Token result) {
            // The picture arrives as Base64 text and is decoded to raw bytes before the callback.
            byte[] picData = Base64.decode(result.data, Base64.DEFAULT);
            mCallback.onPicCode(result.context, result.user, result.passwdSha1, picData);
        }

        void onHardToken(ProtoSdkHandler.Token result) {
            mCallback.onHardwareToken(result.context, result.user, result.passwdSha1);
        }

        void onHardwareTokenError(ProtoSdkHandler.Token result) {
            mCallback.onHardwareTokenError(result.context);
        }

        void onRefreshPicCode(ProtoSdkHandler.Token result) {
            byte[] picData = Base64.decode(result.data, Base64.DEFAULT);
            mCallback.onRefreshPicCode(result.context, result.code, picData);
        }

        /**
         * Clears the credit stored for the reported uid so it is not tried again, then calls both
         * the credit callback and the shared failure path, so the observer hears
         * onCreditLoginFailed and onLoginFailed for one event.
         */
        void onCreditLoginFailed(ProtoSdkHandler.Result result) {
            Logger.e(TAG, String.format("onCreditLoginFailed code=%d, des: %s",
                    result.code, result.desc));
            if (!TextUtils.isEmpty(result.uid))
                clearSavedCredit(result.uid);
            mCallback.onCreditLoginFailed(result.context, result.code, result.desc);
            LoginFailure loginFailure = new LoginFailure(
                    String.format("%d", result.code), getLoginName(), result.desc);
            onLoginFailed(LoginError.Passport, loginFailure.error, loginFailure);
        }

        void onSendSMSCode(ProtoSdkHandler.Result result) {
            mCallback.onSendSmsCode(result.context, result.code, result.desc);
        }

        private void onRegister(ProtoSdkHandler.Login login){
            mCallback.onRegister(login.context, login.code, login.desc,login);
        }
        
        /**
         * The SDK code and description go into the LoginFailure; UDBBAN_CODE selects
         * LoginError.UdbBan. The Passport stays set, so a later logout() still runs its cleanup.
         */
        void onLoginUDBFailed(ProtoSdkHandler.Result result) {
            Logger.e(TAG, String.format("onLoginUDBFailed code=%d, des: %s",
                    result.code, result.desc));
            LoginFailure loginFailure = new LoginFailure(
                    String.format("%d", result.code), getLoginName(), result.desc);
            if (result.code == UDBBAN_CODE) {
                onLoginFailed(LoginError.UdbBan, loginFailure.error, loginFailure);
            } else {
                onLoginFailed(LoginError.Passport, loginFailure.error, loginFailure);
            }
        }

        void onMyInfo(LoginEvent.ETMyInfo info){
            Logger.i(TAG, " onMyInfo");
            // The uid is taken from the SDK's user info; the interceptor, if set, gets the first
            // chance at it.
            long myUid = info.uinfo.getUid();
            if (interceptUdbLogin(myUid)) {
                return;
            }
            loginUid(myUid);
        }

        /** Hands the UDB sign-in to the interceptor, once; true when it took it over. */
        private boolean interceptUdbLogin(long uid) {
            InterceptorUDBLogin interceptor = mUdbLoginInterceptor;
            if (interceptor == null) {
                return false;
            }
            // Cleared before the callback, so the hook runs once and may set a new interceptor
            // from inside its own callback.
            mUdbLoginInterceptor = null;
            EduAccountLoginResult result = new EduAccountLoginResult();
            result.errCode = Constants.EDUACCOUNT_ERROR_CODE.SUCCESS;
            result.uid = uid;
            result.passport = getLoginName();
            result.token = getUDBToken();
            // The result always claims success and carries the uid, the current login name and the
            // UDB token.
            return interceptor.ProcessUDBLoginResult(result);
        }

        void loginUid(long uid) {
            Logger.i(TAG, String.format("loginUid, uid: %d", uid));
            // An existing API session means the event is ignored, so a repeated user-info event
            // does not log in twice.
            if (!isLogin()) {
                // Needs the Passport set by the login call; the uid stored here is what
                // loginApiServer sends.
                mPassport.setUid(uid);
                loginApiServer(false);
            } else {
                Logger.w(TAG, "loginUid, Already");
            }
        }

        void onKickOff(LoginEvent.ETLoginKickoff result) {
            String reason = "";
            try {
                // Reason bytes are decoded as UTF-8; if that fails, an empty reason is passed on.
                reason = new String(result.strReason, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "Encode kickoff reason failed.", e);
            }
            // SharedObjects handles the kick-off; this session's state is not cleared here.
            SharedObjects.INSTANCE.onKickOff(new KickoffEvent(result.uReason, reason));
        }
    }

}

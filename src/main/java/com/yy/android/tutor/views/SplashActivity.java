package com.yy.android.tutor.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.command.FirstViewTutorCommand;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.student.R;

/**
 * The launcher: shows the splash while the app's objects (SharedObjects, set up by
 * CommonApplication) are ready, then goes on to sign-in or, signed in or with a saved sign-in, to
 * the main screen.
 */
public class SplashActivity extends Activity implements CourseCallbacks {

    private static final String TAG = "TApp:SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        setContentView(R.layout.activity_splash);

        Session session = SharedObjects.INSTANCE.getSession();
        String loginName = session.getSavedLoginName();
        String passHash = session.getSavedPassHash();
        if (session.isLogin()) {
            // Opened while the app is signed in (a notification, a call's start): goes straight on.
            onLoginSuccess();
        } else if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(passHash)) {
            // The result comes back through CourseCallbacks.
            Logger.info(TAG, "signing in with the saved login");
            ObserverRegistry.INSTANCE.addObserver(this);
            session.login(loginName, null, passHash);
        } else {
            startLogin();
        }
    }

    @Override
    protected void onDestroy() {
        ObserverRegistry.INSTANCE.removeObserver(this);
        super.onDestroy();
    }

    private void startLogin() {
        Logger.info(TAG, "no saved login, going to the login screen");
        ObserverRegistry.INSTANCE.removeObserver(this);
        SharedObjects.INSTANCE.getBizModel().startLoginActivity(this);
        finish();
    }

    @Override
    public void onLoginSuccess() {
        Logger.info(TAG, "signed in, going to the main screen");
        ObserverRegistry.INSTANCE.removeObserver(this);
        // The BizModel fetches the first view, opens the main screen and finishes this one.
        EventBus.getInstance().post(new Command(
                new FirstViewTutorCommand(ClassEvent.ClassEventType.StartMainActivity, this), this, this));
    }

    @Override
    public void onLoginFailed(LoginError error, String reason) {
        Logger.info(TAG, "saved login failed: " + error + ", " + reason);
        startLogin();
    }

    @Override
    public void onLoginStepChanged(LoginStep step) {
    }

    @Override
    public void onCreditLoginFailed(String passport, int error, String reason) {
    }

    @Override
    public void onPicCode(String passport, String url, String localToken, byte[] jpegData) {
    }

    @Override
    public void onHardwareToken(String operate, String passport, String token) {
    }

    @Override
    public void onHardwareTokenError(String passport) {
    }

    @Override
    public void onRefreshPicCode(String passport, int error, byte[] jpegData) {
    }

    @Override
    public void onSendSmsCode(String method, int error, String reason) {
    }

    @Override
    public void onRegister(String method, int error, String reason, ProtoSdkHandler.Login login) {
    }
}

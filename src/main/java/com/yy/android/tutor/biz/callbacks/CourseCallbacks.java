package com.yy.android.tutor.biz.callbacks;

import com.yy.android.tutor.common.rpc.ProtoSdkHandler;

/**
 * Sign-in and registration progress, told by the Session (through the ObserverRegistry) to the
 * login and register screens.
 */
public interface CourseCallbacks {

    /** Steps of a sign-in, in order. */
    enum LoginStep {
        Begin,
        Validation,
        UDBLogin,
        ApiLogin,
        Done
    }

    /** Why a sign-in failed. */
    enum LoginError {
        Passport,
        Password,
        Token,
        UdbBan,
        Other
    }

    /** Failure codes for the screens' onLoginFailed(int, String). */
    final class LoginErrorCode {
        public static final int FAILED = 1;

        private LoginErrorCode() {
        }
    }

    void onLoginStepChanged(LoginStep step);

    void onLoginFailed(LoginError error, String reason);

    void onLoginSuccess();

    void onCreditLoginFailed(String passport, int error, String reason);

    void onPicCode(String passport, String url, String localToken, byte[] jpegData);

    void onHardwareToken(String operate, String passport, String token);

    void onHardwareTokenError(String passport);

    void onRefreshPicCode(String passport, int error, byte[] jpegData);

    void onSendSmsCode(String method, int error, String reason);

    void onRegister(String method, int error, String reason, ProtoSdkHandler.Login login);
}

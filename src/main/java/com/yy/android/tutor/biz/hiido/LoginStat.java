/*
 * Reports login results under "EvtLoginResult", labelled "Password" or "PassHash". Call
 * setLoginMode first, or the label stays null.
 */
package com.yy.android.tutor.biz.hiido;

public final class LoginStat extends BaseStat {
    private String loginMode;

    public LoginStat() {
        super("EvtLoginResult");
    }

    public final void setLoginMode(boolean isPasswordLogin) {
        loginMode = isPasswordLogin ? "Password" : "PassHash";
    }

    /**
     * Only the account is sent, as the parameter.
     */
    public final void reportLoginSuccess(LoginFailure data) {
        reportSuccess(loginMode, data.account);
    }

    public final void reportLoginFailure(LoginFailure data) {
        // If data is null, nothing is reported.
        if (data != null)
            reportFailure(loginMode, data.failCode, data.error, data.account);
    }

    public static final class LoginFailure {
        public final String account;

        public final String failCode;
        public final String error;

        /**
         * The arguments are failCode, account, error, which is not the field order.
         */
        public LoginFailure(String failCode, String account, String error) {
            this.failCode = failCode;
            this.error = error;
            this.account = account;
        }

        @Override
        public final String toString() {
            return "account: " + account + ", failCode: " + failCode + ", error: " + error;
        }
    }
}

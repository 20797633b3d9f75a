// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: login requests.
// Written from its callers (ProtoSdkWrapper).
package com.yyproto.outlet;

/** Requests of ILogin.sendRequest. */
public class LoginRequest {

    public abstract static class LoginBaseReq {
    }

    /** Carries a UDB auth request (AuthRequest.marshall()) to the sign-in service. */
    public static class LoginWithAuthReq extends LoginBaseReq {
        public byte[] mAuthData;
    }

    /** Signs the account out. */
    public static class LoginReqLogout extends LoginBaseReq {
    }
}

// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: account login.
// Written from its callers (ProtoSdkWrapper, EduProto, Session).
package com.yyproto.outlet;

import com.yyproto.base.IWatcher;

/** Account login; results come to the watchers as LoginEvent events. */
public interface ILogin {
    void watch(IWatcher watcher);

    void revoke(IWatcher watcher);

    /** 0 when the request was taken. */
    int sendRequest(LoginRequest.LoginBaseReq request);

    /** The SHA-1 of a password as lower-case hex, the form accounts keep it in. */
    byte[] getPasswdSha1(String password);
}

// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: the signed-in
// account's data. Written from its callers (the media engine's MediaVideoImp); only what they name.
package com.yyproto.login;

/** The account signed in to the media engine's channels; none here (uid 0). */
public final class LoginData {
    private static final LoginData INSTANCE = new LoginData();

    private LoginData() {
    }

    public static LoginData getInstance() {
        return INSTANCE;
    }

    public long getUid() {
        return 0;
    }

    public byte[] getCookie() {
        return new byte[0];
    }
}

// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: login requests.
// Written from its callers (ProtoSdkWrapper, the media engine's MediaEventHandler).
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

    /** The media engine's data for a server, by the login's signal link. */
    public static class TransmitDataViaSignalTunel extends LoginBaseReq {
        public final String mName;
        public final boolean mReliable;
        public final int mTarget;
        public final byte[] mData;

        public TransmitDataViaSignalTunel(String name, boolean reliable, int target, byte[] data) {
            mName = name;
            mReliable = reliable;
            mTarget = target;
            mData = data;
        }
    }

    /** The media engine's ping, answered by ETLoginPingSdkWithDataBinRes. */
    public static class PingSdkWithDataBin extends LoginBaseReq {
        public final long mTime;
        public final byte[] mData;

        public PingSdkWithDataBin(long time, byte[] data) {
            mTime = time;
            mData = data;
        }
    }
}

// Stand-in for the maker's native signalling library "mainframe" (com.zalvinor, renamed), which no
// registry serves, together with its JNI binding: it replaces, in the build, the binding class
// src/main/java/com/zalvinor/jni/YYSdk.java, whose natives can't be loaded here (that file stays
// as it is, out of the build). Same members as the binding, called by ProtoMgrImpl2. A plain
// stand-in that lets the class audio run: a signal login (ProtoReq.LoginByUidReq) is answered
// with success (ProtoEvtLoginRes, res 200) through onEvent on the main thread; every other send
// is accepted and goes nowhere.
package com.zalvinor.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;
import com.zalvinor.api.ProtoListener;

import java.nio.charset.StandardCharsets;

/** The signalling SDK: requests in, events out to the ProtoListener. */
public class YYSdk {

    /** The last SDK made; its listener gets the events. */
    private static volatile YYSdk sCurrent;

    private final ProtoListener mApi;
    private volatile boolean mInited;

    public YYSdk(ProtoListener api, Context context) {
        mApi = api;
        sCurrent = this;
    }

    public void InitSDK() {
        mInited = true;
    }

    public static void DeInitSDK() {
        YYSdk sdk = sCurrent;
        if (sdk != null) {
            sdk.mInited = false;
        }
        sCurrent = null;
    }

    /** Sends a request; 0 when accepted, -1 when the SDK is not initialized. */
    public static int sendRequest(byte[] data) {
        final YYSdk sdk = sCurrent;
        if (sdk == null || !sdk.mInited) {
            return -1;
        }
        final ProtoReq.LoginByUidReq login = ProtoReq.LoginByUidReq.parse(data);
        if (login != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
                    res.res = 200;
                    res.uid = login.uid;
                    sdk.onEvent(res.marshal());
                }
            });
        }
        return 0;
    }

    public static int sendData2SrvName(String srvName, boolean needReliable, int innerUri, byte[] payload) {
        return sCurrent == null ? -1 : 0;
    }

    public static int sendUserBroadcastMsg(int appId, int t, int st, byte[] data) {
        return sCurrent == null ? -1 : 0;
    }

    public static int pingSdkWithDataBin(long timeSec, byte[] data) {
        return sCurrent == null ? -1 : 0;
    }

    public void onEvent(byte[] eventBin) {
        if (mApi != null) {
            mApi.onEvent(eventBin);
        }
    }
}

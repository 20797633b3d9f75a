// Stand-in for the media engine of the maker's media SDK (com.zalsaza.live "YC" media, renamed),
// which no registry serves and whose real half is native. Written from its user,
// MediaCloudSdkWrapper. A plain stand-in that lets the class audio run: every request is
// accepted, a login reports the audio link connected, a logout disconnected, and the mic state
// is reported. No sound is captured or played.
package com.zalsaza.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvinor.message.SdkFacade;

import java.util.concurrent.CopyOnWriteArrayList;

/** The media engine: takes requests, reports to the registered handlers. */
public class YCMedia {

    /** Message what: the audio link state changed; arg1 = 262144 connected, 65536 disconnected. */
    public static final int MSG_AUDIO_LINK_STATE = 1;
    /** Message what: the local mic was opened (arg1 1) or closed (arg1 0). */
    public static final int MSG_MIC_STATE = 2;
    /**
     * Message what: link quality; arg1 = state code, obj = float[]{up, down} loss rates. The
     * stand-in carries no sound, so it raises none.
     */
    public static final int MSG_LINK_QUALITY = 3;
    /** Message what: a user's volume; arg1 = volume, obj = Long uid. Not raised by the stand-in. */
    public static final int MSG_VOLUME = 4;

    /** Audio link state values, as the app's MediaCloudSdkWrapper states. */
    public static final int LINK_DISCONNECTED = 65536;
    public static final int LINK_CONNECTED = 262144;

    private static final YCMedia INSTANCE = new YCMedia();

    private final CopyOnWriteArrayList<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();
    private volatile boolean mInited;
    private volatile boolean mLoggedIn;

    public static YCMedia getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SdkFacade facade, String logPath) {
        mInited = true;
    }

    public void unInit() {
        mInited = false;
        mLoggedIn = false;
    }

    public void addMsgHandler(Handler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeMsgHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    /** Carries out a request; true when accepted. */
    public boolean requestMethod(YCMediaRequest.YCMediaRequestBase req) {
        if (req instanceof YCMediaRequest.YCLogin) {
            mLoggedIn = true;
            post(MSG_AUDIO_LINK_STATE, LINK_CONNECTED);
        } else if (req instanceof YCMediaRequest.YCLogout) {
            boolean was = mLoggedIn;
            mLoggedIn = false;
            if (was) {
                post(MSG_AUDIO_LINK_STATE, LINK_DISCONNECTED);
            }
        } else if (req instanceof YCMediaRequest.YCOpenMic) {
            post(MSG_MIC_STATE, 1);
        } else if (req instanceof YCMediaRequest.YCCloseMic) {
            post(MSG_MIC_STATE, 0);
        }
        return true;
    }

    private void post(int what, int arg1) {
        for (Handler h : mHandlers) {
            Message msg = h.obtainMessage(what, arg1, 0);
            h.sendMessage(msg);
        }
    }
}

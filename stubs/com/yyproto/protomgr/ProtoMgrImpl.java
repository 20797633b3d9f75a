// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: the SDK itself
// behind IProtoMgr. Login requests go to the local sign-in service (localserver.UdbServer, over
// the API stand-in's accounts); service data goes to the local class server
// (localserver.ClassServer), an IM login to the message service (localserver.ImServer). Events
// reach the watchers later, on the main looper, as an SDK delivers them. The link to the servers is
// lost when the device loses its network and back when it returns: a signed-in login reports the
// loss by the link's error event (ETLoginLinkConnErr). It joins no channel session: the media
// engine's session requests are not taken.
package com.yyproto.protomgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yyproto.base.IWatcher;
import com.yyproto.base.ProtoEvent;
import com.yyproto.outlet.ILogin;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.ISession;
import com.yyproto.outlet.ISvc;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.LoginRequest;
import com.yyproto.outlet.SDKParam;
import com.yyproto.outlet.SessRequest;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.outlet.SvcRequest;

import localserver.ClassServer;
import localserver.ImServer;
import localserver.UdbServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The proto SDK of this process. It may be started by several users (init counts, deInit
 * uncounts); requests before the first init return -1.
 */
public final class ProtoMgrImpl implements IProtoMgr {
    private static final String TAG = "TApp:ProtoMgrImpl";
    private static final ProtoMgrImpl INSTANCE = new ProtoMgrImpl();

    /** The uri result code that tells LoginResNGEvent carries UDB auth data. */
    private static final int RES_AUTH_DATA = 4;

    private final LoginImpl mLogin = new LoginImpl();
    private final SvcImpl mSvc = new SvcImpl();
    private Handler mMain;
    private int mInits;
    private Context mContext;

    /** Whether the device's network is lost (the link of a signed-in login with it). */
    private boolean mLinkLost;

    /**
     * Watches the device's network: losing it loses the link of a signed-in login (reported by the
     * link's error event) and the service channel's, getting it back brings them back.
     */
    private final BroadcastReceiver mNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            boolean lost = net == null || !net.isConnected();
            if (lost == mLinkLost) {
                return;
            }
            mLinkLost = lost;
            if (mLogin.mUid != 0) {
                Log.i(TAG, "network " + (lost ? "lost" : "back") + ", link of uid " + mLogin.mUid + (lost ? " lost" : " back"));
                if (lost) {
                    post(mLogin.mWatchers, new LoginEvent.ETLoginLinkConnErr());
                }
            }
            // the service channel goes down with the link and reconnects when it is back
            mSvc.state(lost ? SvcEvent.ETSvcChannelState.CHANNEL_DISCONNECTED : SvcEvent.ETSvcChannelState.CHANNEL_RECONNECTING);
            if (!lost) {
                mSvc.connected();
            }
        }
    };

    private ProtoMgrImpl() {
    }

    public static ProtoMgrImpl instance() {
        return INSTANCE;
    }

    @Override
    public synchronized void init(Context context, SDKParam.AppInfo appInfo) {
        Context app = context.getApplicationContext();
        if (mContext != app) {
            mMain = new Handler(Looper.getMainLooper());
            // the app started again (a new Application, the old one's receivers gone with it):
            // the SDK starts afresh with it
            if (mContext != null) {
                mSvc.closed();
            }
            mLogin.mWatchers.clear();
            mSvc.mWatchers.clear();
            mLogin.mUid = 0;
            mInits = 0;
            mContext = app;
            NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            mLinkLost = net == null || !net.isConnected();
            mContext.registerReceiver(mNetwork, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        mInits++;
        Log.i(TAG, "init by " + (appInfo.appname == null ? "?" : new String(appInfo.appname, StandardCharsets.UTF_8))
                + ", users " + mInits);
        if (mInits == 1) {
            mSvc.connected();
        }
    }

    @Override
    public ILogin getLogin() {
        return mLogin;
    }

    @Override
    public ISvc getSvc() {
        return mSvc;
    }

    /** The channel session: none is joined, so its requests are not taken. */
    public ISession getSess() {
        return new ISession() {
            @Override
            public long getSid() {
                return 0;
            }

            @Override
            public long getSubSid() {
                return 0;
            }

            @Override
            public int sendRequest(SessRequest.SessBaseReq request) {
                return -1;
            }
        };
    }

    /** A session request outside a channel: not taken either. */
    public int sendRequest(SessRequest.SessBaseReq request) {
        return -1;
    }

    public Context getAppContext() {
        return mContext;
    }

    /** Where the SDK's log goes: the app's files folder. */
    public String getLogFilePath() {
        Context context = mContext;
        return context == null ? null : context.getFilesDir().getPath();
    }

    /** The local port of the signal link; the SDK's links here are not sockets. */
    public int getSignalLocalPort() {
        return 0;
    }

    @Override
    public synchronized void deInit() {
        if (mInits == 0) {
            return;
        }
        mInits--;
        Log.i(TAG, "deInit, users " + mInits);
        if (mInits == 0) {
            mLogin.mUid = 0;
            mSvc.closed();
            mContext.unregisterReceiver(mNetwork);
            mContext = null;
        }
    }

    private synchronized boolean started() {
        return mInits > 0;
    }

    /** Hands the event to the watchers on the main looper. */
    private void post(final Set<IWatcher> watchers, final ProtoEvent event) {
        Handler main;
        synchronized (this) {
            main = mMain;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IWatcher w : watchers) {
                    w.onEvent(event);
                }
            }
        });
    }

    private final class LoginImpl implements ILogin {
        private final Set<IWatcher> mWatchers = new CopyOnWriteArraySet<IWatcher>();
        private volatile long mUid;

        @Override
        public void watch(IWatcher watcher) {
            mWatchers.add(watcher);
        }

        @Override
        public void revoke(IWatcher watcher) {
            mWatchers.remove(watcher);
        }

        @Override
        public int sendRequest(LoginRequest.LoginBaseReq request) {
            if (!started()) {
                return -1;
            }
            if (request instanceof LoginRequest.LoginWithAuthReq) {
                byte[] data = ((LoginRequest.LoginWithAuthReq) request).mAuthData;
                if (data == null) {
                    return -1;
                }
                UdbServer.Reply reply = UdbServer.handle(data);
                LoginEvent.LoginResNGEvent res = new LoginEvent.LoginResNGEvent();
                res.uSrvResCode = RES_AUTH_DATA;
                res.strAuthData = reply.authData;
                res.ctx = reply.context;
                post(mWatchers, res);
                if (reply.signedInUid > 0) {
                    mUid = reply.signedInUid;
                    LoginEvent.ETMyInfo info = new LoginEvent.ETMyInfo();
                    info.uinfo.uid = reply.signedInUid;
                    info.ctx = reply.context;
                    post(mWatchers, info);
                }
                return 0;
            }
            if (request instanceof LoginRequest.LoginReqLogout) {
                Log.i(TAG, "logout uid " + mUid);
                mUid = 0;
                return 0;
            }
            return -1;
        }

        @Override
        public byte[] getPasswdSha1(String password) {
            try {
                byte[] d = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString().getBytes(StandardCharsets.UTF_8);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final class SvcImpl implements ISvc, ClassServer.Client {
        private final Set<IWatcher> mWatchers = new CopyOnWriteArraySet<IWatcher>();
        private final Set<Integer> mSubscribed = new HashSet<Integer>();
        private ClassServer mServer;

        @Override
        public void watch(IWatcher watcher) {
            mWatchers.add(watcher);
        }

        @Override
        public void revoke(IWatcher watcher) {
            mWatchers.remove(watcher);
        }

        void connected() {
            state(SvcEvent.ETSvcChannelState.CHANNEL_CONNECTED);
        }

        void closed() {
            ClassServer server;
            synchronized (this) {
                server = mServer;
                mServer = null;
                mSubscribed.clear();
            }
            if (server != null) {
                server.leaveAll(this);
            }
            state(SvcEvent.ETSvcChannelState.CHANNEL_CLOSED);
        }

        private void state(int state) {
            SvcEvent.ETSvcChannelState event = new SvcEvent.ETSvcChannelState();
            event.state = state;
            post(mWatchers, event);
        }

        /** The server of this client's groups: the one in place at its first join. */
        private synchronized ClassServer server() {
            if (mServer == null) {
                mServer = ClassServer.current();
            }
            return mServer;
        }

        @Override
        public int sendRequest(SvcRequest.SvcBaseReq request) {
            if (!started()) {
                return -1;
            }
            if (request instanceof SvcRequest.SvcSubscribeReq) {
                synchronized (this) {
                    for (int type : ((SvcRequest.SvcSubscribeReq) request).mSvcTypes) {
                        mSubscribed.add(type);
                    }
                }
            } else if (request instanceof SvcRequest.SvcCancelSubscribeReq) {
                synchronized (this) {
                    for (int type : ((SvcRequest.SvcCancelSubscribeReq) request).mSvcTypes) {
                        mSubscribed.remove(type);
                    }
                }
            } else if (mLinkLost) {
                // the SDK keeps the subscriptions itself; without the device's network nothing
                // else reaches the service channel
                return -1;
            } else if (request instanceof SvcRequest.SvcJoinGroupReq) {
                for (SvcRequest.UserGroupIdAndType g : ((SvcRequest.SvcJoinGroupReq) request).mGroups) {
                    server().join(g.mGroupId, this);
                }
            } else if (request instanceof SvcRequest.SvcLeaveGroupReq) {
                for (SvcRequest.UserGroupIdAndType g : ((SvcRequest.SvcLeaveGroupReq) request).mGroups) {
                    server().leave(g.mGroupId, this);
                }
            } else if (request instanceof SvcRequest.SvcDataReq) {
                SvcRequest.SvcDataReq data = (SvcRequest.SvcDataReq) request;
                if (ImServer.isLogin(data.mData)) {
                    ImServer.login(mLogin.mUid, data.mSvcType, this);
                } else {
                    server().onData(this, data.mSid, data.mSvcType, data.mData);
                }
            } else {
                return -1;
            }
            return 0;
        }

        @Override
        public long uid() {
            return mLogin.mUid;
        }

        /** Data from the class server: given to the watchers if the service is subscribed. */
        @Override
        public void onSvcData(int svcType, byte[] data) {
            synchronized (this) {
                if (!mSubscribed.contains(svcType)) {
                    return;
                }
            }
            SvcEvent.ETSvcData event = new SvcEvent.ETSvcData();
            event.mSvcType = svcType;
            event.mData = data;
            post(mWatchers, event);
        }
    }
}

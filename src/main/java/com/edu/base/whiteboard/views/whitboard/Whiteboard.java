/*
 * Connects one protocol client to at most one attached view and one host callback. The constructor
 * makes this object the client's listener, open and close drive login and logout, and
 * createSession asks the client for a session that is stored only when onSessionCreated reports
 * it. Most protocol events are passed straight to the callback when one is set. Command results
 * get extra handling: frame info becomes a locally executed FrameInfoCommand wired to a listener
 * from the per-class registry, and add-frame results update the session before the callback hears
 * of them.
 */
package com.edu.base.whiteboard.views.whitboard;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.FrameInfoCommand;
import com.edu.base.whiteboard.elklog.WbElkLogWrapper;
import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.models.CnEvent;
import com.edu.base.whiteboard.models.UserData;
import com.edu.base.whiteboard.proto.IProtocolClient;
import com.edu.base.whiteboard.proto.channel.WhiteboardConfig;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.protopackets.resppacket.GetClassBreakRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.ActionResult;
import com.edu.base.whiteboard.results.wbresults.AddFrameResult;
import com.edu.base.whiteboard.results.wbresults.GetFrameInfoResult;
import com.edu.base.whiteboard.results.wbresults.GoFrameResult;
import com.edu.base.whiteboard.results.wbresults.PaintCommandResult;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.wbdatas.WAction;
import com.edu.base.whiteboard.wbdatas.WClassInfo;
import com.edu.base.whiteboard.wbdatas.WMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Whiteboard implements IProtocolClient.IProtocolListener {
    private static final String TAG = "TCN:TPro:Whiteboard";
    public static final String WB_STROKE_PREFIX = "wb"; // 白板stroke前缀

    /**
     * Set once in the constructor, which also registers this object as its listener, so every
     * protocol event handled below comes from this client.
     */
    public final IProtocolClient mProtocolClient;
    /**
     * Optional receiver for forwarded events; every forwarding method checks it for null, so
     * events that arrive before setCallback are dropped.
     */
    private IWhiteboardCallback mCallback;
    /**
     * Set only by onSessionCreated with a non-null session; until then getSessionId returns null
     * and attachView skips setSession.
     */
    private ISession mSession;
    private WhiteboardConfig mWhiteboardConfig;
    /**
     * Maps each command class to its listener; a second registration for the same class replaces
     * the first, and ConcurrentHashMap rejects null keys and values on put.
     */
    private final Map<Class<? extends ICommand>, ICommandExecuteListener<? extends ICommand>> mCommandExecuteListeners
            = new ConcurrentHashMap<>();
    private IWhiteboardView mWhiteboardView;

    public Whiteboard(IProtocolClient protocolClient, WhiteboardConfig config) {
        mWhiteboardConfig = config;
        mProtocolClient = protocolClient;

        // From this point protocol callbacks can arrive before any view or callback is attached,
        // which is why every handler null-checks them.
        mProtocolClient.setProtocolListener(this);
    }

    /**
     * Binds the view both ways and hands it the current session if one exists; if the session
     * arrives later, onSessionCreated pushes it. A previously attached view is simply replaced.
     */
    public void attachView(IWhiteboardView whiteboardView) {
        if (whiteboardView == null) {
            throw new NullPointerException("mWhiteboardView is null.");
        }

        mWhiteboardView = whiteboardView;
        mWhiteboardView.setWhiteboard(this);

        if (mSession != null) {
            BaseLog.d(TAG, "attachView, current mSession id: " + mSession.getId());
            mWhiteboardView.setSession(mSession);
        } else {
            BaseLog.w(TAG, "attachView but current mSession is null.");
        }
    }

    /**
     * Reverses attachView by clearing the view's whiteboard and session before dropping the
     * reference; with no view attached it does nothing.
     */
    public void detachView() {
        BaseLog.i(TAG, "detachView, Begin");

        if (null != mWhiteboardView) {
            mWhiteboardView.setWhiteboard(null);
            mWhiteboardView.setSession(null);
            mWhiteboardView = null;
        }

        BaseLog.i(TAG, "detachView, End");
    }

    // 登录白板
    public void open() {
        BaseLog.i(TAG, "open, Begin");
        // The client is initialised before login; close undoes these steps in reverse order,
        // logout first, then unInit.
        mProtocolClient.init();
        mProtocolClient.login();
        BaseLog.i(TAG, "open, End");
        AppLogUploadManager.shareInstance().normalLog(TAG, "open, End");
    }

    public void close() {
        BaseLog.i(TAG, "close, Begin");
        mProtocolClient.logout();
        mProtocolClient.unInit();
        BaseLog.i(TAG, "close, End");

        // Unlike detachView, only the whiteboard link is cleared; the view keeps its session and
        // stays attached.
        if (null != mWhiteboardView) {
            mWhiteboardView.setWhiteboard(null);
        }
    }

    public void createSession() {
        BaseLog.i(TAG, "createSession, Begin");
        // No session is returned here; it is stored only when the client later calls
        // onSessionCreated.
        mProtocolClient.createSession();
        BaseLog.i(TAG, "createSession, End");
    }

    @Override
    public void onSessionEnd(int i) {
        if (null != mCallback) {
            mCallback.onSessionEnd(i);
        }
    }

    @Override
    public void onEvent(CnEvent event) {
        if (null != mCallback) {
            mCallback.onEvent(event);
        }
    }

    @Override
    public void onLogin() {
        if (null != mCallback) {
            mCallback.onLoggedIn();
        }
    }

    @Override
    public void onLogout() {
        if (null != mCallback) {
            mCallback.onLoggedOut();
        }
    }

    @Override
    public void onCommandOutdated(ICommand command) {
        if (null == mCallback || null == command) {
            return;
        }

        // Only outdated add-frame commands are reported, as a failed add-frame response carrying
        // the frame id; other command types are dropped.
        if (command instanceof AddFrameCommand) {
            mCallback.onAddFrameResp(((AddFrameCommand) command).getFrame().getId(), false);
        }
    }

    @Override
    public void onCommandReceived(ICommand command) {
        // execute status: 0 = ignored, 1 = succeeded, 2 = failed
        final int executeStatus = command.execute();
        // A failed run is logged here and still reported below with succeed set to false.
        if (2 == executeStatus) {
            BaseLog.e(TAG, String.format("Execute %s failed.", command.getClass()));
        }

        // Status 0 never reaches the callback. Status 1 gives onCommandExecuted(command, true) and
        // status 2 gives (command, false); any other value also counts as executed but
        // unsuccessful.
        if (0 == executeStatus) {
            BaseLog.w(TAG, String.format("Execute %s ignore.", command.getClass()));
        } else {
            if (null != mCallback) {
                mCallback.onCommandExecuted(command, 1 == executeStatus ? true : false);
            }
        }
    }

    @Override
    public void onCommandResult(ICommandResult commandResult) {
        // Dispatches on the concrete result type; the first matching instanceof branch wins, and
        // unmatched types are ignored.
        if (commandResult instanceof GetFrameInfoResult) {
            final GetFrameInfoResult getFrameInfoResult = (GetFrameInfoResult) commandResult;
            // Frame info is wrapped in a new command and executed at once, with this whiteboard as
            // context and the listener registered for FrameInfoCommand, which is null if none was
            // registered.
            final FrameInfoCommand frameInfoCmd = new FrameInfoCommand(getFrameInfoResult.getFrameInfo(), getFrameInfoResult.msec);

            @SuppressWarnings("unchecked")
            final ICommandExecuteListener<FrameInfoCommand> frameInfoCommandExecuteListener = getCommandExecuteListener(FrameInfoCommand.class);
            frameInfoCmd.setExecuteListener(frameInfoCommandExecuteListener);
            frameInfoCmd.setWhiteboard(this);
            frameInfoCmd.execute();
        }
        else if (commandResult instanceof AddFrameResult) {
            AddFrameResult result = (AddFrameResult) commandResult;
            // The session is updated before the callback, which relies on onSessionCreated having
            // already stored a session.
            mSession.onAddFrameResult(result.getFrameId(), result.succeed());
            if (null != mCallback) {
                mCallback.onAddFrameResp(result.getFrameId(), result.succeed());
            }

            WbElkLogWrapper.processLessonCommandResult(result);
        }
        else if (commandResult instanceof PaintCommandResult) {
            PaintCommandResult result = (PaintCommandResult) commandResult;
            WbElkLogWrapper.processLessonCommandResult(result);
        }
        else if (commandResult instanceof GoFrameResult) {
            GoFrameResult result = (GoFrameResult)commandResult;
            WbElkLogWrapper.processLessonCommandResult(result);
        }
        else if (commandResult instanceof GoFrameResult) {
            GoFrameResult result = (GoFrameResult)commandResult;
            WbElkLogWrapper.processLessonCommandResult(result);
        }
        else if (commandResult instanceof ActionResult) {
            ActionResult actionResult = (ActionResult) commandResult;
            // Only successful action results are inspected, and only the class-break URI is
            // handled; failures and other URIs fall through.
            if (actionResult.succeed()) {
                switch (actionResult.getUri()) {
                    // class break response
                    case 519768:
                        WPacket response = actionResult.getResponse();
                        // The response is forwarded only when it is a GetClassBreakRespPacket,
                        // through onClassStatusInfo, so it reaches the callback the same way as a
                        // direct class-status event.
                        if (response instanceof GetClassBreakRespPacket) {
                            GetClassBreakRespPacket classBreakRespPacket = (GetClassBreakRespPacket) response;

                            onClassStatusInfo(classBreakRespPacket.getClassStatus(), classBreakRespPacket.getClassbreakInfos());
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    // 通知创建会话
    @Override
    public void onSessionCreated(ISession session) {
        // A null session is logged and ignored, so any session stored earlier stays in place.
        if (null == session) {
            BaseLog.e(TAG, "onSessionCreated, mSession is null.");
            return;
        }

        BaseLog.d(TAG, "onSessionCreated, mSession id: " + session.getId());
        // Stored first so that the view, the callback and later attachView calls all see the same
        // session; a second call replaces the earlier one.
        this.mSession = session;
        if (null != mWhiteboardView) {
            mWhiteboardView.setSession(this.mSession);
        }
        if (null != mCallback) {
            mCallback.onSessionCreated(this.mSession);
        }
    }

    @Override
    public void onNetDetectResult(boolean result) {
        // This and the overrides below are plain pass-throughs to the callback and are dropped
        // when none is set.
        if (null != mCallback) {
            mCallback.onNetDetectionResult(result);
        }
    }

    // 同步时间完成
    @Override
    public void onSyncTimeCompleted(long delta) {
        if (null != mCallback) {
            mCallback.onSyncTimeCompleted(delta);
        }
    }

    @Override
    public void onUserList(ArrayList<UserData> list) {
        if (null != mCallback) {
            mCallback.onUserList(list);
        }
    }

    @Override
    public void onUserEnter(int type, long uid) {
        if (null != mCallback) {
            mCallback.onUserEnter(type, uid);
        }
    }

    @Override
    public void onUserStatus(long userId, short status, String info) {
        if (null != mCallback) {
            mCallback.onUserStatus(userId, status, info);
        }
    }

    @Override
    public void onUserMessage(WMessage message) {
        if (null != mCallback) {
            mCallback.onUserMessage(message);
        }
    }

    @Override
    public void onClassInfo(WClassInfo classInfo) {
        if (null != mCallback) {
            mCallback.onClassInfo(classInfo);
        }
    }

    @Override
    public void onClassStatusInfo(int classStatus, Collection classbreakInfos) {
        if (null != mCallback) {
            mCallback.onClassStatusInfo(classStatus, classbreakInfos);
        }
    }

    @Override
    public void onClassStatus(int classStatus) {
        if (null != mCallback) {
            mCallback.onClassStatus(classStatus);
        }
    }

    @Override
    public void onAction(WAction action) {
        if (null != mCallback) {
            mCallback.onAction(action);
        }
    }

    @Override
    public void onFlagBit(int flagBit) {
        if(null != mCallback) {
            mCallback.onFlagBit(flagBit);
        }
    }

    public ISession getSession() {
        return mSession;
    }

    public String getSessionId() {
        // Null until onSessionCreated has supplied a session.
        return (null != mSession) ? mSession.getId() : null;
    }

    public long myUid() {
        // User and sub-channel ids are read on each call from the config given to the constructor.
        return mWhiteboardConfig.getUserId();
    }

    /**
     * Returns the listener registered under exactly this class, or null if there is none; a
     * listener registered for a superclass is not found for a subclass. The unchecked cast holds
     * because registerCommandExecuteListener only pairs a class with a listener of the same type.
     */
    public <C extends ICommand> ICommandExecuteListener<C> getCommandExecuteListener(Class<C> commandClass) {
        try {
            @SuppressWarnings("unchecked")
            final ICommandExecuteListener<C> executeListener = (ICommandExecuteListener<C>) mCommandExecuteListeners.get(commandClass);
            return executeListener;
        }
        catch (Throwable tr) {
            tr.printStackTrace();
        }
        return null;
    }

    /**
     * Registering null for either argument throws, because the map is a ConcurrentHashMap.
     */
    public <C extends ICommand> void registerCommandExecuteListener(Class<C> commandClass, ICommandExecuteListener<C> listener) {
        mCommandExecuteListeners.put(commandClass, listener);
    }

    public void setCallback(IWhiteboardCallback callback) {
        mCallback = callback;
    }

    public WhiteboardConfig getConfig() {
        return mWhiteboardConfig;
    }

    public long subChannelId() {
        return mWhiteboardConfig.getSubChannelId();
    }

    /**
     * Implemented by the host to receive forwarded events; onCommandExecuted fires only for
     * non-ignored commands, and onAddFrameResp fires both for add-frame results and for outdated
     * add-frame commands.
     */
    public interface IWhiteboardCallback {
        void onNetDetectionResult(boolean result);

        void onSessionEnd(int reason);
        void onEvent(CnEvent event);

        void onSessionCreated(final ISession session);
        void onLoggedIn();
        void onLoggedOut();
        void onCommandExecuted(final ICommand command, boolean succeed);//executed!=0
        void onAddFrameResp(final String framId, boolean isSucceed);
        void onSyncTimeCompleted(long delta);
        void onUserList(final ArrayList<UserData> list);
        void onUserEnter(int type, long uid);
        void onUserStatus(long userId, short status, String info);
        void onUserMessage(WMessage message);
        void onClassInfo(WClassInfo classInfo);
        void onClassStatusInfo(int classStatus, Collection classbreakInfos);
        void onClassStatus(int classStatus);
        void onAction(WAction action);
        void onFlagBit(int flagBit);
    }
}

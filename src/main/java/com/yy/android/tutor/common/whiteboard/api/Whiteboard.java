/*
 * Sits between a WhiteboardProtocol and the screen: the constructor makes this object the
 * protocol's listener, start initialises and logs in, and every command the protocol delivers goes
 * through execute, which first gives a WhiteboardAware command this whiteboard. A new session is
 * stored, bound to the attached view and announced; all other protocol events are passed straight
 * to the callback. The callback, view and session fields are volatile and are read once into a
 * local before use, so release can null them while events still arrive. The usual order is
 * construct, setCallback and attachView, start, then stop or release.
 */
package com.yy.android.tutor.common.whiteboard.api;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.rpc.wb.respones.ExtendInfoRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameResult;
import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;
import com.yy.android.tutor.common.whiteboard.commands.WhiteboardAware;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The whiteboard of a class or a replay. It listens to its protocol, runs the commands that come
 * in with the executors the codecs registered, keeps the session the protocol created, shows it in
 * the attached view, and passes the protocol's events on to its callback.
 */
public class Whiteboard implements WhiteboardProtocol.ProtocolListener {
    private static final String TAG = "TCN:TPro:Whiteboard";

    /**
     * What a whiteboard tells its owner.
     */
    public interface WhiteboardCallback {
        void onSessionReady(Session2 session);

        void onSessionEnd(int code);

        void onEvent(CnEvent event);

        void onLoggedIn();

        void onLoggedOut();

        void onExtendInfoResponse(ExtendInfoRespPacket packet);

        void onConnectResult(boolean connected);

        void onAddFrameResp(String frameId, boolean succeed);

        void onCommandResult(Command2 command, boolean succeed);

        void onUserEnter(int enterType, long uid);

        void onUserList(ArrayList<UserData> list);

        void onUserStatus(long uid, String status);

        void onUserMessage(ChatMessage message);

        void onClassInfo(ClassInfo info);

        void onAction(WAction action);

        void onFlagBit(int flags);
    }

    public final WhiteboardProtocol protocol;
    /** The same protocol under the name the class screen uses. */
    public final WhiteboardProtocol client;
    private final WhiteboardConfig config;
    /**
     * Keyed by the exact command class, so a subclass is not found under its parent's key; a
     * second registration for the same class replaces the first. Reads and writes lock on the map
     * itself.
     */
    private final Map<Class<?>, CommandExecutor<?>> executors = new HashMap<Class<?>, CommandExecutor<?>>();
    private volatile Session2 session;
    private volatile WhiteboardCallback callback;
    private volatile WhiteboardType view;

    public Whiteboard(WhiteboardProtocol protocol, WhiteboardConfig config) {
        // A null protocol is rejected, but config may be null: getUid and getSubChannelId then
        // answer 0.
        if (protocol == null) {
            throw new IllegalArgumentException("protocol is null");
        }
        this.protocol = protocol;
        this.client = protocol;
        this.config = config;
        // From here on protocol events reach this object; until setCallback is called, the events
        // that only go to the callback are dropped.
        protocol.setProtocolListener(this);
    }

    public <T extends Command2> void registerExecutor(Class<T> type, CommandExecutor<T> executor) {
        synchronized (executors) {
            executors.put(type, executor);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Command2> CommandExecutor<T> getExecutor(Class<T> type) {
        // The cast holds because registerExecutor stores each executor under the class of its own
        // command type; an unregistered class gives null.
        synchronized (executors) {
            return (CommandExecutor<T>) executors.get(type);
        }
    }

    public void setCallback(WhiteboardCallback callback) {
        this.callback = callback;
    }

    public WhiteboardConfig getConfig() {
        return config;
    }

    /**
     * The clock of the whiteboard: the config, which knows the server time.
     */
    public WhiteboardConfig getClock() {
        return config;
    }

    public long getUid() {
        return config == null ? 0 : config.getUserId();
    }

    public long getMyUid() {
        return getUid();
    }

    /**
     * The cursor codec carries the sender uid in a cursor command's timestamp, so this is what a
     * cursor command is compared with to skip this user's own cursor.
     */
    public long getTimestamp() {
        return getUid();
    }

    public long getSubChannelId() {
        return config == null ? 0 : config.getSubChannelId();
    }

    public Session2 getSession() {
        return session;
    }

    public String getSessionId() {
        // Reading the field once makes the null check and getId use the same session even if
        // onSessionCreated replaces it meanwhile.
        Session2 s = session;
        return s == null ? null : s.getId();
    }

    /**
     * Shows the session in the view, now and whenever a new session is created.
     */
    public void attachView(WhiteboardType view) {
        this.view = view;
        // draw binds the view now; onSessionCreated binds it again with each later session because
        // the view is kept in the field.
        draw(view);
    }

    /**
     * Binds the view to this whiteboard and its current session.
     */
    public void draw(WhiteboardType view) {
        if (view == null) {
            return;
        }
        // The view always gets the whiteboard, but gets a session only once one exists.
        view.setWhiteboard(this);
        Session2 s = session;
        if (s != null) {
            view.setSession(s);
        }
    }

    /**
     * Called before a recording jumps: the attached view lets go of the session, so the commands
     * replayed for the jump are not shown one by one. draw binds it again.
     */
    public void prepareSeek() {
        WhiteboardType v = view;
        if (v != null) {
            // Only the view's contents are dropped; the view field stays set, so the next draw or
            // onSessionCreated binds the session again.
            v.clear();
        }
    }

    public void start() {
        Logger.info(TAG, "start");
        // init must come before login on the protocol.
        protocol.init();
        protocol.login();
    }

    public void stop() {
        Logger.info(TAG, "stop");
        // stop only logs out; the protocol stays initialised and the callback and view stay
        // attached.
        protocol.logout();
    }

    public void release() {
        Logger.info(TAG, "release");
        // After logging out and uninitialising the protocol, the callback and view are dropped so
        // later events reach no one; the session field is kept.
        stop();
        protocol.unInit();
        callback = null;
        view = null;
    }

    private void execute(Command2 command) {
        if (command == null) {
            return;
        }
        // Only a command with no whiteboard gets this one, so a command already bound to a
        // whiteboard keeps it.
        if (command instanceof WhiteboardAware && ((WhiteboardAware) command).getWhiteboard() == null) {
            ((WhiteboardAware) command).setWhiteboard(this);
        }
        int ret = command.execute();
        // 0 and 1 pass silently; any other result, such as the 2 PaintCommandExecuteListener gives
        // for a missing whiteboard, session or frame, is only logged and not reported to the
        // callback.
        if (ret != 0 && ret != 1) {
            Logger.warn(TAG, "execute failed, ret: " + ret + ", " + command);
        }
    }

    @Override
    public void onCommand(Command2 command) {
        execute(command);
    }

    @Override
    public void onReceiveCommand(Command2 command) {
        execute(command);
    }

    @Override
    public void onSessionCreated(Session2 session) {
        Logger.info(TAG, "onSessionCreated, " + session);
        // Stored before the view and callback are told, so getSession already returns the new
        // session inside onSessionReady.
        this.session = session;
        WhiteboardType v = view;
        if (v != null) {
            draw(v);
        }
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onSessionReady(session);
        }
    }

    @Override
    public void onSessionEnded(int reason) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onSessionEnd(reason);
        }
    }

    @Override
    public void onSessionClosed(int reason) {
        // A closed session is reported to the callback exactly like an ended one.
        onSessionEnded(reason);
    }

    @Override
    public void onLoggedIn() {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onLoggedIn();
        }
    }

    @Override
    public void onLogin() {
        onLoggedIn();
    }

    @Override
    public void onLoggedOut() {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onLoggedOut();
        }
    }

    @Override
    public void onLogout() {
        onLoggedOut();
    }

    @Override
    public void onCommandResult(CommandResult result) {
        WhiteboardCallback cb = callback;
        // A null result is dropped, and so is every result while no callback is set.
        if (cb == null || result == null) {
            return;
        }
        if (result instanceof AddFrameResult) {
            // An AddFrameResult is reported twice: first with its frame id here, then below as the
            // result of its command.
            cb.onAddFrameResp(((AddFrameResult) result).getFrameId(), result.succeed());
        }
        cb.onCommandResult(result.getCommand(), result.succeed());
    }

    @Override
    public void onCommandOutdated(Command2 command) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            // An outdated command is reported as a failed command result.
            cb.onCommandResult(command, false);
        }
    }

    @Override
    public void onEvent(CnEvent event) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onEvent(event);
        }
    }

    @Override
    public void onExtendInfo(ExtendInfoRespPacket packet) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onExtendInfoResponse(packet);
        }
    }

    @Override
    public void onClassInfo(ClassInfo classInfo) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onClassInfo(classInfo);
        }
    }

    @Override
    public void onFlagBit(int flagBit) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onFlagBit(flagBit);
        }
    }

    @Override
    public void onAction(WAction action) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onAction(action);
        }
    }

    @Override
    public void onUserList(ArrayList<UserData> users) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onUserList(users);
        }
    }

    @Override
    public void onUserStatus(long uid, short terminal, String status) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            // The terminal is not passed on; the callback gets only the uid and status.
            cb.onUserStatus(uid, status);
        }
    }

    @Override
    public void onUserEnter(int action, long uid) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onUserEnter(action, uid);
        }
    }

    @Override
    public void onUserMessage(ChatMessage message) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            cb.onUserMessage(message);
        }
    }

    @Override
    public void onNetworkDetected(boolean ok) {
        WhiteboardCallback cb = callback;
        if (cb != null) {
            // The network probe's outcome reaches the owner as a connect result.
            cb.onConnectResult(ok);
        }
    }

    @Override
    public String toString() {
        return "Whiteboard{config=" + config + ", session=" + session + '}';
    }
}

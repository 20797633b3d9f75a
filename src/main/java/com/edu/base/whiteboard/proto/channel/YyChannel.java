/*
 * Runs one whiteboard channel session over a hydra manager, moving an int state from 0 through 4
 * as join and leave progress. join only records the channel id, sets state 1 and fires joining
 * callbacks; the JoinCommand itself goes out from onResult once a successful
 * SubscribeIdCommandResult arrives. The join result is checked against the stored ids and ends in
 * onJoined or onError. leave sets state 3 and sends a LeaveCommand, whose result sets state 4.
 * mTasks tracks commands sent through sendAsync, so init must start it, and a timed-out
 * JoinCommand comes back through onOutdated as an error event.
 */
package com.edu.base.whiteboard.proto.channel;

import a.a.b_2;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.edubase.models.ChannelInfo;
import com.edu.base.edubase.utils.BaseModelHelper;
import com.edu.base.whiteboard.commands.yycommands.JoinCommand;
import com.edu.base.whiteboard.commands.yycommands.LeaveCommand;
import com.edu.base.whiteboard.models.CnEvent;
import com.edu.base.whiteboard.proto.IExecutor;
import com.edu.base.whiteboard.results.CommandResult;
import com.edu.base.whiteboard.results.yyresults.JoinCommandResult;
import com.edu.base.whiteboard.results.yyresults.LeaveCommandResult;
import com.edu.base.whiteboard.results.yyresults.SubscribeIdCommandResult;
import com.google.protobuf.ByteString;
import com.yy.android.hydra.d;

public class YyChannel implements IExecutor, IChannel, IExecutorResult {

    /**
     * Values give the lifecycle order Init 0, Logining 1, Logined 2, Logouting 3, Logouted 4; the
     * methods below compare mState against these numbers as literals.
     */
    protected static final int ST_Init = 0;
    protected static final int ST_Logined = 2;
    protected static final int ST_Logining = 1;
    protected static final int ST_Logouted = 4;
    protected static final int ST_Logouting = 3;
    private static final String TAG = "TCN:TPro:TChannel:YyChannel";
    /**
     * Hydra function name
     */
    protected String functionName;
    protected final d hydraManager = d.a();
    /**
     * Hydra service name
     */
    protected String serviceName;
    /**
     * Nothing in this class sets mState back to 0, so it never leaves 4 once a leave completes.
     */
    protected int mState = 0;
    /**
     * Only the channel id is copied in by join; the sub channel id read by subChannelId() is
     * whatever this object already holds.
     */
    private final ChannelInfo mChannelInfo = new ChannelInfo();
    /**
     * Receives this channel so that pending commands can report back through matchResult and
     * onOutdated.
     */
    private final CommandTasks mTasks = new CommandTasks(this);
    private IChannelCallback mCallback;

    @Override
    public void unInit() {
        // Dropping the callback after stopping the tasks means any later result updates state but
        // notifies no one.
        mTasks.stop();
        this.mCallback = null;
    }

    @Override
    public void join(ChannelInfo channelInfo) {
        // An already joined channel just repeats the joined notification; the new channelInfo is
        // ignored, even if its id differs.
        if (this.mState == 2) {
            BaseLog.w(TAG, "Already Joined channel, newChannel: " + channelInfo + ", oldChannel: " + this.mChannelInfo);
            onJoined();
            return;
        }

        // Any state other than 0 or 2 rejects the join, including 4 after a completed leave.
        if (this.mState != 0) {
            BaseLog.w(TAG, "State not ST_Init, state: " + this.mState);
            return;
        }

        // Ids of zero or below are rejected before the state changes, so a failed check leaves the
        // channel in state 0.
        if (channelInfo.getChannelId() <= 0) {
            BaseLog.w(TAG, "channel id is zero");
            return;
        }

        BaseLog.i(TAG, "Join, Begin");
        this.mState = 1;
        this.mChannelInfo.setChannelId(channelInfo.getChannelId());
        onJoining();
        BaseLog.i(TAG, "Join, End");
    }

    @Override
    public void leave() {
        // Leaving only proceeds from state 1 or 2, so calling it twice or before joining just logs
        // a warning.
        if (this.mState != 4 && this.mState != 0 && this.mState != 3) {
            BaseLog.i(TAG, "Leave, Begin");
            this.mState = 3;
            onLeaving();
            BaseLog.i(TAG, "Leave, End");
            return;
        }

        BaseLog.w(TAG, "Already leaved channel, state:" + this.mState);
    }

    /**
     * Send stroke data, wrapped in a protobuf message together with the channel id and the user uid
     */
    public boolean sendData(int serviceType, byte[] byteData) {
        // Sending is allowed in state 2 and also in state 3 while a leave is still pending; states
        // 0, 1 and 4 fail with false.
        if (this.mState != 4 && this.mState != 0 && this.mState != 1) {
            int channelId = channelId();
            long uid = BaseModelHelper.myUid();
            byte[] data = this.toProtobuf(byteData, channelId, uid);
            // The true result only means the data was handed to hydra; serviceType is used only in
            // the failure log.
            d.a().a("", this.serviceName, this.functionName, "", data);
            return true;
        } else {
            BaseLog.e(TAG, String.format("sendData failed, Not joined, service type:%d, This=%s", serviceType, this));
            return false;
        }
    }

    private byte[] toProtobuf(byte[] byteData, int channelId, long uid) {
        byte msgType = 3;
        // The payload is copied into a ByteString, then the uid, the channel id and message type 3
        // are set before the message is serialized to bytes.
        return b_2.a_2.a()
                .a(ByteString.copyFrom(byteData))
                .a(uid)
                .a(channelId)
                .b(msgType)
                .build()
                .toByteArray();
    }

    protected void onJoined() {
        this.mState = 2;
        // The event is raised before the callback's onJoined, so listeners see the event first;
        // state is already 2 by then.
        this._onEvent("Joined channel", 34, 0);
        if (this.mCallback != null) {
            this.mCallback.onJoined();
        }

    }

    protected void onLeaved() {
        if (this.mCallback != null) {
            this.mCallback.onLeaved();
        }

    }

    protected void _onEvent(String message, int code, int subcode) {
        if (this.mCallback != null) {
            this.mCallback.onEvent(new CnEvent(message, code, subcode));
        }

    }

    protected void onLeaving() {
        if (this.mCallback != null) {
            this.mCallback.onPrevLeave();
        }

        // The leave goes through sendSync, not sendAsync, so it is not added to mTasks and cannot
        // time out through onOutdated.
        this.sendSync(new LeaveCommand((byte) 20, this.hydraManager, this.channelId(), this.subChannelId(), this));
    }

    protected void onError(CnEvent event) {
        // Clearing the task list drops every pending command, so no later timeout fires for them.
        this.mTasks.clear();
        if (this.mCallback != null) {
            this.mCallback.onEvent(event);
        }

    }

    protected void onJoining() {
        this._onEvent("Join channel...", 33, 0);
        if (this.mCallback != null) {
            this.mCallback.onJoining();
        }

    }

    @Override
    public void onResult(CommandResult result) {
        if (result instanceof SubscribeIdCommandResult) {
            if (result.succeed()) {
                // A failed subscribe result is neither matched nor reported here, so the join
                // stays in state 1.
                this.mTasks.matchResult(result);
                this.sendAsync(new JoinCommand((byte) 20, this.hydraManager, this.channelId(), this.subChannelId(), this));
            }
        } else if (result instanceof JoinCommandResult) {
            this.onJoinResult(((JoinCommandResult) result), this.channelId(), this.subChannelId(), "from Join group");
        } else if (result instanceof LeaveCommandResult) {
            this.mTasks.matchResult(result);
            // The callback runs while mState is still 3; it becomes 4 only afterwards.
            this.onLeaved();
            this.mState = 4;
        }

    }

    // 加入房间的结果回调
    void onJoinResult(JoinCommandResult result, long channelId, long subChannelId, String from) {
        if (result.succeed()) {
            // The result is matched in both branches so the JoinCommand no longer counts as
            // pending and cannot also raise a timeout.
            this.mTasks.matchResult(result);
            if (this.checkValidChannel(channelId, subChannelId)) {
                this.onJoined();
            } else {
                this.onError(new CnEvent("Join channel wrong", 31, 0));
            }
        } else {
            this.mTasks.matchResult(result);
            this.onError(new CnEvent("Join channel failed", 31, result.code));
        }
    }

    @Override
    public boolean sendAsync(ICommand command) {
        // The command is registered before it executes, so a result that arrives quickly can still
        // be matched.
        this.mTasks.addCommand(command);
        return this.sendSync(command);
    }

    @Override
    public void onOutdated(ICommand command) {
        // Only JoinCommand timeouts become error events; other outdated commands are ignored here.
        if (command instanceof JoinCommand) {
            this.onError(new CnEvent("Join channel timeout", 32, 0));
        }
    }

    private int channelId() {
        // The long id is narrowed to int, so an id above Integer.MAX_VALUE wraps; for example
        // 4294967297 becomes 1.
        return (int) this.mChannelInfo.getChannelId();
    }

    private boolean checkValidChannel(long channelId, long subChannelId) {
        // With stored channel 100 and sub 100, a reply of (100, 0) passes through the first branch
        // and (100, 100) through the second, while (200, 100) fails on the channel id.
        return this.channelId() == channelId && (subChannelId == 0L && this.subChannelId() == channelId || this.subChannelId() == subChannelId);
    }

    private int subChannelId() {
        return (int) this.mChannelInfo.getSubChannelId();
    }

    @Override
    public ChannelInfo getChannelInfo() {
        // This returns the live internal object, so changing its ids changes what channelId() and
        // subChannelId() return.
        return this.mChannelInfo;
    }

    @Override
    public void init() {
        this.mTasks.start();
    }

    /**
     * Rejoin the whiteboard channel with the current channel and sub channel ids
     */
    public void rejoinChannel(long whiteboardId) {
        // The stored channel and sub channel ids are both narrowed to int before they are passed
        // to hydra under the "whiteboard" key.
        this.hydraManager.a("whiteboard", this.channelId(), this.subChannelId());
    }

    @Override
    public boolean sendSync(ICommand command) {
        // A command counts as sent only when execute returns exactly 1.
        return 1 == command.execute();
    }

    @Override
    public void setChannelCallback(IChannelCallback callback) {
        this.mCallback = callback;
    }

}

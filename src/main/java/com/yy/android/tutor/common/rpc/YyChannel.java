/*
 * Joins and leaves a single channel by running command objects through ProtoSdkWrapper, tracked by
 * a small login state machine. join accepts only ST_Init; it moves to ST_Logining and notifies the
 * callback. The JoinCommand is sent only when a succeeded SubscribeIdCommandResult reaches
 * onResult, and its result either marks the channel joined or reports ChannelFailed. leave sends a
 * LeaveCommand, and its result moves the state to ST_Logouted. CommandTasks tracks asynchronous
 * commands so that a timed-out join is reported through onOutdated.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.biz.models.ChannelInfo;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandSender;
import com.yy.android.tutor.common.command.CommandTasks;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.command.ResultCallback;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.rpc.channel.JoinCommand;
import com.yy.android.tutor.common.rpc.channel.JoinCommandResult;
import com.yy.android.tutor.common.rpc.channel.LeaveCommand;
import com.yy.android.tutor.common.rpc.channel.LeaveCommandResult;
import com.yy.android.tutor.common.rpc.channel.SubscribeIdCommandResult;
import com.yy.android.tutor.common.rpc.wb.IChannel;
import com.yy.android.tutor.common.rpc.wb.IChannelCallback;
import com.yy.android.tutor.common.utils.Logger;
import com.yyproto.outlet.SvcRequest;

public class YyChannel implements CommandSender, ResultCallback, IChannel {

    protected final ProtoSdkWrapper mProtoSdk;

    private final static String TAG = "TCN:TPro:TChannel:YyChannel";

    protected static final int ST_Init = 0;// 初始化状态
    protected static final int ST_Logining = 1;// 正在登录
    protected static final int ST_Logined = 2;// 登录成功
    protected static final int ST_Logouting = 3;// 正在登出
    protected static final int ST_Logouted = 4;// 登出成功
    /**
     * Moves Init to Logining (join), then to Logined (join result), then to Logouting (leave),
     * then to Logouted (leave result). No shown path returns to Init.
     */
    protected int mState = ST_Init;

    /**
     * The object's own channel record; join copies only the channel id into it.
     */
    private final ChannelInfo mChannelInfo = new ChannelInfo();

    private final CommandTasks mTasks;

    private IChannelCallback mCallback;

    public YyChannel() {
        mProtoSdk = SharedObjects.INSTANCE.getProtoSdkWrapper();
        // The task tracker is given this object as its sender; init starts it and unInit stops it.
        mTasks = new CommandTasks(this);
    }

    @Override
    public void init() {
        mTasks.start();
    }

    @Override
    public void unInit() {
        mTasks.stop();
        mCallback = null;
    }


    @Override
    public void setChannelCallback(IChannelCallback callback) {
        mCallback = callback;
    }


    @Override
    public void join(ChannelInfo channelInfo) {
        // Joining while already logged in fires onJoined again instead of switching channels, even
        // when channelInfo names a different channel.
        if (mState == ST_Logined) {
            Logger.w(TAG, "Already Joined channel, newChannel: " + channelInfo + ", oldChannel: " + mChannelInfo);
            onJoined();
            return;
        }
        if (mState != ST_Init) {
            Logger.w(TAG, "State not ST_Init, state: " + mState);
            return;
        }

        // Zero or negative ids are rejected and the state stays ST_Init.
        if (channelInfo.getChannelId() <= 0) {
            Logger.w(TAG, "channel id is zero");
            return;
        }

        Logger.d(TAG, "Join, Begin");

        mState = ST_Logining;
        // Only the channel id is copied; the sub-channel id keeps whatever value mChannelInfo
        // already held.
        mChannelInfo.setChannelId(channelInfo.getChannelId());

        onJoining();

        Logger.d(TAG, "Join, End");
    }

    @Override
    public void leave() {
        // Ignored when not joined or already leaving. A leave during ST_Logining is allowed.
        if (mState == ST_Logouted || mState == ST_Init || mState == ST_Logouting) {
            Logger.w(TAG, "Already leaved channel, state:" + mState);
        } else {
            Logger.d(TAG, "Leave, Begin");

            mState = ST_Logouting;
            onLeaving();

            Logger.d(TAG, "Leave, End");
        }
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return mChannelInfo;
    }

    private int channelId() {
        return (int) mChannelInfo.getChannelId();
    }

    private int subChannelId() {
        return (int) mChannelInfo.getSubChannelId();
    }

    private boolean checkValidChannel(long sid, long ssid) {

        // With channel 100, a reply with ssid 0 matches only if the sub-channel id is also 100. A
        // reply with ssid 5 matches if the sub-channel id is 5. Both ids are compared after an int
        // cast.
        return (channelId() == sid) && ((ssid == 0 && subChannelId() == sid) || (subChannelId() == ssid));
    }

    public boolean sendData(int svcType, byte[] payload) {
        // Data is sent only in ST_Logined or ST_Logouting.
        if (mState == ST_Logouted || mState == ST_Init || mState == ST_Logining) {
            Logger.e(TAG, String.format("sendData failed, Not joined, service type:%d, This=%s", svcType, this));
            return false;
        }


        SvcRequest.SvcDataReq dataReq = new SvcRequest.SvcDataReq(svcType, (int) mChannelInfo.getChannelId(), payload);

        int ret = mProtoSdk.getSvc().sendRequest(dataReq);
        // Any nonzero SDK return counts as failure.
        if (ret != 0) {
            Logger.e(TAG, String.format("sendData failed, service type:%d, return: %d", svcType, ret));
            return false;
        } else {
            return true;
        }

    }

    protected void onJoined() {
        mState = ST_Logined;

        _onEvent("Joined channel", CnEvent.Channeled, 0);

        if (mCallback != null) mCallback.onJoined();

    }

    protected void onLeaved() {
        if (mCallback != null) mCallback.onLeaved();
    }

    protected void _onEvent(String msg, int type, int reason) {
        if (mCallback != null) mCallback.onEvent(new CnEvent(msg, type, reason));
    }

    protected void onLeaving() {
        if (mCallback != null) mCallback.onPrevLeave();

        // Sent synchronously, so it is not tracked and cannot time out.
        sendSync(new LeaveCommand(Command2.FLOW_OUT, mProtoSdk, channelId(), subChannelId(), this));
    }

    protected void onError(CnEvent event) {
        // 停止命令追踪器
        mTasks.cancelAll();

        // onError leaves mState unchanged, so after a failed join the state stays ST_Logining.
        if (mCallback != null) mCallback.onEvent(event);
    }

    protected void onJoining() {
        _onEvent("Join channel...", CnEvent.Channeling, 0);

        if (mCallback != null) mCallback.onJoining();
    }

    @Override
    public void onResult(ResponseResult response) {
        // 观察是否是SubscribeIdCommandResult,如果是,则去join一次
        if (response instanceof SubscribeIdCommandResult) {
            // Failed subscribe results are ignored: nothing is recorded, no join is sent and no
            // error is reported.
            if (response.succeed()) {
                mTasks.record(response);

                // Sent through sendAsync so the tracker can time the join out and trigger
                // onOutdated.
                sendAsync(new JoinCommand(Command2.FLOW_OUT, mProtoSdk, channelId(), subChannelId(), this));
            }
            return;
        }

        if (response instanceof JoinCommandResult) {
            JoinCommandResult joinResult = (JoinCommandResult) response;

            onJoinResult(joinResult, channelId(), subChannelId(), "from Join group");

            return;
        }

        if (response instanceof LeaveCommandResult) {
            mTasks.record(response);
            onLeaved();
            // Set after the callback, so listeners still see ST_Logouting during onLeaved.
            mState = ST_Logouted;
            return;
        }
    }

    void onJoinResult(JoinCommandResult response, long sid, long ssid, String reason) {
        if (response.succeed()) {
            // Both successful and failed join results are recorded with the tracker.
            mTasks.record(response);
            if (checkValidChannel(sid, ssid)) {
                onJoined();
            } else {
                // A join that succeeded but for another channel is reported as ChannelFailed with
                // data 0.
                onError(new CnEvent("Join channel wrong", CnEvent.ChannelFailed, 0));
            }
        } else {
            mTasks.record(response);

            // The server's result code becomes the event reason.
            onError(new CnEvent("Join channel failed", CnEvent.ChannelFailed, response.code));
        }
    }

    @Override
    public boolean sendAsync(Command2 command) {
        // Tracking starts before execution so a reply arriving during execute can be matched.
        mTasks.track(command);
        return sendSync(command);
    }

    @Override
    public boolean sendSync(Command2 command) {
        // Only a return value of 1 counts as sent.
        return command.execute() == 1;
    }

    @Override
    public void onOutdated(Command2 command) {
        // Only join timeouts are reported; other tracked commands expire silently.
        if (command instanceof JoinCommand) {
            onError(new CnEvent("Join channel timeout", CnEvent.ChannelTimeout, 0));
        }
    }
}

/*
 * Sends a join-group request for a channel and its sub-channel through the proto SDK's service
 * interface when the command framework executes it. onExecute builds a two-entry group list from
 * sid and subId and sends it. It then hands the synchronous send code to the callback as a
 * JoinCommandResult and logs the code.
 */
package com.yy.android.tutor.common.rpc.channel;

import com.yy.android.tutor.common.command.Command;
import com.yy.android.tutor.common.command.CommandGroup;
import com.yy.android.tutor.common.command.ResultCallback;
import com.yy.android.tutor.common.rpc.ProtoSdkWrapper;
import com.yy.android.tutor.common.utils.Logger;
import com.yyproto.outlet.SvcRequest;

public class JoinCommand extends Command {
    private static final String TAG = "TCN:TChannel:TCmd:JoinCommand";

    private final ProtoSdkWrapper protoSdk;
    private final long sid;
    private final long subId;
    /**
     * Called once per onExecute, only after sendRequest has returned, so a null callback throws
     * after the request has already gone out.
     */
    private ResultCallback resultCb;

    public JoinCommand(byte flowDirection, ProtoSdkWrapper protoSdk, long sid, long subId
            , ResultCallback callback) {
        super(CommandGroup.defaultGroup(), flowDirection);
        this.protoSdk = protoSdk;
        this.sid = sid;
        this.subId = subId;
        this.resultCb = callback;
    }

    @Override
    protected int onExecute() {
        Logger.d(TAG, "Execute");

        SvcRequest.UserGroupIdAndType [] ids = new SvcRequest.UserGroupIdAndType[2];
        ids[0] = new SvcRequest.UserGroupIdAndType();
        ids[0].mGroupType = 1;//sid
        ids[0].mGroupId = sid;
        ids[1] = new SvcRequest.UserGroupIdAndType();
        ids[1].mGroupType = 2;//subid
        ids[1].mGroupId = subId;
        SvcRequest.SvcJoinGroupReq req = new SvcRequest.SvcJoinGroupReq(ids);
        int res = protoSdk.getSvc().sendRequest(req);
        // The flag is true only when sendRequest returned 0. Any other value, e.g. -1, gives a
        // result with success false and code -1.
        resultCb.onResult(new JoinCommandResult(res == 0 , res));
        Logger.i(TAG, "joinGroup return:" + res);
        return 1;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    private static final byte [] appCtx = "100_tutor".getBytes();
}

/*
 * Sends a leave-group request for a channel and its sub-channel through the proto SDK's service
 * interface. onExecute builds the same two-entry id list as the join command, sends it and passes
 * the synchronous send code to the callback as a LeaveCommandResult. Unlike the join path, it does
 * not log the code.
 */
package com.yy.android.tutor.common.rpc.channel;

import com.yy.android.tutor.common.command.Command;
import com.yy.android.tutor.common.command.CommandGroup;
import com.yy.android.tutor.common.command.ResultCallback;
import com.yy.android.tutor.common.rpc.ProtoSdkWrapper;
import com.yy.android.tutor.common.utils.Logger;
import com.yyproto.outlet.SvcRequest;

public class LeaveCommand extends Command {
    private static final String TAG = "TCN:TChannel:TCmd:LeaveCommand";

    private final ProtoSdkWrapper protoSdk;
    private final long sid;
    private final long subId;
    private ResultCallback resultCb;

    public LeaveCommand(byte flowDirection, ProtoSdkWrapper protoSdk, long sid, long subId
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
        SvcRequest.SvcLeaveGroupReq req = new SvcRequest.SvcLeaveGroupReq(ids);
        int res = protoSdk.getSvc().sendRequest(req);
        // Delivered before onExecute returns. The flag is true only when sendRequest returned 0,
        // and code keeps the raw value, e.g. 5 gives success false and code 5.
        resultCb.onResult(new LeaveCommandResult(res == 0 , res));
        return 1;
    }

    @Override
    public byte retryStrategy() {
        return 0;
    }
}

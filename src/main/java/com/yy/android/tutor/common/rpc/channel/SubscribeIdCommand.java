/*
 * Subscribes to one service type through the proto SDK's service interface. onExecute wraps
 * svcType in a one-element array and sends it. It hands the send code back together with the same
 * svcType, so the callback can tell which subscription the result belongs to.
 */
package com.yy.android.tutor.common.rpc.channel;

import com.yy.android.tutor.common.command.Command;
import com.yy.android.tutor.common.command.CommandGroup;
import com.yy.android.tutor.common.command.ResultCallback;
import com.yy.android.tutor.common.rpc.ProtoSdkWrapper;
import com.yy.android.tutor.common.utils.Logger;
import com.yyproto.outlet.SvcRequest;

public class SubscribeIdCommand extends Command {
    private static final String TAG = "TCN:TChannel:TCmd:LeaveCommand";

    private final ProtoSdkWrapper protoSdk;
    private final int svcType;
    private ResultCallback resultCb;

    public SubscribeIdCommand(byte flowDirection, ProtoSdkWrapper protoSdk, int svcType
            , ResultCallback callback) {
        super(CommandGroup.defaultGroup(), flowDirection);
        this.protoSdk = protoSdk;
        this.svcType = svcType;
        this.resultCb = callback;
    }

    @Override
    protected int onExecute() {
        Logger.d(TAG, "Execute");

        int [] ids = new int[1];
        ids[0] = svcType;
        SvcRequest.SvcSubscribeReq req = new SvcRequest.SvcSubscribeReq(ids);
        int res = protoSdk.getSvc().sendRequest(req);
        // Success is res == 0; e.g. res 0 gives success true, code 0 and the requested svcType.
        resultCb.onResult(new SubscribeIdCommandResult(res == 0,res,svcType));
        return 1;
    }

    @Override
    public byte retryStrategy() {
        return 0;
    }
}

/*
 * Channel command that reports the caller's svcType back to the callback as a successful
 * SubscribeIdCommandResult with code 0, then returns 1. Its seq comes from the channel counter and
 * its type byte from the caller.
 */
package com.edu.base.whiteboard.commands.yycommands;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.Command;
import com.edu.base.whiteboard.commands.CommandSeq;
import com.edu.base.whiteboard.proto.channel.IExecutorResult;
import com.edu.base.whiteboard.results.yyresults.SubscribeIdCommandResult;
import com.yy.android.hydra.d;

public class SubscribeIdCommand extends Command {

    private static final String TAG = "TCN:TChannel:TCmd:LeaveCommand";

    private final d hydraManager;
    private final int svcType;
    private IExecutorResult resultCb;

    @Override
    public byte retryStrategy() {
        return 0;
    }

    public SubscribeIdCommand(byte type, final d hydraMgr,
                              final int svcType, IExecutorResult resultCb) {
        super(CommandSeq.getChannelNextSeq(), type);

        this.hydraManager = hydraMgr;
        this.svcType = svcType;
        this.resultCb = resultCb;
    }

    @Override
    protected int onExecute() {
        BaseLog.i(TAG, "Execute");
        int[] subIdArray = new int[1];
        subIdArray[0] = svcType;
        // The result is built from svcType alone; for example, svcType 5 yields
        // SubscribeIdCommandResult(true, 0, 5).
        resultCb.onResult(new SubscribeIdCommandResult(true, 0, svcType));
        return 1;
    }
}

/*
 * Counterpart of JoinCommand: onExecute calls hydraManager.b with "whiteboard", sid and subId,
 * then reports LeaveCommandResult(true, 0) to the callback and returns 1. Its seq comes from the
 * channel counter and its type byte from the caller.
 */
package com.edu.base.whiteboard.commands.yycommands;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.Command;
import com.edu.base.whiteboard.commands.CommandSeq;
import com.edu.base.whiteboard.proto.channel.IExecutorResult;
import com.edu.base.whiteboard.results.yyresults.LeaveCommandResult;
import com.yy.android.hydra.d;

public class LeaveCommand extends Command {

    private static final String TAG = "TCN:TChannel:TCmd:LeaveCommand";

    private final d hydraManager;
    private final long sid;
    private final long subId;
    private IExecutorResult resultCb;

    @Override
    public byte retryStrategy() {
        return 0;
    }

    public LeaveCommand(byte type, final d hydraMgr, final long sid, final long subId, IExecutorResult resultCb) {
        super(CommandSeq.getChannelNextSeq(), type);

        this.hydraManager = hydraMgr;
        this.sid = sid;
        this.subId = subId;
        // resultCb is not null-checked, so a null callback makes onExecute throw after the
        // hydraManager call has already run.
        this.resultCb = resultCb;
    }

    @Override
    protected int onExecute() {
        BaseLog.i(TAG, "Execute");
        hydraManager.b("whiteboard", sid, subId);
        resultCb.onResult(new LeaveCommandResult(true, 0));
        return 1;
    }
}

/*
 * Channel command whose onExecute calls hydraManager.a with "whiteboard", sid and subId. It then
 * reports JoinCommandResult(true, 0) to the callback and returns 1, without inspecting any outcome
 * of that call. Its seq comes from the channel counter, not the whiteboard one, and the type byte
 * is supplied by the caller.
 */
package com.edu.base.whiteboard.commands.yycommands;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.Command;
import com.edu.base.whiteboard.commands.CommandSeq;
import com.edu.base.whiteboard.proto.channel.IExecutorResult;
import com.edu.base.whiteboard.results.yyresults.JoinCommandResult;
import com.yy.android.hydra.d;

public class JoinCommand extends Command {

    private static final String TAG = "TCN:TChannel:TCmd:JoinCommand";

    private final d hydraManager;
    private final long sid;
    private final long subId;
    private static final byte[] appCtx = "100_tutor".getBytes();
    private IExecutorResult resultCb;

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public JoinCommand(byte type, final d hydraMgr, final long sid, final long subId, IExecutorResult resultCb) {
        super(CommandSeq.getChannelNextSeq(), type);

        this.hydraManager = hydraMgr;
        this.sid = sid;
        this.subId = subId;
        this.resultCb = resultCb;
    }

    @Override
    protected int onExecute() {
        BaseLog.i(TAG, "Execute");
        hydraManager.a("whiteboard", sid, subId);
        // Success is reported right after the call returns. If the call throws, the callback is
        // skipped and the exception leaves onExecute.
        resultCb.onResult(new JoinCommandResult(true, 0));
        BaseLog.d(TAG, "joinGroup return:0");
        return 1;
    }
}

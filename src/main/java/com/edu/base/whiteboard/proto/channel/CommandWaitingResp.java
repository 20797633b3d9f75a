/*
 * Extends the retry list with special handling for frame changes: only the newest local
 * GoFrameCommand is held, in a separate atomic slot instead of the list. It is resent and expired
 * on the same timer ticks as other commands. While it is pending, older frame changes pushed by
 * the server are refused, so a local page switch is not undone by stale server state. Results for
 * it are matched before the base list is searched.
 */
package com.edu.base.whiteboard.proto.channel;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.GoFrameCommand;
import com.edu.base.whiteboard.proto.IExecutor;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.GoFrameResult;

import java.util.concurrent.atomic.AtomicReference;

public class CommandWaitingResp extends CommandTasks {
    /**
     * Holds at most one pending go-frame node; adding a new one replaces the previous, which is
     * then neither retried nor reported as outdated.
     */
    final AtomicReference<CommandNode> mGoFrameCmdNode = new AtomicReference<>(null);

    private static final String TAG = "TCN:" + "TPro:CommandWaitingResp";

    public CommandWaitingResp(IExecutor executor) {
        super(executor);
    }

    @Override
    public void stop() {
        super.stop();
        mGoFrameCmdNode.set(null);
    }

    @Override
    protected boolean addFilterCommand(ICommand command) {
        if (command instanceof GoFrameCommand) {
            GoFrameCommand goFrameCommand = (GoFrameCommand) command;
            mGoFrameCmdNode.set(new CommandNode(goFrameCommand));
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldExecuteCommandFromServer(ICommand command) {
        if (command == null) {
            return false;
        }
        if (command.getFlowDirection() != 10) {
            return false;
        }
        if (command instanceof GoFrameCommand) {
            CommandNode goFrameCmdNodeLocal = mGoFrameCmdNode.get();
            if (goFrameCmdNodeLocal == null) {
                return true;
            }
            GoFrameCommand fromServer = (GoFrameCommand) command;
            GoFrameCommand goFrameCmdLocal = (GoFrameCommand) goFrameCmdNodeLocal.command;
            if (goFrameCmdLocal.getTimestamp() > fromServer.getTimestamp()) {
                BaseLog.e(TAG, "Local GoFrameCommand timestamp:" + goFrameCmdLocal.getTimestamp() + ", Server GoFrameCommand timestamp:" + fromServer.getTimestamp());
                return false;
            }
            mGoFrameCmdNode.compareAndSet(goFrameCmdNodeLocal, null);
        }
        return true;
    }

    @Override
    public ICommand matchResult(ICommandResult result) {
        if (result == null) {
            return null;
        }
        if (result instanceof GoFrameResult) {
            CommandNode goFrameCmdNodeLocal = mGoFrameCmdNode.get();
            if (goFrameCmdNodeLocal == null) {
                return null;
            }
            if (result.matchCommand(goFrameCmdNodeLocal.command)) {
                mGoFrameCmdNode.compareAndSet(goFrameCmdNodeLocal, null);
                return goFrameCmdNodeLocal.command;
            }
        }
        return super.matchResult(result);
    }

    @Override
    protected void onRun() {
        CommandNode goFrameCmdNodeLocal = mGoFrameCmdNode.get();
        if(goFrameCmdNodeLocal != null) {
            ICommand c = goFrameCmdNodeLocal.command;
            int planExecute = goFrameCmdNodeLocal.planExecute();
            if (kExecute == planExecute) {
                mExecutor.sendSync(c);
            } else if (kRemove == planExecute) {
                mGoFrameCmdNode.compareAndSet(goFrameCmdNodeLocal, null);
                mExecutor.onOutdated(c);
            }
        }
        super.onRun();
    }
}

/*
 * Keeps a list of outgoing commands that carry a retry strategy and resends them on a timer until
 * a matching result arrives or their retry budget is spent. addCommand registers a command, a
 * TutorTimer repeatedly calls onRun, which resends through the IExecutor every RetryInterval and
 * reports exhausted commands via onOutdated, and matchResult removes commands as results come in.
 * All list access is synchronized on the list itself, since timer callbacks and result handling
 * may run on different threads. Subclasses can divert specific commands through addFilterCommand.
 */
package com.edu.base.whiteboard.proto.channel;

import com.edu.base.base.utils.TutorTimer;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.proto.IExecutor;
import com.edu.base.whiteboard.results.ICommandResult;

import java.util.ArrayList;

public class CommandTasks {
    private static final String TAG = "TPro:CommandTasks";
    /**
     * Minimum gap in milliseconds between two sends of the same command.
     */
    protected static final int RetryInterval = 6000;

    /**
     * Decisions returned by CommandNode.planExecute for one timer tick.
     */
    protected static final int kIgnore = 0;
    protected static final int kRemove = 1;
    protected static final int kExecute = 2;

    private final TutorTimer mCheckFuture;
    protected final IExecutor mExecutor;

    private final ArrayList<CommandNode> mCommandNodes = new ArrayList<>();

    /**
     * Tracks one pending command with its creation time, last send time and how many resends were
     * made.
     */
    protected class CommandNode {
        public final ICommand command;
        public final long createdTimeStamp;
        public long lastRetryTimeStamp;
        private int retryCounts = 0;

        /**
         * Example with a max retry count of 2, created at t: a tick at t+3000 gives kIgnore,
         * t+6000 gives kExecute (count 1), t+12000 gives kExecute (count 2), and the next tick
         * gives kRemove. The count is checked before the interval, so removal does not wait
         * another 6000 ms.
         */
        public int planExecute() {
            long current = System.currentTimeMillis();
            if (retryCounts >= command.getMaxRetryCount()) {
                return kRemove;
            }
            if (current - lastRetryTimeStamp >= RetryInterval) {
                lastRetryTimeStamp = current;
                retryCounts++;
                return kExecute;
            }
            return kIgnore;
        }

        public CommandNode(ICommand command) {
            this(command, System.currentTimeMillis());
        }

        private CommandNode(ICommand command, long createdTimeStamp) {
            this.command = command;
            this.createdTimeStamp = createdTimeStamp;
            // Starting the last-send time at creation means the first resend comes no sooner than
            // RetryInterval after the command is added.
            this.lastRetryTimeStamp = createdTimeStamp;
        }

        public int getRetryCounts() {
            return retryCounts;
        }

        @Override
        public String toString() {
            return "CommandNode{" +
                    "command=" + command +
                    ", createdTimeStamp=" + createdTimeStamp +
                    ", lastRetryTimeStamp=" + lastRetryTimeStamp +
                    ", retryCounts=" + retryCounts +
                    '}';
        }
    }

    /**
     * The timer callback is wired once here; nothing runs until start is called.
     */
    public CommandTasks(IExecutor executor) {
        if (executor == null) {
            throw new IllegalArgumentException("executor is null");
        }
        mExecutor = executor;
        mCheckFuture = new TutorTimer();
        mCheckFuture.setTimeoutCallback(new TutorTimer.TutorTimeoutCallback() {
            @Override
            public void onTimeout() {
                CommandTasks.this.onRun();
            }
        });
    }

    /**
     * Stops the timer before clearing so no tick resends a command from a list being emptied.
     */
    public void stop() {
        mCheckFuture.stop();
        clear();
    }

    public void clear() {
        synchronized (mCommandNodes) {
            mCommandNodes.clear();
        }
    }

    /**
     * Returns true when the command is tracked or the subclass has taken it; false for null
     * commands and for ones not meant to be tracked.
     */
    public boolean addCommand(ICommand command) {
        if (command == null) {
            BaseLog.e(TAG, "add command failure, command is null");
            return false;
        }
        // only outgoing commands with a retry strategy are tracked
        if (command.getFlowDirection() != 20
                || command.retryStrategy() == 0) {
            return false;
        }
        if (addFilterCommand(command)) {
            return true;
        }
        synchronized (mCommandNodes) {
            for (int i = 0; i < mCommandNodes.size(); ++i) {
                 // Duplicates are detected by reference, so the same object is never tracked twice
                 // while an equal but distinct command is.
                 if (mCommandNodes.get(i).command == command) {
                    return true;
                }
            }
            mCommandNodes.add(new CommandNode(command));
        }
        return true;
    }

    /**
     * Flow direction 10 marks commands coming from the server; the base class accepts every such
     * command.
     */
    public boolean shouldExecuteCommandFromServer(ICommand command) {
        if (command == null) return false;
        return command.getFlowDirection() == 10;
    }

    /**
     * Scans nodes in insertion order for the one that matches the result and returns its command.
     * Nodes passed on the way that have reached their retry limit are dropped and reported through
     * onOutdated. A matched command is kept after a failed result only if its retry strategy is 20,
     * so the timer can send it again.
     */
    public ICommand matchResult(ICommandResult result) {
        if (result == null) return null;
        synchronized (mCommandNodes) {
            ICommand commandRet;
            for (int i = 0; i < mCommandNodes.size(); ++i) {
                CommandNode node = mCommandNodes.get(i);
                ICommand c = node.command;
                if (c != null && result.matchCommand(c)) {
                    commandRet = c;
                    if (result.succeed()) {
                        mCommandNodes.remove(i);
                    } else {
                        if (c.retryStrategy() != 20) {
                            mCommandNodes.remove(i);
                        }
                    }
                    return commandRet;
                }
                if (c != null) {
                    if (node.getRetryCounts() < c.getMaxRetryCount()) {
                        continue;
                    }
                }
                BaseLog.e(TAG, node + ", retry too many times, drop this command.");
                mCommandNodes.remove(i--);
                mExecutor.onOutdated(c);
            }
        }
        return null;
    }

    /**
     * Runs on each timer tick: resends due commands and drops exhausted ones, notifying the
     * executor of each dropped command.
     */
    protected void onRun() {
        synchronized (mCommandNodes) {
            for (int i = 0; i < mCommandNodes.size(); ++i) {
                CommandNode node = mCommandNodes.get(i);
                if (node == null) {
                    mCommandNodes.remove(i);
                    break;
                }
                ICommand c = node.command;
                int planExecute = node.planExecute();
                if (kExecute == planExecute) {
                    BaseLog.d(TAG, "Retry send,seqId: " + c.getSeqId());
                    // The command's state is reset before it is resent.
                    c.resetState();
                    mExecutor.sendSync(c);
                } else if (kRemove == planExecute) {
                    mCommandNodes.remove(i);
                    --i;
                    mExecutor.onOutdated(c);
                }
            }
        }
    }

    /**
     * Arms the timer whose timeouts call onRun.
     */
    public void start() {
        mCheckFuture.start(6000L, 3000L);

    }

    /**
     * Hook for subclasses: returning true means the command is handled elsewhere and is not added
     * to the list.
     */
    protected boolean addFilterCommand(ICommand command) {
        return false;
    }

}

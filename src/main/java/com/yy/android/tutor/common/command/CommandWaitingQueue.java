package com.yy.android.tutor.common.command;

import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Outgoing commands waiting for their reply. While started, a timer checks the waiting commands
 * every {@link #CHECK_INTERVAL_MILLIS}: one without a reply for {@link #RETRY_INTERVAL_MILLIS} is
 * sent again through the {@link #pipe}, and one that was resent {@link #MAX_RETRY_COUNT} times is
 * dropped and reported through {@link CommandPipe#onOutdated}. Replies are matched with
 * {@link #matchCommand(CommandResult)}.
 */
public class CommandWaitingQueue {
    private static final String TAG = "TCN:TPro:CommandWaitingQueue";

    protected static final long CHECK_INTERVAL_MILLIS = 3000;
    protected static final long RETRY_INTERVAL_MILLIS = 6000;
    protected static final int MAX_RETRY_COUNT = 3;

    /** {@link Waiting#getExpireType()}: nothing to do yet. */
    protected static final int EXPIRE_NONE = 0;
    /** {@link Waiting#getExpireType()}: retries used up, drop as outdated. */
    protected static final int EXPIRE_OUTDATED = 1;
    /** {@link Waiting#getExpireType()}: send again. */
    protected static final int EXPIRE_RESEND = 2;

    protected final CommandPipe pipe;

    private final List<Waiting> waitings = new ArrayList<Waiting>();
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> checkTask;

    /** A command waiting for its reply, with its last send time and resend count. */
    public static class Waiting {
        public final Command2 command;
        private long lastSendMillis = System.currentTimeMillis();
        private int retries = 0;

        public Waiting(Command2 command) {
            this.command = command;
        }

        /** {@link #EXPIRE_NONE}, {@link #EXPIRE_RESEND} (counts a resend) or {@link #EXPIRE_OUTDATED}. */
        public int getExpireType() {
            if (retries >= MAX_RETRY_COUNT) {
                return EXPIRE_OUTDATED;
            }
            long now = System.currentTimeMillis();
            if (now - lastSendMillis >= RETRY_INTERVAL_MILLIS) {
                lastSendMillis = now;
                retries++;
                return EXPIRE_RESEND;
            }
            return EXPIRE_NONE;
        }
    }

    public CommandWaitingQueue(CommandPipe pipe) {
        if (pipe == null) {
            throw new IllegalArgumentException("pipe is null");
        }
        this.pipe = pipe;
    }

    public synchronized void start() {
        if (checkTask != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        checkTask = timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    checkExpired();
                } catch (Throwable t) {
                    Logger.e(TAG, "checkExpired failed.", t);
                }
            }
        }, CHECK_INTERVAL_MILLIS, CHECK_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (checkTask != null) {
            checkTask.cancel(false);
            timer.shutdown();
            checkTask = null;
            timer = null;
        }
        reset();
    }

    /** Forgets every waiting command. */
    public void reset() {
        synchronized (waitings) {
            waitings.clear();
        }
    }

    /**
     * Starts waiting for the reply of an outgoing command that has a retry strategy; false for
     * commands that are not waited for.
     */
    protected boolean addWaiting(Command2 command) {
        if (command == null || command.getFlowDirection() != Command2.FLOW_OUT
                || command.retryStrategy() == 0) {
            return false;
        }
        synchronized (waitings) {
            for (Waiting w : waitings) {
                if (w.command == command) {
                    return true;
                }
            }
            waitings.add(new Waiting(command));
        }
        return true;
    }

    /** Whether a command from the server may be handled now. */
    public boolean canFlowIn(Command2 command) {
        return command != null && command.getFlowDirection() == Command2.FLOW_IN;
    }

    public final boolean isCommandValid(Command2 command) {
        return canFlowIn(command);
    }

    /**
     * The waiting command {@code res} answers, removed from the queue (a command with retry
     * strategy 20 stays after a failed reply, to be sent again); null when none matches.
     */
    public Command2 matchResult(CommandResult res) {
        if (res == null) {
            return null;
        }
        synchronized (waitings) {
            for (int i = 0; i < waitings.size(); i++) {
                Command2 c = waitings.get(i).command;
                if (res.matchCommand(c)) {
                    if (res.succeed() || c.retryStrategy() != 20) {
                        waitings.remove(i);
                    }
                    return c;
                }
            }
        }
        return null;
    }

    public final Command2 matchCommand(CommandResult res) {
        return matchResult(res);
    }

    /** Resends the commands that are due and drops the ones out of retries. */
    protected void checkExpired() {
        List<Command2> resend = new ArrayList<Command2>();
        List<Command2> outdated = new ArrayList<Command2>();
        synchronized (waitings) {
            for (int i = waitings.size() - 1; i >= 0; i--) {
                Waiting w = waitings.get(i);
                int type = w.getExpireType();
                if (type == EXPIRE_RESEND) {
                    resend.add(w.command);
                } else if (type == EXPIRE_OUTDATED) {
                    waitings.remove(i);
                    outdated.add(w.command);
                }
            }
        }
        for (Command2 c : resend) {
            Logger.d(TAG, "Retry send, seqId: " + c.getSeqId());
            c.resetState();
            pipe.sendSync(c);
        }
        for (Command2 c : outdated) {
            Logger.w(TAG, "No reply, outdated: " + c);
            pipe.onOutdated(c);
        }
    }
}

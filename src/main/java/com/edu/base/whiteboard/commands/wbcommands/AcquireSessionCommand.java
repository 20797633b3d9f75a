/*
 * Base for session-acquiring commands: it only carries a timestamp and the estimated begin and end
 * times, and it runs without a session. Its onExecute always returns 1, so execute always leaves
 * it in state 200.
 */
package com.edu.base.whiteboard.commands.wbcommands;

/*
    抽象类，session 获取类型命令
 */

public abstract class AcquireSessionCommand extends WCommand {

    //session预计开始时间
    public final long estimatedBeginTime;
    //session预计结束时间
    public final long estimatedEndTime;
    //时间戳
    public final long timestamp;

    /**
     * No seqId is passed, so the implicit no-argument WCommand constructor runs.
     */
    public AcquireSessionCommand(long timestamp, long estimatedBeginTime, long estimatedEndTime) {
        this.timestamp = timestamp;
        this.estimatedBeginTime = estimatedBeginTime;
        this.estimatedEndTime = estimatedEndTime;
    }

    @Override
    public boolean needSession() {
        return false;
    }

    @Override
    protected int onExecute() {
        return 1;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    @Override
    public String toString() {
        return "AcquireSessionCommand{" +
                "}" +
                super.toString();
    }
}

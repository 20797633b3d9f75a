/*
 * Base class for whiteboard commands. A command is built with a direction (10 or 20) and a
 * sequence id, and its creation time is recorded. It then runs through execute, which moves an
 * atomic state from 0 to 100 while the subclass's onExecute runs, and then to 200 or 500 depending
 * on the result. resetState returns the command to 0 so it can run again. incrSendCounts and
 * onResult record the sends and the reply time, and the other getters supply the default sending
 * policy that subclasses override.
 */
package com.edu.base.whiteboard.commands;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;

import java.util.concurrent.atomic.AtomicInteger;

/*
    命令基类
 */

public abstract class Command implements ICommand {

    private static final String TAG = "TCmd:Command"; //基础命令日志Tag
    private static final int MAX_RETRY_COUNT = 3; //最大重试次数
    private final byte flowDirection; //信息的方向（10/20）
    private final long seqId; //命令唯一标识
    /**
     * Read and changed through get, set and compareAndSet, so several threads can see the same
     * state; execute is the only method here that moves it off 0.
     */
    private final AtomicInteger runningState = new AtomicInteger(0); // 命令执行状态

    private final long sendMillis; //命令发送时间
    /**
     * Starts equal to sendMillis, so millisDiff returns 0 until onResult stores the reply time.
     */
    private long respMillis; //命令收到回应的时间
    private int sendCounts = 0; //命令发送次数

    /*
        构造方法，flowDirection为命令的信息方向（只允许10或20），seqId为命令的唯一标识
     */
    public Command(long seqId, byte flowDirection) {
        if (flowDirection != 10 && flowDirection != 20) {
            throw new IllegalArgumentException("flowDirection is invalid");
        }

        this.flowDirection = flowDirection;
        this.sendMillis = System.currentTimeMillis();
        this.respMillis = this.sendMillis;
        this.seqId = seqId;
    }

    /*
        判断当前命令是否可执行（仅初始状态0可执行）
     */
    protected boolean canExecute() {
        return runningState.get() == 0;
    }

    /*
        获取命令的信息方向
     */
    @Override
    public byte getFlowDirection() {
        return flowDirection;
    }

    /*
        获取当前命令最大重试次数
     */
    @Override
    public int getMaxRetryCount() {
        return MAX_RETRY_COUNT;
    }



    /*
        获取该命令已发送次数
     */
    @Override
    public int getSendCounts() {
        return sendCounts;
    }

    /*
        获取命令的唯一标识
     */
    @Override
    public final long getSeqId() {
        return seqId;
    }

    /*
        获取当前命令的执行状态
     */
    @Override
    public int getState() {
        return runningState.get();
    }

    /*
        重置命令状态为初始状态
     */
    @Override
    public void resetState() {
        runningState.set(0);
    }

    /*
        对当前命令发送次数进行计数
     */
    @Override
    public void incrSendCounts() {
        ++sendCounts;
    }

    /*
        计算命令的发送时间与收到结果的时间差
     */
    @Override
    public long millisDiff() {
        // Example: a command built at 1000 whose onResult runs at 1250 gives 250; before onResult
        // it gives 0.
        return respMillis - sendMillis;
    }

    /*
        判断当前命令是否需要Session支持
     */
    @Override
    public boolean needSession() {
        return true;
    }

    /*
        执行命令的具体操作
        返回值为1或0时命令状态置为200，否则置为500
     */
    protected abstract int onExecute();

    /*
        收到命令结果时记录回应时间
     */
    @Override
    public void onResult() {
        respMillis = System.currentTimeMillis();
    }

    /*
        判断当前命令是否需要在Session为暂停状态下发送
     */
    @Override
    public boolean pauseSend() {
        return true;
    }

    /*
        判断当前命令是否需要永久发送
     */
    @Override
    public boolean permanentSend() {
        return false;
    }

    /*
        执行命令的对外接口
     */
    @Override
    public final int execute() {
        // This early check only logs the current state and returns 0; it does not claim the
        // command.
        if (!canExecute()) {
            BaseLog.e(TAG, String.format("Cannot execute now, running state: %d, flow direction %d.",
                    runningState.get(),
                    flowDirection));
            return 0;
        }

        // Two callers can both pass the check above, but only one wins this swap from 0 to 100, so
        // onExecute never runs twice at once; the loser gets 2.
        if (!runningState.compareAndSet(0, 100)) {
            BaseLog.e(TAG, "Cannot execute now, running state is not kStateInit");
            return 2;
        }

        int ret = onExecute();
        // Results 0 and 1 both end in state 200. Any other value, such as the 2 that subclasses
        // return on missing data, ends in 500. The raw result is still returned to the caller.
        switch (ret) {
            case 1:
            case 0:
                runningState.set(200);
                break;
            default:
                runningState.set(500);
                break;
        }

        return ret;
    }

    @Override
    public String toString() {
        return "Command{" +
                "seqId=" + seqId +
                ",flowDirection=" + flowDirection +
                '}';
    }
}

package com.yy.android.tutor.common.command;

/**
 * The channel's commands waiting for their results: {@link #track} a command sent with a reply
 * expected, {@link #record} a result as it comes in, {@link #cancelAll} on leaving.
 */
public final class CommandTasks extends CommandWaitingQueue {

    public CommandTasks(CommandSender sender) {
        super(sender);
    }

    public boolean track(Command2 command) {
        return addWaiting(command);
    }

    public Command2 record(ResponseResult result) {
        return matchCommand(result);
    }

    public void cancelAll() {
        reset();
    }
}

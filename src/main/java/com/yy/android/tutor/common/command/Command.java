package com.yy.android.tutor.common.command;

/**
 * A command of the app's own (channel join/leave/subscribe ...) that takes its sequence id from a
 * {@link CommandGroup}.
 */
public abstract class Command extends CommandObject {

    protected Command(CommandGroup group, byte flowDirection) {
        super(group.nextSeq(), flowDirection);
    }
}

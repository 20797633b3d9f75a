package com.yy.android.tutor.common.command;

/**
 * Where commands are sent: {@link #sendSync} sends at once, {@link #sendAsync} also waits for the
 * reply, and {@link #onOutdated} is told when a command got no reply in time.
 */
public interface CommandPipe {
    boolean sendAsync(Command2 command);

    boolean sendSync(Command2 command);

    void onOutdated(Command2 command);
}

package com.yy.android.tutor.common.command;

/**
 * The {@link CommandPipe} under the name the channel implements.
 */
public interface CommandSender extends CommandPipe {
}

package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;

/**
 * represent a executor of a whiteboard related command
 * @param <T> Command2 type to execute
 */
public interface CommandExecutor<T extends Command2> {

	/**
	 * execute on a command
	 * @param cmd command to execute
	 * @return execution result code
	 */
	int onExecute(T cmd);
}

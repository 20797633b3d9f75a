package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandWaitingQueue;

/**
 * A command waiting for its reply, with the retry bookkeeping of CommandWaitingQueue.
 */
public class WaitingCommand extends CommandWaitingQueue.Waiting {

	public WaitingCommand(Command2 command) {
		super(command);
	}
}

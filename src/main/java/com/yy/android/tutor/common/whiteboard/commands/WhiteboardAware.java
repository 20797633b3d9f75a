package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.CommandGroup;
import com.yy.android.tutor.common.command.CommandObject;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;

/**
 * A whiteboard command that knows the whiteboard it runs on. Built without a sequence it is an
 * outgoing command numbered from the default group; built with the sequence of a received packet
 * it is an incoming one.
 */
public abstract class WhiteboardAware extends CommandObject {

	protected Whiteboard whiteboard;

	protected WhiteboardAware() {
		super(CommandGroup.defaultGroup().nextSeq(), FLOW_OUT);
	}

	protected WhiteboardAware(long seq) {
		super(seq, FLOW_IN);
	}

	public Whiteboard getWhiteboard() {
		return whiteboard;
	}

	public void setWhiteboard(Whiteboard whiteboard) {
		this.whiteboard = whiteboard;
	}
}

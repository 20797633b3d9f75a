/*
 * Reply matched to any ExtendInfoCommand by type alone. The infoType and info arguments are not
 * stored, so the reply keeps only what ResponseResult holds.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

public final class ExtendInfoResult extends ResponseResult {

	public ExtendInfoResult(long seq, int uri, WPacket packBody, boolean succeed, int infoType, String info) {
		super(seq, uri, packBody, true);
	}

	@Override
	protected final boolean doMatch(Command2 command) {
		return command instanceof ExtendInfoCommand;
	}
}

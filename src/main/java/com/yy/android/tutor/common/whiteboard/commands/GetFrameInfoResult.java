/*
 * Reply carrying the FrameInfo of a requested frame and a timestamp, both as public final fields.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.rpc.wb.FrameInfo;
import com.yy.android.tutor.common.utils.StringUtils;

public final class GetFrameInfoResult extends ResponseResult{

	public final FrameInfo frameInfo;
	public final long timestamp;

	public GetFrameInfoResult(long seq, int uri, WPacket packBody, boolean succeed,
							  FrameInfo frameInfo, long timestamp) {
		super(seq, uri, null, succeed);
		this.frameInfo = frameInfo;
		this.timestamp = timestamp;
	}

	/**
	 * A GetFrameInfoCommand fits when its requested id equals the id inside the returned
	 * FrameInfo. frameInfo is dereferenced here, so it must be non-null whenever matching runs.
	 */
	@Override
	protected final boolean doMatch(Command2 command) {
		if (!(command instanceof GetFrameInfoCommand)) {
			return false;
		}
		GetFrameInfoCommand createCmd = (GetFrameInfoCommand) command;
		return StringUtils.isEquals(createCmd.getFrameId(), frameInfo.getFrameId());
	}
}

/*
 * Request to insert a collection of frames after the frame named by anchorFrameId. Its onExecute
 * runs no executor: it logs when the collection is null or empty and returns 2 in every case.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import java.util.Collection;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;

public class AddFramesAfterCommand extends WhiteboardAware implements Command2 {

	private Collection<Frame> frames;
	private String anchorFrameId;

	public AddFramesAfterCommand(String anchorFrameId, Collection<Frame> frames) {
		this.anchorFrameId = anchorFrameId;
		this.frames = frames;
	}

	public final Collection<Frame> getFrames() {
		return frames;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	@Override
	protected int onExecute() {
		// The null check comes first so isEmpty is never called on a null collection; the log is
		// the only effect of this branch.
		if (frames == null || frames.isEmpty()) {
			Logger.d("TCN:TPro:TCmd:AddFramesAfterCommand", "frames is empty, will not execute or retry.");
		}
		return 2;
	}

	public final String getAnchorFrameId() {
		return anchorFrameId;
	}

	@Override
	public String toString() {
		return "AddFramesAfterCommand{" + "frame=" + frames + '}' + super.toString();
	}
}

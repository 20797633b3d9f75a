package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;

/**
 * Runs a received paint command on its frame. Commands this client sent itself are skipped in a
 * live session, and a missing frame is reported to the session.
 */
public abstract class PaintCommandExecuteListener {
	private static final String TAG = "TCN:PaintCommandExecuteListener";

	protected abstract int onPaintCommandExecute(PaintCommand command, Frame frame);

	public int onExecute(PaintCommand command) {
		Whiteboard whiteboard = command.getWhiteboard();
		if (whiteboard == null) {
			Logger.warn(TAG, "onExecute failed, whiteboard is null.");
			return 2;
		}
		Session2 session = whiteboard.getSession();
		if (session == null) {
			Logger.warn(TAG, "onExecute failed, whiteboard session is null.");
			return 2;
		}
		String frameId = command.getFrameId();
		Frame frame = session.getFrame(frameId);
		if (session.getMode() == 0 && command.getUid() != null && command.getUid().uid == whiteboard.getUid()
				&& command.getUid().terminal == 2000) {
			return 1;
		}
		if (frame == null) {
			session.onFrameNotExist(frameId);
			return 2;
		}
		return onPaintCommandExecute(command, frame);
	}
}

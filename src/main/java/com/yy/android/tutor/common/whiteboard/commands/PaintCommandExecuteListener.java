package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.PlatformUid;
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
		// Same rule as UndoRedoCommandExecuteListener: in mode 0 this client's own strokes are
		// already drawn, and a missing frame is reported to the session.
		if (session.getMode() == 0) {
			if (new PlatformUid.Uid(whiteboard.getUid(), (short) 2000).equals(command.getUid())) {
				return 1;
			} else if (frame == null) {
				session.onFrameNotExist(frameId);
				return 2;
			}
		} else if (frame == null) {
			Logger.warn(TAG, "frame is null");
			return 2;
		}
		return onPaintCommandExecute(command, frame);
	}
}

/*
 * Keeps a horizontal doodle-board thumbnail list in step with a whiteboard Session2 by listening
 * to its frame events. setSession moves the listener from the old session to the new one and
 * resets frameCount; given null, it clears the slides. Each appended frame rebuilds the whole
 * slide list from the session's frames, but only when the frame count has changed.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsView extends DoodleBoardHListView implements ThumbnailsView3 {
	private Session2 session = null;
	/**
	 * Frame count seen at the last rebuild; resetting it to 0 makes the next append with a
	 * non-empty frame list rebuild.
	 */
	private int frameCount = 0;

	public ThumbnailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ThumbnailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailsView(Context context) {
		super(context);
	}

	@Override
	public void setSession(Session2 session) {
		if (session != this.session) {
			if (this.session != null) {
				this.session.removeEventListener(this);
			}
			frameCount = 0;
			this.session = session;
			if (this.session != null) {
				this.session.addEventListener(this);
			} else {
				setSlides(null);
			}
		}
	}

	@Override
	public void onFrameAppended(Frame frame, byte scope) {
		List<Frame> frames = session.getFrames();
		if (frameCount != frames.size()) {
			frameCount = frames.size();
			// Only ConversationFrame entries yield slides, so with 3 frames of which 2 are
			// ConversationFrame, frameCount becomes 3 and 2 slides are set.
			List<SlideInfo> slides = new ArrayList<SlideInfo>(frames.size());
			for (Frame _frame : frames) {
				if (_frame instanceof ConversationFrame) {
					slides.add(((ConversationFrame) _frame).getSlideInfo());
				}
			}
			setSlides(slides);
		}
	}

	@Override
	public void onAddFrameResult(Frame frame, boolean resultCode) {
	}

	@Override
	public void onFrameNotExist(String frameId) {
	}

	@Override
	public void onSwitchTo(String frameId, byte scope) {
	}

	@Override
	public void onMoveCursor(String frameId, List<CursorTraceData> cursorTraceData, long ms) {
	}
}

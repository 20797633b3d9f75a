/*
 * Does the same session-driven thumbnail sync as ThumbnailsView, built on DoodleBoardHListView2.
 * setSession re-registers the listener and resets the count, and each appended frame rebuilds the
 * slides from the session's ConversationFrame entries when the frame count has changed. The count,
 * slide-list and current-slide accessors pass through to the base list, and getSlideInfo also logs
 * the slide it returns.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView2;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsView2 extends DoodleBoardHListView2 implements ThumbnailsView3 {
	private Session2 session = null;
	private int frameCount = 0;
	public ThumbnailsView2(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	public ThumbnailsView2(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public ThumbnailsView2(final Context context) {
		super(context);
	}
	@Override
	public void setSession(Session2 session) {
		if (session != this.session) {
			if (this.session != null)
				this.session.removeEventListener(this);
			// Reset so the first count change seen from the new session rebuilds the list; a null
			// session clears the slides instead.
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
	public int getCount() {
		return super.getCount();
	}
	@Override
	public SlideInfo getSlideInfo() {
		SlideInfo p =  super.getSlideInfo();
		// Logs the slide under the tag INEED before returning it unchanged.
		Logger.i("INEED","T    "+p.toString());
		return p;
	}
	@Override
	public List<SlideInfo> getSlides() {
		return super.getSlides();
	}
	@Override
	public void onFrameAppended(Frame frame, byte scope) {
		List<Frame> frames = session.getFrames();
		// Skipped when the size is unchanged, so an append that leaves the frame count the same
		// keeps the current slides; frames that are not ConversationFrame add no slide.
		if (frameCount != frames.size()) {
			frameCount = frames.size();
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

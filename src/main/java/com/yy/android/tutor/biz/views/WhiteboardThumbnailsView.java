/*
 * Horizontal thumbnail list that follows one whiteboard session. setSession moves the event
 * listener from the old session to the new one. Each appended frame that changes the session's
 * frame count rebuilds the slide list from the session's conversation frames. The other whiteboard
 * callbacks do nothing here.
 */
package com.yy.android.tutor.biz.views;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardFrame;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板缩略图显示view
 */
public class WhiteboardThumbnailsView extends DoodleBoardHListView implements WhiteboardEventListener {

    /**
     * 白板Session对象
     */
    private WhiteboardSession session = null;

    /**
     * 帧数
     */
    private int frameCount = 0;

    /**
     * 构造
     */
    public WhiteboardThumbnailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造
     */
    public WhiteboardThumbnailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造
     */
    public WhiteboardThumbnailsView(Context context) {
        super(context);
    }

    /**
     * 给WhiteboardThumbnailsView添加白板Session
     */
    @Override
    public void setSession(WhiteboardSession whiteboard) {
        // Passing the session already set does nothing, so the listener is never added twice.
        if (whiteboard != this.session) {
            if (this.session != null) {
                this.session.removeEventListener(this);
            }

            // Resetting the count makes the first append from the new session rebuild the list. A
            // new non-null session keeps the old slides until that append arrives.
            frameCount = 0;
            this.session = whiteboard;
            if (this.session != null) {
                this.session.addEventListener(this);
            } else {
                // A null session clears the thumbnails.
                setSlides(null);
            }
        }
    }

    @Override
    public void onFrameAppended(WhiteboardFrame frame, byte nUpdate) {
        // Runs only while registered with a session, so session is set here.
        List<WhiteboardFrame> frames = session.getFrames();
        // Rebuilds only when the count differs. For example, with 3 frames already counted, an
        // append that still leaves 3 frames skips the rebuild.
        if (frameCount != frames.size()) {
            frameCount = frames.size();
            List<SlideInfo> slideInfos = new ArrayList<>(frames.size());
            for (WhiteboardFrame f : frames) {
                // Frames that are not ConversationFrame give no slide, so the list can be shorter
                // than frameCount.
                if (f instanceof ConversationFrame) {
                    slideInfos.add(((ConversationFrame) f).getSlideInfo());
                }
            }
            setSlides(slideInfos);
        }
    }

    @Override
    public void onAddFrameResult(WhiteboardFrame frame, boolean bAccepted) {

    }

    @Override
    public void onFrameNotExist(String frameId) {

    }

    @Override
    public void onSwitchTo(String frameId, byte bCursor) {

    }

    @Override
    public void onMoveCursor(String frameId, List<CursorTraceData> cursors, long whiteboardTime) {

    }

}

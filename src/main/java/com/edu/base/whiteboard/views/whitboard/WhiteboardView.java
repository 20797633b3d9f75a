/*
 * Shows a session's frames as swipeable pages, each hosting a doodle board from the pager adapter,
 * and keeps the visible page and the session's current frame in step both ways. A user swipe goes
 * through PageChangeListener, which updates curPageIdx, notifies the frame-changed listener,
 * prepares the board and pushes the frame id into a debounced subject that finally calls
 * session.switchTo. Session-driven changes arrive through the ISessionListener callbacks and are
 * posted to the handler before the pager moves. Drawing settings are cached in fields and
 * forwarded to the adapter. setViewPagerAdapter must run before setSession, which otherwise only
 * logs and returns.
 */
package com.edu.base.whiteboard.views.whitboard;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.views.SwipeControllableViewPager;
import com.edu.base.whiteboard.frame.ConversationFrame;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.CursorTraceData;
import com.edu.base.whiteboard.models.TrackPoint;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.sesssion.ISessionListener;
import com.edu.base.whiteboard.views.doodle.IDoodleBoard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class WhiteboardView extends SwipeControllableViewPager implements ISessionListener, IWhiteboardView {
    private static final String TAG = "TCN:TPlay:TPpt:WhiteboardView";

    /**
     * Called by fireFrameChanged with the current page index first and the adapter's page count
     * second.
     */
    public interface IOnFrameChangedListener {
        void onFrameChanged(int i, int i2);
    }

    class PageChangeListener implements OnPageChangeListener {
        PageChangeListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Runs on every page change, including ones made by setCurrentItem, so session-driven
         * moves also end up emitting their frame id.
         */
        public void onPageSelected(int i) {
            ISession session = WhiteboardView.this.getSession();
            if (session == null) {
                BaseLog.e(WhiteboardView.TAG, "onPageSelected\uff0cSession is null");
                return;
            }
            IFrame frameAt = session.getFrameAt(i);
            if (frameAt == null) {
                BaseLog.e(WhiteboardView.TAG, "onPageSelected\uff0cframe is null");
                return;
            }
            // The index is updated before fireFrameChanged so the listener sees the new page.
            WhiteboardView.this.curPageIdx = i;
            WhiteboardView.this.fireFrameChanged();
            String id = frameAt.getId();
            BaseLog.i(WhiteboardView.TAG, "onPageSelected, i = " + i + ",frameId = " + id);
            IDoodleBoard view = WhiteboardView.this.mPagerAdapter.getDoodleBoardView(i);
            if (view != null) {
                // Assumes every frame from the session is a ConversationFrame; another IFrame type
                // would throw ClassCastException here.
                ConversationFrame conversationFrame = (ConversationFrame) frameAt;
                // Reference comparison: the slide is re-bound only when the board holds a
                // different slide object.
                if (view.getSlide() != conversationFrame.getSlideInfo()) {
                    view.setSlide(conversationFrame.getSlideInfo());
                }
                view.resetScale();
                view.fireStrokeUndoRedoAvailable();
            }
            // The id goes to the debounced subject rather than straight to the session, so rapid
            // swipes produce a single switchTo.
            WhiteboardView.this.mOnPageSelectedSubject.onNext(id);
        }
    }

    private IOnFrameChangedListener mFrameChangedListener;
    private PageChangeListener mPageChangeListener;
    private PaintMode paintMode = PaintMode.ViewMode;
    private boolean bCheckTouch = false;
    private boolean mEnable;
    /**
     * Created without a looper, so it posts to the thread that constructed the view; the session
     * callbacks use it to touch the pager there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Fed by onPageSelected and consumed by the debounced subscription made in the constructor.
     */
    private final PublishSubject<String> mOnPageSelectedSubject = PublishSubject.create();
    private WhiteboardViewPagerAdapter mPagerAdapter;
    private boolean mSmoothScroll = true;

    /**
     * Last known page index; the session callbacks and onPageSelected write it, and
     * switchToCurrentPage and getCurrentDoodleBoard read it.
     */
    private int curPageIdx = 0;
    private int drawColor = -16777216;
    private int eraseSize = 1;
    private int paintColor = -16777216;
    private int strokeWidth = 2;

    private ISession getSession() {
        if (this.mPagerAdapter == null) {
            return null;
        }
        return this.mPagerAdapter.getSession();
    }

    /**
     * Does nothing when the same session is passed again. Otherwise it unhooks the old session and
     * page listener, then hooks the new one; with null the view keeps no listener and curPageIdx
     * is 0.
     */
    public void setSession(ISession session) {
        BaseLog.d(TAG, "setSession, session: " + (session == null ? "<null>" : session.getId()));
        if (this.mPagerAdapter == null) {
            BaseLog.e(TAG, "setSession, pager adapter is null");
            return;
        }
        ISession session2 = this.mPagerAdapter.getSession();
        if (session2 != session) {
            if (this.mPageChangeListener != null) {
                removeOnPageChangeListener(this.mPageChangeListener);
                this.mPageChangeListener = null;
            }
            if (session2 != null) {
                session2.removeEventListener(this);
            }
            this.mPagerAdapter.setSession(session);
            this.curPageIdx = 0;
            if (session != null) {
                session.addEventListener(this);
                // Starts at the session's own position so switchToCurrentPage lands on the frame
                // the session is already showing.
                this.curPageIdx = session.getCurrentPosition();
                this.mPageChangeListener = new PageChangeListener();
                addOnPageChangeListener(this.mPageChangeListener);
            }
        }
    }

    public void setWhiteboard(Whiteboard board) {
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.setWhiteboard(board);
        }
    }

    /**
     * Only stores the adapter; cached drawing settings are not pushed to it here, so they reach it
     * only through later setter calls.
     */
    public void setViewPagerAdapter(WhiteboardViewPagerAdapter adapter) {
        this.mPagerAdapter = adapter;

        // Replace ViewPager's private scroller with one using a custom scroll speed
        Field mField;
        try {
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            // The static interpolator is read with get(null) and reused, so only the scroll speed
            // differs from the stock scroller.
            Field fieldF = ViewPager.class.getDeclaredField("sInterpolator");
            fieldF.setAccessible(true);
            mField.set(this, new CustomSpeedScroller(getContext(), (Interpolator) fieldF.get(null)));
        } catch (Throwable e) {
            BaseLog.e(TAG, "set scroller for whiteboard view failed.", e);
        }
    }

    /**
     * Debounce example: swipes to pages 2, 3 and 4 within 300 ms lead to one switchTo, for page
     * 4's frame, 500 ms after the last swipe.
     */
    private void subscribePageSelectEvent() {
        this.mOnPageSelectedSubject.debounce(500, TimeUnit.MILLISECONDS).subscribe(new Action1<String>() {
            public void call(String str) {
                ISession session = WhiteboardView.this.getSession();
                if (session != null) {
                    // Source byte 0 marks the switch as coming from this view.
                    session.switchTo(str, (byte) 0);
                }
            }
        }, new Action1<Throwable>() {
            public void call(Throwable e) {
                BaseLog.e(TAG, "on page selected failed." , e);
            }
        });
    }

    /**
     * Silent when no adapter or listener is set.
     */
    private void fireFrameChanged() {
        if (this.mPagerAdapter != null) {
            if (this.mFrameChangedListener != null) {
                this.mFrameChangedListener.onFrameChanged(this.curPageIdx, this.mPagerAdapter.getCount());
            }
        }
    }

    /**
     * Setters here cache the value so the getters work even with no adapter; with an adapter the
     * value is also forwarded.
     */
    public void setPaintMode(PaintMode mode) {
        this.paintMode = mode;
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.setPaintMode(this.paintMode);
        }
    }

    /**
     * Outside view mode a single finger never reaches ViewPager, leaving strokes to the doodle
     * board.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (checkTouch(event)) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (checkTouch(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    // Outside view mode, only multi-touch gestures page the view; pointer events are remapped to down/up
    private boolean checkTouch(MotionEvent event) {
        if (this.paintMode == PaintMode.ViewMode) {
            return true;
        }
        // Masks off the pointer index, the same as getActionMasked.
        int i = (event.getAction()) & 255;
        // ACTION_POINTER_DOWN (5) is rewritten to ACTION_DOWN so ViewPager starts a drag when a
        // second finger lands.
        if (i == 5) {
            this.bCheckTouch = true;
            event.setAction(0);
        } else if (i == 6) {
            this.bCheckTouch = false;
            event.setAction(1);
            return true;
        } else if (i == 3 || i == 1) {
            this.bCheckTouch = false;
        } else if (i == 0) {
            this.bCheckTouch = false;
        }
        return this.bCheckTouch;
    }

    public IDoodleBoard getCurrentDoodleBoard() {
        ISession session = getSession();
        if (session == null) {
            return null;
        }
        if (this.mPagerAdapter == null) {
            return null;
        }
        // Prefers the session's position when it has a current frame; otherwise falls back to
        // curPageIdx.
        return this.mPagerAdapter.getDoodleBoardView(session.getCurrentFrame() != null ? session.getCurrentPosition() : this.curPageIdx);
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.setStrokeWidth(this.strokeWidth);
        }
    }

    public void setEraseSize(int size) {
        this.eraseSize = size;
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.setEraseSize(this.eraseSize);
        }
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.setPaintColor(this.paintColor);
        }
    }

    public void setStrokeEnable(boolean enable) {
        this.mEnable = enable;
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.setStrokeEnable(this.mEnable);
        }
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.setDrawColor(this.drawColor);
        }
    }

    public int getDrawColor() {
        return this.drawColor;
    }

    public int getEraseSize() {
        return this.eraseSize;
    }

    public int getPaintColor() {
        return this.paintColor;
    }

    public PaintMode getPaintMode() {
        return this.paintMode;
    }

    public boolean getStrokeShapeEnable() {
        return this.mEnable;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public WhiteboardView(Context context) {
        this(context, null);
    }

    /**
     * reset and the debounced subscription run once per view, so the subscription lives as long as
     * the view.
     */
    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
        subscribePageSelectEvent();
    }

    /**
     * Looks the frame id up in the session and moves the pager there; unknown or empty ids are
     * ignored.
     */
    public void onSwitchTo(String id, byte source) {
        ISession session = getSession();
        if (session == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final int pageIdx = session.getFramePosition(id);
        if (pageIdx < 0) {
            BaseLog.e(TAG, "onSwitchTo, frame not found, frameId:" + id + ",source:" + source);
            return;
        }
        // Stored at once, so a later switch can cancel this one before the posted runnable runs.
        this.curPageIdx = pageIdx;
        this.mHandler.post(new Runnable() {
            public void run() {
                // Example: switches to pages 3 then 5 arrive before the handler runs; curPageIdx
                // is 5, so the page-3 runnable skips and only page 5 is shown.
                if (WhiteboardView.this.curPageIdx == pageIdx) {
                    WhiteboardView.this.setCurrentItem(pageIdx, WhiteboardView.this.mSmoothScroll);
                }
            }
        });
    }

    public void onAddFrameResult(IFrame frame, boolean success) {
    }

    /**
     * Posted so the adapter refresh and the new page count reach the listener on the handler's
     * thread.
     */
    public void onFrameAppended(IFrame frame, byte source) {
        this.mHandler.post(new Runnable() {
            public void run() {
                if (WhiteboardView.this.mPagerAdapter != null) {
                    WhiteboardView.this.mPagerAdapter.updateData();
                    WhiteboardView.this.fireFrameChanged();
                }
            }
        });
    }

    public void onFrameDeleted(String frameId, byte source) {
    }

    public void onMoveCursor(String frameId, List<CursorTraceData> track, long timeStart) {
        ISession session = getSession();
        if (session == null) {
            BaseLog.e(TAG, "onMoveCursor, session is null,frameId:" + frameId);
        } else if (track == null) {
            BaseLog.e(TAG, "onMoveCursor,track is null,frameId:" + frameId);
        } else if (StringUtils.areEqual(session.getCurrentFrameId(), frameId)) {
            IDoodleBoard iew = getCurrentDoodleBoard();
            if (iew != null) {
                // Intervals are cumulative: timeStart 1000 with intervals 10 and 20 gives points
                // at 1010 and 1030.
                long offset = 0;
                List<TrackPoint> trackPoints = new ArrayList<>(track.size());
                for (CursorTraceData traceData : track) {
                    offset += (long) traceData.timeInterval;
                    trackPoints.add(new TrackPoint(traceData.x, traceData.y, timeStart + offset));
                }
                iew.moveCursor(trackPoints, timeStart);
            }
        }
    }

    public void onFrameNotExist(String frameId) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Only the page index is cleared; session, adapter and drawing settings stay.
     */
    public void reset() {
        this.curPageIdx = 0;
    }

    public void setDoodlesVisible(boolean visible) {
        if (this.mPagerAdapter == null) {
            return;
        }
        this.mPagerAdapter.setDoodlesVisible(visible);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        BaseLog.d(TAG, "setCurrentItem, item: " + item + ",smoothScroll: " + smoothScroll);
        super.setCurrentItem(item, smoothScroll);
    }

    public void setFrameChangedListener(IOnFrameChangedListener listener) {
        this.mFrameChangedListener = listener;
    }

    public void setSmoothScroll(boolean smooth) {
        this.mSmoothScroll = smooth;
    }

    /**
     * Jumps without animation to the cached index, posted so it runs after pending handler work
     * such as onSwitchTo.
     */
    public void switchToCurrentPage() {
        this.mHandler.post(new Runnable() {
            public void run() {
                WhiteboardView.this.setCurrentItem(WhiteboardView.this.curPageIdx, false);
            }
        });
    }
}

/*
 * Shows whiteboard frames as pages of a ViewPager and keeps the shown page in step with a
 * WhiteboardSession in both directions. Remote events arrive through the WhiteboardCallback
 * methods (onSwitchTo, onFrameAppended, onMoveCursor) and are applied through the view's own
 * Handler. Local swipes go through PageChangeListener, which updates currentFrameIndex and feeds
 * the frame id into a debounced subject that later asks the session to switch. currentFrameIndex
 * is the shared record of the shown page, but the session's position wins when it has a current
 * frame. setWhiteboardViewPagerAdapter must come before setSession, which does nothing without an
 * adapter.
 */
package com.yy.android.tutor.biz.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.yy.android.tutor.common.models.doodle.TrackPoint;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.CustomSpeedScroller;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoard;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardCallback;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardFrame;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardHost;
import com.yy.android.tutor.common.whiteboard.core.WhiteboardSession;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class WhiteboardView extends SwipeControllableViewPager implements
        WhiteboardCallback, WhiteboardHost {
    private static final String TAG = "TCN:TPlay:WhiteboardView";

    private WhiteboardPagerAdapter pagerAdapter;
    /**
     * Carries the frame ids of locally selected pages; the debounce set up in the constructor lets
     * only the last id of a burst through, e.g. selecting pages 1, 2 and 3 within 500 ms switches
     * the session only to page 3's frame.
     */
    private final PublishSubject<String> frameSubject = PublishSubject.create();
    /**
     * Session of the last locally selected page; a debounced id is only sent to this session.
     */
    private WhiteboardSession selectedSession;

    public static void onInit() {
    }

    public static void onCleanup() {
    }

    public interface FrameChangedListener {
        /*
        index ranges [0..frameCount)
         */
        void onFrameChanged(int index, int frameCount);
    }

    private FrameChangedListener frameChangedListener;
    private StrokeUndoRedoListener strokeUndoRedoListener;
    private boolean smoothScroll = true;
    private int paintLineWidth = 1;
    private int paintColor = 0xff000000;

    private PageChangeListener pageChangeListener;
    /**
     * Index of the page taken as shown. It is set from the session in setSession, from selections
     * in PageChangeListener and from remote switches in onSwitchTo, and it is zero after
     * resetFrameIndex or when no session is attached.
     */
    private int currentFrameIndex = 0;
    /**
     * Built during construction, so it is bound to the Looper of the thread that created the view;
     * getHandler returns it, so every post in this class goes through it.
     */
    private final Handler handler = new Handler();

    public WhiteboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        currentFrameIndex = 0;

        final WhiteboardView self = this;
        // page selections are debounced before the session switches frames
        frameSubject.debounce(500, TimeUnit.MILLISECONDS).subscribe(new Action1<String>() {
            @Override
            public void call(final String frameId) {
                // The switch runs on the view's handler, and only when the attached session is the
                // one the page was selected in; an id from a replaced session is dropped.
                self.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WhiteboardSession session = self.getSession();
                        if (session != null && session == self.selectedSession) {
                            session.switchTo(frameId, (byte) 0);
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "on page selected failed.", throwable);
            }
        });
    }

    public WhiteboardView(Context context) {
        this(context, null);
    }

    private WhiteboardSession getSession() {
        return pagerAdapter == null ? null : pagerAdapter.getSession();
    }

    @Override
    public void setSession(WhiteboardSession session) {
        Logger.info(TAG, "setSession, session: " + (session == null ? "<null>" : session.getId()));
        if (pagerAdapter == null) {
            Logger.error(TAG, "setSession, pager adapter is null");
            return;
        }
        // Setting the session that is already attached returns here, so the view is never
        // registered twice as a listener.
        WhiteboardSession old = pagerAdapter.getSession();
        if (old == session) {
            return;
        }

        // The page listener is removed before the adapter swap and a new one is added only after
        // currentFrameIndex has been read from the new session; with a null session no listener
        // remains and the index stays 0.
        if (pageChangeListener != null) {
            removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }

        if (old != null) {
            old.removeEventListener(this);
        }

        pagerAdapter.setSession(session);
        currentFrameIndex = 0;
        if (session != null) {
            session.addEventListener(this);
            currentFrameIndex = session.getCurrentPosition();
            pageChangeListener = new PageChangeListener();
            addOnPageChangeListener(pageChangeListener);
        }
    }

    public void setFrameChangedListener(FrameChangedListener listener) {
        this.frameChangedListener = listener;
    }

    @Override
    public void setWhiteboardViewPagerAdapter(WhiteboardPagerAdapter adapter) {
        this.pagerAdapter = adapter;
        // Swaps ViewPager's private mScroller for a CustomSpeedScroller that reuses ViewPager's
        // static sInterpolator. Access is by reflection, so if either field is missing or
        // inaccessible the error is logged and the default scroller stays, while the adapter is
        // still stored.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            CustomSpeedScroller scroller =
                    new CustomSpeedScroller(getContext(), (Interpolator) interpolatorField.get(null));
            field.set(this, scroller);
        } catch (Throwable t) {
            Logger.error(TAG, "set scroller for whiteboard view failed.", t);
        }
    }

    @Override
    public void resetFrameIndex() {
        currentFrameIndex = 0;
    }

    @Override
    public void restoreCurrentItem() {
        final WhiteboardView self = this;
        // Posted so the jump runs after work already queued on the handler; it reads
        // currentFrameIndex at run time and never animates.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                self.setCurrentItem(currentFrameIndex, false);
            }
        });
    }

    public void setStrokeUndoRedoUpdatedListener(StrokeUndoRedoListener listener) {
        this.strokeUndoRedoListener = listener;
    }

    @Override
    public StrokeUndoRedoListener getStrokeUndoRedoAbleListener() {
        return strokeUndoRedoListener;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public int getPaintMode() {
        // Without an adapter the view reports PaintMode.NONE, so swiping stays enabled.
        return pagerAdapter == null ? PaintMode.NONE : pagerAdapter.getPaintMode();
    }

    public void setPaintMode(int mode) {
        if (pagerAdapter != null) {
            pagerAdapter.setPaintMode(mode);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In any paint mode other than NONE the pager neither intercepts nor consumes touches and
        // leaves them to its child views, so pages can be swiped only while painting is off.
        if (getPaintMode() == PaintMode.NONE) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getPaintMode() == PaintMode.NONE) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public DoodleBoard getCurrentDoodleBoard() {
        WhiteboardSession session = getSession();
        if (session == null || pagerAdapter == null) {
            return null;
        }
        // The locally tracked index is used only when the session has no current frame; otherwise
        // the session's position picks the board, and the result can be null if the adapter holds
        // none for it.
        int i = currentFrameIndex;
        WhiteboardFrame frame = session.getCurrentFrame();
        if (frame != null) {
            i = session.getCurrentPosition();
        }
        return pagerAdapter.getDoodleBoard(i);
    }

    public void setWhiteboardViewBackground(int bgColorId) {
        super.setBackgroundColor(bgColorId);
    }

    public int getPaintLineWidth() {
        return paintLineWidth;
    }

    @Override
    public void setPaintLineWidth(int paintLineWidth) {
        this.paintLineWidth = paintLineWidth;
    }

    @Override
    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        // Stored for getPaintColor and pushed to every board the adapter still holds; entries
        // whose weak reference has been cleared are skipped.
        this.paintColor = paintColor;
        if (this.pagerAdapter != null) {
            WhiteboardPagerAdapter adapter = this.pagerAdapter;
            for (int i = 0; i < adapter.doodleBoards.size(); i++) {
                WeakReference<DoodleBoard> reference = adapter.doodleBoards.valueAt(i);
                if (reference != null) {
                    DoodleBoard doodleBoard = reference.get();
                    if (doodleBoard != null) {
                        doodleBoard.setMyStrokeColor(paintColor);
                    }
                }
            }
        }
    }

    public int getViewWidth() {
        return super.getWidth();
    }

    public int getViewHeight() {
        return super.getHeight();
    }

    @Override
    public void onFrameNotExist(String frameId) {
    }

    @Override
    public void onFrameAppended(WhiteboardFrame frame, byte source) {
        final WhiteboardView view = this;
        // The adapter refresh and the frame-count report run through the handler; the listener
        // gets the unchanged current index together with the new count.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view.pagerAdapter != null) {
                    view.pagerAdapter.notifyDataSetChanged();
                    if (view.pagerAdapter != null && view.frameChangedListener != null) {
                        view.frameChangedListener.onFrameChanged(currentFrameIndex, view.pagerAdapter.getCount());
                    }
                }
            }
        });
    }

    @Override
    public void onAddFrameResult(WhiteboardFrame frame, boolean succeed) {
    }

    @Override
    public void onSwitchTo(String frameId, byte source) {
        WhiteboardSession session = getSession();
        if (session == null || TextUtils.isEmpty(frameId)) {
            return;
        }

        // A negative position means the session does not know the id, so the switch is logged and
        // dropped.
        final int position = session.getFramePosition(frameId);
        if (position < 0) {
            Logger.error(TAG,
                    "onSwitchTo, frame not found, frameId:" + frameId + ",source:" +  source);
            return;
        }

        // The index is recorded at once but the scroll is posted, and the check inside skips a
        // stale scroll: switches to positions 3 and then 5 before the handler runs make the first
        // runnable see 5 and do nothing, so only the second scrolls.
        currentFrameIndex = position;
        final WhiteboardView self = this;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (self.currentFrameIndex == position) {
                    self.setCurrentItem(position, self.smoothScroll);
                }
            }
        });
    }

    @Override
    public void onMoveCursor(String frameId, List<CursorTraceData> track, long baseTs) {
        WhiteboardSession session = getSession();
        if (session == null) {
            Logger.error(TAG, "onMoveCursor, session is null," +
                    "frameId:" + frameId);
        } else if (!StringUtils.isEqual(session.getCurrentFrameId(), frameId)) {
        } else if (track == null) {
            Logger.error(TAG, "onMoveCursor,track is null," +
                    "frameId:" + frameId);
        } else {
            DoodleBoard doodleBoard = getCurrentDoodleBoard();
            if (doodleBoard != null) {
                List<TrackPoint> trackPoints =
                        new ArrayList<>(track.size());
                // time_interval is a delta from the previous point, so the offsets add up:
                // intervals 10, 20 and 30 with baseTs 1000 give timestamps 1010, 1030 and 1060.
                long currentTs = 0;
                for (CursorTraceData data : track) {
                    currentTs += data.time_interval;
                    trackPoints.add(new TrackPoint(data.x, data.y, baseTs + currentTs));
                }
                doodleBoard.moveCursor(trackPoints, baseTs);
            }
        }
    }

    /**
     * Attached by setSession to handle local page changes; owner and WhiteboardView.this are the
     * same view instance.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private WhiteboardView owner = WhiteboardView.this;

        @Override
        public final void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public final void onPageSelected(int i) {
            WhiteboardSession session = this.owner.getSession();
            if (session == null) {
                Logger.error(TAG,
                        "onPageSelected，Session is null");
                return;
            }
            WhiteboardFrame frame = session.getFrameAt(i);
            // A selection at a position where the session has no frame is logged and ignored,
            // leaving currentFrameIndex unchanged.
            if (frame == null) {
                Logger.error(TAG,
                        "onPageSelected，frame is null");
                return;
            }
            this.owner.currentFrameIndex = i;

            if (this.owner.pagerAdapter != null && WhiteboardView.this.frameChangedListener != null) {
                WhiteboardView.this.frameChangedListener.onFrameChanged(currentFrameIndex, owner.pagerAdapter.getCount());
            }

            String frameId = frame.getId();
            Logger.debug(TAG,
                    "onPageSelected, i = " + i + ",frameId = " + frameId);

            DoodleBoard doodleBoard = this.owner.pagerAdapter.getDoodleBoard(i);
            if (doodleBoard != null) {
                // The cast requires every frame of the session to be a ConversationFrame. The
                // slide is replaced only when the board holds a different object, then the newly
                // shown board is reset in scale and re-announces its undo/redo state.
                ConversationFrame conversationFrame = ((ConversationFrame) frame);
                if (doodleBoard.getSlide() != conversationFrame.getSlideInfo()) {
                    doodleBoard.setSlide(conversationFrame.getSlideInfo());
                }
                doodleBoard.resetScale();
                doodleBoard.fireStrokeUndoRedoAvailable();
            }
            // selectedSession is set before the id is emitted, so the debounced switch, run up to
            // 500 ms later, goes only to the session in which the page was selected.
            this.owner.selectedSession = session;
            this.owner.frameSubject.onNext(frameId);
        }

        @Override
        public final void onPageScrollStateChanged(int i) {
        }
    }

    public void setDoodlesVisible(boolean visible) {
        if (this.pagerAdapter != null) {
            WhiteboardPagerAdapter adapter = this.pagerAdapter;
            // The flag lives on the adapter, and live boards are updated only when the value
            // actually changes.
            if (adapter.doodlesVisible != visible) {
                adapter.doodlesVisible = visible;
                for (int i = 0; i < adapter.doodleBoards.size(); i++) {
                    WeakReference<DoodleBoard> reference = adapter.doodleBoards.valueAt(i);
                    if (reference != null) {
                        DoodleBoard doodleBoard = reference.get();
                        if (doodleBoard != null) {
                            doodleBoard.setLabelsVisible(adapter.doodlesVisible);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies only to scrolls started by onSwitchTo; restoreCurrentItem always jumps without
     * animation.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        Logger.info(TAG, "setCurrentItem, item: " + item + ",smoothScroll: " + smoothScroll);
        super.setCurrentItem(item, smoothScroll);
    }
}

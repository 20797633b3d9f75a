/*
 * A ViewPager that shows one DoodleBoard page per frame of a whiteboard session, with pages
 * supplied by WhiteboardPagerAdapter. setViewPagerAdapter must come before setSession, which
 * registers this view as the session's FrameListener and adds a PageChangeListener. Local page
 * changes flow from onPageSelected through a debounced subject into session.switchTo. Remote
 * changes arrive in onSwitchTo and onFrameAppended and are applied on the view's handler.
 * currentIndex is shared by these paths, and pen settings stored here are forwarded to the
 * adapter.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.yy.android.tutor.common.models.doodle.TrackPoint;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.CustomSpeedScroller;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoard;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.FrameListener;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 *
 * 这是一个白板页面控件，里面放置着一个翻页器，每一个分页是一个DoodleBoand。
 * 这是一个集成的控件，可以直接丢在布局文件中使用，这里不直接显示PPT或者session中其他对象
 * 屏蔽手指触摸
 */
public class WhiteboardView extends SwipeControllableViewPager implements FrameListener, WhiteboardType {

    /**
     * Installed by setSession; it maps a selected page position to the session frame at that
     * position.
     */
    final class PageChangeListener implements OnPageChangeListener {

        private WhiteboardView whiteboard;

        PageChangeListener() {
            whiteboard = WhiteboardView.this;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Session2 session = whiteboard.getSession();
            if (session == null) {
                Logger.error(TAG, "onPageSelected，Session is null");
                return;
            }
            // A position without a frame is logged and ignored, leaving currentIndex unchanged.
            Frame frame = session.getFrameAt(position);
            if (frame == null) {
                Logger.error(TAG, "onPageSelected，frame is null");
                return;
            }
            whiteboard.currentIndex = position;
            if (whiteboard.pagerAdapter != null && whiteboard.frameChangedListener != null) {
                whiteboard.frameChangedListener.onFrameChanged(whiteboard.currentIndex, whiteboard.pagerAdapter.getCount());
            }

            // 刷新相关操作
            final String frameId = frame.getId();
            Logger.debug(TAG, "onPageSelected, i = " + position + ",frameId = " + frameId);
            DoodleBoard doodleBoard = whiteboard.pagerAdapter.getDoodleBoard(position);
            if (doodleBoard != null) {
                // Frames of this session are expected to be ConversationFrame. The slide is set
                // only when it differs, and the board's zoom is reset on each selection.
                ConversationFrame conversationFrame = (ConversationFrame) frame;
                if (doodleBoard.getSlide() != conversationFrame.getSlideInfo()) {
                    doodleBoard.setSlide(conversationFrame.getSlideInfo());
                }
                // 重置涂鸦操作
                doodleBoard.resetScale();

                // 通知白板是否支持撤销还原
                doodleBoard.fireStrokeUndoRedoAvailable();

                doodleBoard.setPictureAttacher();
            }

            // Emitted rather than switched directly, so that rapid swipes are collapsed by the
            // debounce set up in the constructor.
            frameSelectSubject.onNext(frameId);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private static final String TAG = "TCN:TPlay:TPpt:WhiteboardView";

    /**
     * Carries the frame ids of locally selected pages to the debounced switchTo subscription.
     */
    private final PublishSubject<String> frameSelectSubject = PublishSubject.create();

    private FrameChangedListener frameChangedListener;

    private boolean smoothScroll = true;
    private int strokeWidth = 1;
    private int paintColor = Color.BLACK;
    private int paintMode = WhiteboardType.PaintMode.DEFAULT;
    private int currentIndex = 0;
    private int eraseSize = 1;
    private PageChangeListener pageChangeListener;
    private WhiteboardPagerAdapter pagerAdapter;

    /**
     * True while a second pointer is down in a paint mode; only then does the pager see the
     * gesture.
     */
    private boolean stylusDown = false;

    private final Handler handler;

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentIndex = 0;
        handler = new Handler();
        // Because debounce is given no scheduler, the subscriber runs on RxJava's computation
        // scheduler rather than the UI thread. An error is logged and ends the subscription.
        frameSelectSubject
                .debounce(500, TimeUnit.MILLISECONDS) // 防抖动，500毫秒内连续选中只发布最后一个
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String frameId) {
                        Session2 session = getSession();
                        if (session != null) {
                            session.switchTo(frameId, (byte) 0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger.error(TAG, "on page selected failed.", e);
                    }
                });
    }

    public WhiteboardView(Context context) {
        this(context, null);
    }

    /**
     * The session comes from the adapter; with no adapter there is none.
     */
    private Session2 getSession() {
        return pagerAdapter == null ? null : pagerAdapter.getSession();
    }

    @Override
    public void setSession(Session2 session) {
        Logger.info(TAG, "setSession, session: " + (session == null ? "<null>" : session.getId()));

        if (pagerAdapter == null) {
            Logger.error(TAG, "setSession, pager adapter is null");
            return;
        }

        Session2 curSession = pagerAdapter.getSession();
        // Setting the same session again is a no-op, so listeners are not added twice.
        if (curSession == session) {
            return;
        }

        // The old page listener and session listener are detached before the swap, so callbacks
        // from the previous session no longer reach this view.
        if (pageChangeListener != null) {
            this.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        if (curSession != null) {
            curSession.removeEventListener(WhiteboardView.this);
        }
        pagerAdapter.setSession(session);

        // currentIndex follows the new session's position, but the pager is not moved here;
        // scrollToCurrentItem does that.
        currentIndex = 0;
        if (session != null) {
            session.addEventListener(WhiteboardView.this);
            currentIndex = session.getCurrentPosition();
            pageChangeListener = new PageChangeListener();
            this.addOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void setWhiteboard(Whiteboard whiteboard) {
        if (pagerAdapter != null) {
            pagerAdapter.setWhiteboard(whiteboard);
        }
    }

    public void setFrameChangedListener(FrameChangedListener listener) {
        this.frameChangedListener = listener;
    }

    public void setViewPagerAdapter(WhiteboardPagerAdapter pagerAdapter) {
        // Stores the adapter only and does not call setAdapter. The reflection swaps ViewPager's
        // private mScroller for a CustomSpeedScroller built with ViewPager's own static
        // interpolator. If the fields cannot be reached, the error is logged and the default
        // scroller stays.
        this.pagerAdapter = pagerAdapter;
        try {
            // set speed up scroller
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            CustomSpeedScroller scroller = new CustomSpeedScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Throwable throwable) {
            Logger.error(TAG, "set scroller for whiteboard view failed.", throwable);
        }
    }

    @Override
    public final void resetCurrentIndex() {
        currentIndex = 0;
    }

    @Override
    public final void scrollToCurrentItem() {
        // currentIndex is read when the runnable runs, so a change made before then wins; the jump
        // has no animation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(currentIndex, false);
            }
        });
    }

    public int getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
        if (pagerAdapter != null) {
            pagerAdapter.setPaintMode(paintMode);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits: when the stylus check rejects the event, ViewPager's handler is
        // never called and the event is neither intercepted nor consumed.
        return handleStylusTouch(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleStylusTouch(ev) && super.onTouchEvent(ev);
    }

    /**
     * Example in a paint mode: one finger down (DOWN) is rejected, so pages do not swipe. A second
     * finger (POINTER_DOWN) is rewritten to DOWN and passed, and moves pass while it stays.
     * Lifting it (POINTER_UP) is rewritten to UP and passed once, after which moves are rejected
     * again. setAction changes the event object itself.
     */
    private boolean handleStylusTouch(MotionEvent ev) {
        if (paintMode != WhiteboardType.PaintMode.DEFAULT) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                stylusDown = true;
                ev.setAction(MotionEvent.ACTION_DOWN);
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                stylusDown = false;
                ev.setAction(MotionEvent.ACTION_UP);
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                stylusDown = false;
            } else if (action == MotionEvent.ACTION_DOWN) {
                stylusDown = false;
            }

            return stylusDown;
        }

        // true表示对触摸事件的响应，false为不响应
        return true;
    }

    public DoodleBoard getCurrentDoodleBoard() {
        Session2 session = getSession();
        if (session == null || pagerAdapter == null) {
            return null;
        }
        // Prefers the session's own position when it has a current frame, falling back to the last
        // index this view recorded.
        int index = session.getCurrentFrame() != null ? session.getCurrentPosition() : currentIndex;
        return pagerAdapter.getDoodleBoard(index);
    }

    @Override
    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;

        if (pagerAdapter != null) {
            pagerAdapter.setPaintColor(paintColor);
        }
    }

    public int getEraseSize() {
        return eraseSize;
    }

    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;

        if (pagerAdapter != null) {
            pagerAdapter.setEraseSize(eraseSize);
        }
    }

    /**
     * ################################## callback methods of whiteboard from server ##################################
     */
    @Override
    public void onFrameNotExist(String frameId) {
    }

    @Override
    public void onFrameAppended(Frame frame, byte source) {
        // Posted to the handler made in the constructor, so the adapter refresh runs on that
        // thread's looper. The listener then gets the new page count with the unchanged index.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter != null) {
                    pagerAdapter.refresh();
                    if (frameChangedListener != null) {
                        frameChangedListener.onFrameChanged(currentIndex, pagerAdapter.getCount());
                    }
                }
            }
        });
    }

    @Override
    public void onAddFrameResult(Frame frame, boolean result) {
    }

    @Override
    public void onSwitchTo(String frameId, byte source) {
        Session2 session = getSession();
        if (session == null || TextUtils.isEmpty(frameId)) {
            return;
        }

        // An unknown frame id gives a negative position and is logged, not applied.
        final int position = session.getFramePosition(frameId);
        if (position < 0) {
            Logger.error(TAG, "onSwitchTo, frame not found, frameId:" + frameId + ",source:" + source);
            return;
        }

        // 更对应的属性
        currentIndex = position;

        final WhiteboardView view = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A later onSwitchTo may change currentIndex before this runs, and the stale
                // switch is then dropped. E.g. after switches to 2 and then 5, the runnable for 2
                // sees 5 and returns, so only 5 scrolls.
                if (currentIndex != position) {
                    return;
                }

                view.setCurrentItem(position, smoothScroll);
            }
        });
    }

    @Override
    public void onMoveCursor(String frameId, List<CursorTraceData> trackData, long submitTimeMillsecond) {
        Session2 session = getSession();
        if (session == null){
            Logger.error(TAG, "onMoveCursor, session is null,frameId:" + frameId);
            return;
        }

        if (trackData == null){
            Logger.error(TAG, "onMoveCursor,track is null,frameId:" + frameId);
            return;
        }

        String currentFrameId = session.getCurrentFrameId();
        // 非当前页面的鼠标移动，忽略不计。
        if (!StringUtils.isEqual(currentFrameId, frameId)){
            return;
        }

        DoodleBoard doodleBoard = getCurrentDoodleBoard();
        if (doodleBoard == null) {
            return;
        }

        // Each point's time_interval adds to a running total, so timestamps are cumulative from
        // the submit time. A submit time of 1000 with intervals 0, 16, 16 gives 1000, 1016, 1032.
        long elapsedTime = 0;
        // trackData.size() 表示点的个数
        List<TrackPoint> trackPoints = new ArrayList<TrackPoint>(trackData.size());
        for (CursorTraceData trackData1 : trackData) {
            elapsedTime += trackData1.time_interval;
            long timestamp = submitTimeMillsecond + elapsedTime;
            trackPoints.add(new TrackPoint(trackData1.x, trackData1.y, timestamp));
        }
        doodleBoard.moveCursor(trackPoints, submitTimeMillsecond);
    }

    /**
     * Lets go of the session, so the pager shows no page until a session is set again.
     */
    @Override
    public void clear() {
        setSession(null);
    }

    /**
     * Rebuilds the pages from the session's frames.
     */
    @Override
    public void refresh() {
        if (pagerAdapter != null) {
            pagerAdapter.refresh();
        }
    }

    public void setDoodlesVisible(boolean visible) {
        if (pagerAdapter != null) {
            pagerAdapter.setDoodlesVisible(visible);
        }
    }

    /**
     * Used only for switches from onSwitchTo; scrollToCurrentItem always jumps.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public static void releaseResources() {
    }

    public static void onDestroyed() {
    }

    /**
     * Receives the zero-based current page and the adapter's page count after a page is selected
     * or a frame is appended.
     */
    public interface FrameChangedListener {

        void onFrameChanged(int frameIndex, int pageCount);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Logs every page change made through this two-argument form, including those from
        // onSwitchTo and scrollToCurrentItem.
        Logger.info(TAG, "setCurrentItem, item: " + item + ",smoothScroll: " + smoothScroll);
        super.setCurrentItem(item, smoothScroll);
    }
}

/*
 * Backs a whiteboard ViewPager with one doodle board per session frame and turns local drawing on
 * those boards into protocol commands. setSession posts a refresh to the handler, and
 * notifyDataSetChanged snapshots the frame count that getCount returns. instantiateItem creates or
 * reuses a board, seeds it from whiteboardView and the adapter's mode, and binds the frame's
 * slide. Boards are cached weakly by position, and the tool setters push changes to every live
 * one. A single shared listener relays stroke, erase, undo, redo, clear and hover events, sampling
 * strokes and cursor moves every 200 ms; until setWhiteboard is called, all sends are dropped.
 */
package com.edu.base.whiteboard.views.whitboard;

import android.graphics.Point;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.utils.BaseModelHelper;
import com.edu.base.edubase.utils.CommonHelper;
import com.edu.base.whiteboard.commands.wbcommands.ClearPaintCommand;
import com.edu.base.whiteboard.commands.wbcommands.CursorCommand;
import com.edu.base.whiteboard.commands.wbcommands.DrawCommand;
import com.edu.base.whiteboard.commands.wbcommands.EraseCommand;
import com.edu.base.whiteboard.commands.wbcommands.RedoCommand;
import com.edu.base.whiteboard.commands.wbcommands.UndoCommand;
import com.edu.base.whiteboard.elklog.WbElkLogWrapper;
import com.edu.base.whiteboard.frame.ConversationFrame;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.CursorTraceData;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.models.SlideInfo;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.strokes.Stroke;
import com.edu.base.whiteboard.strokes.StrokeBrush;
import com.edu.base.whiteboard.views.doodle.DoodleBoardView;
import com.edu.base.whiteboard.views.doodle.IDoodleBoard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class WhiteboardViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "TCN:TPlay:TPpt:WhiteboardViewPagerAdapter";
    /**
     * This must also be a ViewPager, because the constructor casts it. New boards read their
     * initial stroke width, colors, shape flag and erase size from it.
     */
    private final IWhiteboardView whiteboardView;

    private ISession session;
    private IWhiteboardView.PaintMode paintMode = IWhiteboardView.PaintMode.ViewMode;
    private boolean doodlesVisible = true;
    private Whiteboard whiteboard;

    private final Handler handler;

    /**
     * Keyed by pager position. The weak references let a board be collected once nothing else
     * holds it, so every access checks both the reference and its referent for null.
     */
    private final SparseArray<WeakReference<IDoodleBoard>> doodleBoardViews;
    private final DoodleChangeListener doodleChangeListener;

    /**
     * A snapshot taken in notifyDataSetChanged, not the live session count, so getCount stays
     * stable between notifications and reads 0 until a session is set.
     */
    private int frameCounts = 0;
    /**
     * True at start and after clear; updateData consumes it to run one extra updateSlides pass.
     */
    private boolean bUpdateSlides = true;

    private boolean mBConversation = false;

    /**
     * Throws NullPointerException on a null view or handler and ClassCastException if the view is
     * not a ViewPager. It registers itself as the adapter only after every field is assigned.
     */
    public WhiteboardViewPagerAdapter(IWhiteboardView viewPager,
                                      Handler handler, boolean bConversation) {
        super();
        if (viewPager == null) {
            throw new NullPointerException("whiteboardView SHOULD NOT be null");
        }
        if (handler == null) {
            throw new NullPointerException("handler SHOULD NOT be null");
        }
        this.whiteboardView = viewPager;
        this.handler = handler;
        mBConversation = bConversation;
        this.doodleBoardViews = new SparseArray<>();
        // Created after whiteboardView is assigned because its constructor subscribes using
        // whiteboardView.
        this.doodleChangeListener = new DoodleChangeListener();
        ViewPager vp = (ViewPager) this.whiteboardView;
        vp.setAdapter(this);
    }

    /**
     * With no session this falls back to clear(). Otherwise it walks the cached positions that
     * are below the frame count.
     * For each live board whose frame is a ConversationFrame with a non-empty id, it reattaches
     * the listener and rebinds that frame's slide.
     */
    private void updateSlides() {
        if (this.session == null) {
            clear();
            return;
        }

        List<IFrame> frames = session.getFrames();
        int frameSize = frames.size();
        int viewSize = doodleBoardViews.size();

        BaseLog.d(TAG, "updateSlides Begin, frame counts=" + frameSize + ",view counts=" + viewSize);

        for (int i = 0; i < viewSize; i++) {
            int index = doodleBoardViews.keyAt(i);
            if (index < 0 || index >= frameSize)
                continue;
            IFrame f = frames.get(index);
            if (f == null)
                continue;

            if (TextUtils.isEmpty(f.getId()))
                continue;

            // Only ConversationFrame exposes the SlideInfo a board needs, so other frame types are
            // skipped.
            if (!(f instanceof ConversationFrame))
                continue;

            ConversationFrame frame = (ConversationFrame) f;
            WeakReference<IDoodleBoard> ref = doodleBoardViews.get(index);
            if (ref == null) {
                continue;
            }
            IDoodleBoard doodleBoardView = ref.get();
            if (doodleBoardView != null) {
                doodleBoardView.setOnDoodleChangeListener(doodleChangeListener);
                SlideInfo s = frame.getSlideInfo();
                doodleBoardView.setSlide(s);
            }
        }

        BaseLog.d(TAG, "updateSlides End");
    }

    /**
     * Empties every live board and detaches the listener, so cleared boards stop emitting
     * commands. Boards stay in the cache, and bUpdateSlides is re-armed for the next updateData.
     */
    private void clear() {
        bUpdateSlides = true;
        int size = doodleBoardViews.size();

        BaseLog.d(TAG, "clear Begin, view size:" + size);

        for (int i = 0; i < size; i++) {
            WeakReference<IDoodleBoard> v = doodleBoardViews.valueAt(i);
            if (v == null) {
                BaseLog.w(TAG, "clear view(wdb) is null, index:" + i);
                continue;
            }

            IDoodleBoard iv = v.get();
            if (iv == null) {
                BaseLog.w(TAG, "clear view(db) is null, index:" + i);
                continue;
            }

            iv.clear();
            iv.setOnDoodleChangeListener(null);
        }

        BaseLog.d(TAG, "clear End");
    }

    /**
     * Passing the same instance again does nothing. The field changes at once, but rebinding and
     * the data change run later on the handler, so getSession returns the new session before the
     * pages are refreshed.
     */
    public void setSession(ISession session) {
        if (this.session == session) {
            return;
        }

        this.session = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateSlides();
                // update data
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns null when there is no session, when the frame is null, or when it is not a
     * ConversationFrame; the last two cases are logged as errors.
     */
    public SlideInfo getSlideInfo(int position) {
        IFrame frame = checkFrameAt(position);

        SlideInfo slideInfo;
        if (frame instanceof ConversationFrame) {
            ConversationFrame ppt = (ConversationFrame) frame;
            slideInfo = ppt.getSlideInfo();
        } else {
            slideInfo = null;
            BaseLog.e(TAG, "getSlideInfo, frame is not ConversationFrame");

        }

        return slideInfo;
    }

    /**
     * Runs one extra updateSlides the first time after construction or clear. notifyDataSetChanged
     * then runs it again regardless.
     */
    public void updateData() {
        if (bUpdateSlides) {
            bUpdateSlides = false;
            updateSlides();
        }
        notifyDataSetChanged();
    }

    /**
     * frameCounts is refreshed before super.notifyDataSetChanged so the pager reads the new count
     * through getCount.
     */
    @Override
    public void notifyDataSetChanged() {
        frameCounts = getFrameCounts();
        updateSlides();
        super.notifyDataSetChanged();
    }


    /**
     * Requires a session, otherwise it throws IllegalStateException. A cached board is reused if
     * still alive; otherwise a new DoodleBoardView is built from the current settings and cached
     * weakly at this position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (session == null) {
            throw new IllegalStateException("session is null.");
        }
        WeakReference<IDoodleBoard> wdb = doodleBoardViews.get(position);
        IDoodleBoard db = null;
        if (wdb != null) {
            db = wdb.get();
        }

        if (db == null) {
            // Cache is invalid, recreate the DoodleBoardView
            DoodleBoardView view = new DoodleBoardView(container.getContext());
            db = view;

            if (mBConversation) {
                view.enableRemoveCatch();
            }
            view.setZoomable(true);
            view.setCursorEnabled(true);
            view.setMyUid(myUid());
            view.setLabelsVisible(doodlesVisible);
            view.setDoodleMode(paintMode2doodleMode(paintMode));
            view.setStrokeIdPrefix("wb");
            view.setStrokeWidth(whiteboardView.getStrokeWidth());
            view.setStrokeColor(whiteboardView.getPaintColor());
            view.setDrawStrokeColor(whiteboardView.getDrawColor());
            view.setStrokeShapeEnable(whiteboardView.getStrokeShapeEnable());
            view.setEraseSize(whiteboardView.getEraseSize());
            doodleBoardViews.put(position, new WeakReference<>(db));
        } else {
            // A reused board may still be attached. Removing it first avoids addView failing on a
            // view that already has a parent. removeView also clears it and drops its listener,
            // and the listener is reattached below.
            removeView(container, (View) db);
        }
        db.setIndex(position);
        SlideInfo slide = getSlideInfo(position);
        db.setOnDoodleChangeListener(doodleChangeListener);
        // An identity comparison, so the slide is only rebound when a different SlideInfo instance
        // is returned.
        if (db.getSlide() != slide) {
            db.setSlide(slide);
        }
        container.addView((View) db);
        // The board itself is the page key, which is why isViewFromObject compares by identity.
        return db;
    }

    /**
     * Returns null when no board was created for this position or when it has been collected.
     */
    public IDoodleBoard getDoodleBoardView(int position) {
        WeakReference<IDoodleBoard> wdb = doodleBoardViews.get(position);
        if (wdb == null) {
            return null;
        }

        return wdb.get();
    }

    /**
     * Like the setters below, this reaches only boards currently alive. Boards created later read
     * the value from whiteboardView, so that view must hold the same setting.
     */
    public void setStrokeEnable(boolean enable) {
        for (int i = 0; i < doodleBoardViews.size(); i++) {
            WeakReference<IDoodleBoard> wdb = doodleBoardViews.valueAt(i);
            if (wdb != null) {
                IDoodleBoard db = wdb.get();
                if (db != null) {
                    db.setStrokeShapeEnable(enable);
                }
            }
        }
    }

    /**
     * Maps to setStrokeColor, the value new boards take from getPaintColor.
     */
    public void setPaintColor(int color) {
        for (int i = 0; i < doodleBoardViews.size(); i++) {
            WeakReference<IDoodleBoard> wdb = doodleBoardViews.valueAt(i);
            if (wdb != null) {
                IDoodleBoard db = wdb.get();
                if (db != null) {
                    db.setStrokeColor(color);
                }
            }
        }
    }

    /**
     * Maps to setDrawStrokeColor, the value new boards take from getDrawColor.
     */
    public void setDrawColor(int color) {
        for (int i = 0; i < doodleBoardViews.size(); i++) {
            WeakReference<IDoodleBoard> wdb = doodleBoardViews.valueAt(i);
            if (wdb != null) {
                IDoodleBoard db = wdb.get();
                if (db != null) {
                    db.setDrawStrokeColor(color);
                }
            }
        }
    }

    public void setEraseSize(int eraseSize) {
        for (int i = 0; i < doodleBoardViews.size(); i++) {
            WeakReference<IDoodleBoard> wdb = doodleBoardViews.valueAt(i);
            if (wdb != null) {
                IDoodleBoard db = wdb.get();
                if (db != null) {
                    db.setEraseSize(eraseSize);
                }
            }
        }
    }

    public void setStrokeWidth(int width) {
        for (int i = 0; i < doodleBoardViews.size(); i++) {
            WeakReference<IDoodleBoard> wdb = doodleBoardViews.valueAt(i);
            if (wdb != null) {
                IDoodleBoard db = wdb.get();
                if (db != null) {
                    db.setStrokeWidth(width);
                }
            }
        }
    }

    /**
     * One instance serves every board, so it tracks a single in-progress stroke and a single
     * cursor track across all pages. Two subjects throttle high-frequency point and hover events
     * into at most one send per sampling window.
     */
    private class DoodleChangeListener implements IDoodleBoard.OnDoodleChangeListener {
        /**
         * Set when a stroke begins and cleared on finish or shape change. The sampled stroke
         * sender reads these fields, so a sample firing after the stroke ends sends nothing.
         */
        private String currentSlideId;
        private Stroke currentStoke;
        private final PublishSubject<String> onCursorSubject = PublishSubject.create();
        private final PublishSubject<Stroke> onStrokeSubject = PublishSubject.create();
        /**
         * Hover points gathered since the last cursor sample; null means the next hover starts a
         * new command.
         */
        private CursorCommand cursorCmd = null;

        public DoodleChangeListener() {
            setupSubscription();
        }

        /**
         * Works on stroke.newInstance() rather than the board's stroke object. Only a StrokeBrush
         * gets the first point, and a non-final DrawCommand goes out immediately so remote peers
         * see the stroke start.
         */
        @Override
        public void onStrokeBegin(String slideId, Stroke stroke, Point point) {
            currentSlideId = slideId;
            currentStoke = stroke.newInstance();
            if (currentStoke instanceof StrokeBrush) {
                ((StrokeBrush) currentStoke).addPoint(point);
            }
            sendDrawCommand(currentSlideId, currentStoke, false);
        }

        /**
         * Ignores both ids and appends to currentStoke. Instead of sending per point, it feeds the
         * subject, whose 200 ms sample sends the latest state at most once per window.
         */
        @Override
        public void onStrokeDrawTo(String slideId, String strokeId, Point point) {
            if (currentStoke instanceof StrokeBrush) {
                ((StrokeBrush) currentStoke).addPoint(point);
            }
            onStrokeSubject.onNext(currentStoke);
        }

        @Override
        public void onStrokeEraseBegin() {

        }

        /**
         * The only path that sends with lastCommand true. It uses the slideId passed in rather
         * than currentSlideId, then ends tracking.
         */
        @Override
        public void onStrokeFinished(String slideId, String strokeId) {
            sendDrawCommand(slideId, currentStoke, true);

            currentSlideId = null;
            currentStoke = null;
        }

        /**
         * Sends the shape stroke once as non-final and ends tracking; no final command follows for
         * it.
         */
        @Override
        public void onStrokeChangeToShape(String slideId, Stroke stroke) {
            sendDrawCommand(slideId, stroke, false);

            currentSlideId = null;
            currentStoke = null;
        }

        @Override
        public void onStrokeEraseFinished() {

        }

        /**
         * Dropped when no whiteboard is set. It is sent asynchronously, like draw and cursor
         * commands.
         */
        @Override
        public void onStrokeErase(String slideId, String firstStrokeId, String lastStrokeId) {
            if (whiteboard == null) {
                return;
            }
            PlatformUid.Uid lid = new PlatformUid.Uid(myUid(), (short) 2000);
            EraseCommand cmd = new EraseCommand(lid, slideId, firstStrokeId, lastStrokeId);
            whiteboard.mProtocolClient.sendAsync(cmd);
        }

        @Override
        public void onStrokeUndo(List<String> strokeIds) {
            sendUndoCommand(strokeIds);
        }

        @Override
        public void onStrokeRedo(List<String> strokeIds) {

            sendRedoCommand(strokeIds);
        }

        @Override
        public void onClearScreen() {
            sendClearScreenCommand();
        }

        /**
         * Time of the previous hover point in the current window. 0 marks the first point, which
         * gets interval 0, and it is reset after every cursor sample.
         */
        private long lastHoverTime = 0;

        /**
         * 把鼠标移动进行汇聚处理，采样后发送
         *
         * @param frameId
         * @param point
         */
        @Override
        public void onHoverTo(String frameId, Point point) {
            // The first hover in a window opens a command on that frame. Later hovers are appended
            // only if they are on the same frame, so hovers on another frame are dropped until the
            // sample resets cursorCmd. The subject emits null because only the timing of events
            // matters.
            long timestamp = System.currentTimeMillis();
            if (this.cursorCmd == null) {
                CursorTraceData ctd = createTraceData(point, timestamp);
                this.cursorCmd = createCursor(frameId, timestamp);
                this.cursorCmd.getCursorTrack().add(ctd);
                localCursor(ctd, timestamp);
            } else {
                if (StringUtils.areEqual(this.cursorCmd.getFrameId(), frameId)) {
                    CursorTraceData ctd = createTraceData(point, timestamp);
                    this.cursorCmd.getCursorTrack().add(ctd);
                    localCursor(ctd, timestamp);
                }
            }

            onCursorSubject.onNext(null);
        }

        void localCursor(CursorTraceData ctd, long timestamp) {
        }

        /**
         * 创建命令尖点
         *
         * @param point 鼠标点
         * @return 一个轨迹点
         */
        CursorTraceData createTraceData(Point point, long timestamp) {
            CursorTraceData ctd = new CursorTraceData();
            ctd.x = (short) point.x;
            ctd.y = (short) point.y;
            ctd.timeInterval = (short) (lastHoverTime != 0 ? (timestamp - lastHoverTime) : 0);
            lastHoverTime = timestamp;
            return ctd;
        }

        /**
         * 创建一个鼠标命令
         *
         * @return 鼠标命令
         */
        CursorCommand createCursor(String frameId, long timestamp) {
            // 生成鼠标命令
            CursorCommand command = new CursorCommand();
            command.setFrameId(frameId);
            command.setSenderUid(myUid());
            command.setCursorTrack(new ArrayList<CursorTraceData>());
            command.setCursorType((byte) 1);
            command.setCursorColor(2);
            command.setWhiteboard(whiteboard);
            command.setTimestamp(timestamp);
            return command;
        }

        /**
         * 订阅一些事件
         */
        void setupSubscription() {
            CommonHelper.composeLifecycleObject(onCursorSubject.sample(CURSOR_SAMPLE_INTERVAL, TimeUnit.MILLISECONDS), whiteboardView)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String frameId) {
                            sendCursorCommand();
                            // 重置已聚合的鼠标轨迹
                            cursorCmd = null;
                            lastHoverTime = 0;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            BaseLog.e(TAG, "Cursor track exception", throwable);
                        }
                    });


            // The sampled value is ignored; the handler reads currentSlideId and currentStoke,
            // which are null once the stroke has finished.
            CommonHelper.composeLifecycleObject(onStrokeSubject.sample(200, TimeUnit.MILLISECONDS), whiteboardView)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Stroke>() {
                        @Override
                        public void call(Stroke stroke) {
                            sendDrawCommand(currentSlideId, currentStoke, false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            BaseLog.e(TAG, "onStrokeSubject.onError", throwable);
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            BaseLog.i(TAG, "onStrokeSubject.onComplete");
                        }
                    });
        }

        /**
         * 发送鼠标实时信息
         */
        void sendCursorCommand() {
            // Any failure while sending is logged and swallowed so the sampling subscription keeps
            // running.
            try {
                if (null != whiteboard) {
                    whiteboard.mProtocolClient.sendAsync(cursorCmd);
                }
            } catch (Throwable throwable) {
                BaseLog.e(TAG, "sendCursorCommand throw: ", throwable);
            }
        }

        /**
         * Silently returns when the stroke or slideId is missing, and logs when no whiteboard is
         * set. The command carries stroke.newInstance() plus the stroke's width and color. Any
         * throwable is logged and swallowed.
         */
        void sendDrawCommand(String slideId, Stroke stroke, boolean lastCommand) {
            try {
                if (whiteboard == null) {
                    BaseLog.e(TAG, "send, whiteboard is null, stroke : " + stroke);
                    return;
                }

                if (stroke == null) {
                    return;
                }

                if (StringUtils.isEmpty(slideId)) {
                    return;
                }

                PlatformUid.Uid uid = new PlatformUid.Uid(myUid(), (short) 2000);
                DrawCommand cmd = new DrawCommand(uid, slideId, stroke.newInstance());
                cmd.setPenWidth(stroke.getStrokeWidth());
                cmd.setColor(stroke.getColor());
                BaseLog.i(TAG, "sendDrawCommand:" + cmd.toString());
                whiteboard.mProtocolClient.sendAsync(cmd);

                //增加用户体验指标数据
                if (lastCommand && AppLogUploadManager.shareInstance().getModuleId("lesson") != null) {
                    cmd.setLastCommand(lastCommand);
                    WbElkLogWrapper.addWaitingCommand(cmd);
                }
            } catch (Throwable throwable) {
                BaseLog.e(TAG, "sendDrawCommand throw: ", throwable);
            }
        }
    }

    /**
     * Targets the session's current frame, not the slide the board reported. It is dropped when
     * there is no session, whiteboard or current frame id. Undo, redo and clear are sent with
     * sendSync, unlike draw, erase and cursor commands.
     */
    public void sendUndoCommand(List<String> strokesIds) {
        if (getSession() == null || whiteboard == null) {
            return;
        }
        String id = getSession().getCurrentFrameId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        PlatformUid.Uid lid = new PlatformUid.Uid(myUid(), (short) 2000);
        UndoCommand cmd = new UndoCommand(id, lid, strokesIds);
        whiteboard.mProtocolClient.sendSync(cmd);    // 撤销命令同步发送
    }

    public void sendRedoCommand(List<String> strokesIds) {
        if (getSession() == null || whiteboard == null) {
            return;
        }

        String id = getSession().getCurrentFrameId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        PlatformUid.Uid lid = new PlatformUid.Uid(myUid(), (short) 2000);
        RedoCommand cmd = new RedoCommand(id, lid, strokesIds);
        whiteboard.mProtocolClient.sendSync(cmd);    // 重做命令同步发送
    }

    /**
     * Unlike the other commands, the sender uid comes from BaseModelHelper.myUid() rather than
     * myUid(), so it does not use the whiteboard's uid.
     */
    public void sendClearScreenCommand() {
        if (getSession() == null || whiteboard == null) {
            return;
        }
        if (TextUtils.isEmpty(getSession().getCurrentFrameId())) {
            return;
        }

        PlatformUid.Uid lid = new PlatformUid.Uid(BaseModelHelper.myUid(), (short) 2000);
        ClearPaintCommand clear = new ClearPaintCommand(getSession().getCurrentFrameId(), lid);
        whiteboard.mProtocolClient.sendSync(clear);
    }

    /**
     * Labels become visible only in ViewMode, overriding doodlesVisible on live boards. New boards
     * instead use doodlesVisible and the stored mode.
     */
    public void setPaintMode(IWhiteboardView.PaintMode mode) {
        this.paintMode = mode;
        for (int i = 0; i < doodleBoardViews.size(); i++) {
            WeakReference<IDoodleBoard> wdb = doodleBoardViews.valueAt(i);
            if (wdb != null) {
                IDoodleBoard db = wdb.get();
                if (db != null) {
                    db.setDoodleMode(paintMode2doodleMode(mode));
                    db.setLabelsVisible(mode == IWhiteboardView.PaintMode.ViewMode);
                }
            }
        }
    }

    /**
     * An unchanged value returns early. The new value is stored and applied to live boards and to
     * boards created later.
     */
    public void setDoodlesVisible(boolean visible) {
        if (this.doodlesVisible == visible) {
            return;
        }
        this.doodlesVisible = visible;
        for (int i = 0; i < doodleBoardViews.size(); i++) {
            WeakReference<IDoodleBoard> wdb = doodleBoardViews.valueAt(i);
            if (wdb != null) {
                IDoodleBoard db = wdb.get();
                if (db != null) {
                    db.setLabelsVisible(doodlesVisible);
                }
            }
        }
    }

    /**
     * The board stays in the weak cache, so instantiateItem can reuse it at this position if it
     * has not been collected.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        if (removeView(container, (View) object)) {
            BaseLog.d(TAG, "destroyItem, remove doodleBoardView listener, and put it to cache. position=" + position);
        }
    }

    /**
     * Returns true only for a DoodleBoardView. Clearing it and detaching its listener stops an
     * off-screen page from sending commands.
     */
    private boolean removeView(ViewGroup container, View v) {
        container.removeView(v);
        if (v instanceof DoodleBoardView) {
            DoodleBoardView dbv = (DoodleBoardView) v;
            dbv.clear();
            dbv.setOnDoodleChangeListener(null);
            return true;
        }
        return false;
    }

    /**
     * Any mode without a case falls back to ViewMode. A null mode makes the switch throw
     * NullPointerException.
     */
    private IDoodleBoard.DoodleMode paintMode2doodleMode(IWhiteboardView.PaintMode mode) {
        switch (mode) {
            case ViewMode:
                return IDoodleBoard.DoodleMode.ViewMode;

            case BrushMode:
                return IDoodleBoard.DoodleMode.BrushMode;

            case EraserMode:
                return IDoodleBoard.DoodleMode.EraseMode;

            default:
                return IDoodleBoard.DoodleMode.ViewMode;
        }
    }

    /**
     * Returns null when there is no session; otherwise the session decides what an out-of-range
     * position returns.
     */
    private IFrame checkFrameAt(int position) {
        return session == null ? null : session.getFrameAt(position);
    }

    private int getFrameCounts() {
        return session == null ? 0 : session.getFrameCounts();
    }

    /**
     * Returns the snapshot, so a session change only reaches the pager after notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return this.frameCounts;
    }


    public IWhiteboardView.PaintMode getPaintMode() {
        return paintMode;
    }


    public ISession getSession() {
        return session;
    }

    public Whiteboard getWhiteboard() {
        return whiteboard;
    }

    /**
     * Determines whether a page View is associated with a particular key object.
     *
     * @param view   the pageView map.
     * @param object object associated with a page
     * @return view == object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Prefers the whiteboard's uid. Boards created before setWhiteboard received the
     * BaseModelHelper value.
     */
    long myUid() {
        if (whiteboard != null) {
            return whiteboard.myUid();
        } else {
            return BaseModelHelper.myUid();
        }
    }

    /**
     * The cursor sampling window in milliseconds. It is read once when the listener subscribes, so
     * changing it later has no effect. Stroke sampling uses its own literal 200.
     */
    private static int CURSOR_SAMPLE_INTERVAL = 200;

    /**
     * Until this is set, every send path returns without sending.
     */
    public void setWhiteboard(Whiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }
}

/*
 * Backs a ViewPager of drawing pages, one DoodleBoardView per session frame, and turns what the
 * user does on them into whiteboard commands. instantiateItem builds each board from the current
 * session and the stored paint settings, and records which session it was made for; setSession,
 * via refresh, makes getItemPosition discard boards from an older session. A single listener
 * serves every board: strokes, shapes and erases are sent with the slide id they report, while
 * undo, redo and clear use the session's current frame. Hover points are batched into one cursor
 * command per 200 ms window through mainHandler. Every send goes through the current Whiteboard
 * and is dropped with a warning while none is set.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeBrush;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoard;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardView;
import com.yy.android.tutor.common.views.controls.doodle.OnDoodleChangeListener;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;
import com.yy.android.tutor.common.whiteboard.commands.CursorCommand;
import com.yy.android.tutor.common.whiteboard.commands.ClearPaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.DrawCommand;
import com.yy.android.tutor.common.whiteboard.commands.EraseCommand;
import com.yy.android.tutor.common.whiteboard.commands.RedoCommand;
import com.yy.android.tutor.common.whiteboard.commands.UndoCommand;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of a whiteboard view: one DoodleBoardView for each frame of the session, showing the
 * frame's slide. It attaches itself to the view it is made for. What the user draws on a page is
 * sent to the whiteboard as draw, erase, undo, redo and clear commands.
 */
public class WhiteboardPagerAdapter extends PagerAdapter {
    private static final String TAG = "TCN:WhiteboardPagerAdapter";

    /** Terminal type of this app in uids sent to the whiteboard server. */
    private static final short TERMINAL = 2000;

    protected final WhiteboardType whiteboardType;
    protected final Handler mainHandler;
    /**
     * Live boards by page position, so the paint setters can reach every instantiated page.
     */
    private final SparseArray<DoodleBoardView> doodleBoards = new SparseArray<DoodleBoardView>();
    /** The session each instantiated page was made for. */
    private final Map<Object, Session2> boardSessions = new IdentityHashMap<Object, Session2>();
    /**
     * Settings below are applied to boards when they are made and pushed to live boards by their
     * setters.
     */
    private Session2 session;
    private Whiteboard whiteboard;
    private int paintMode = WhiteboardType.PaintMode.DEFAULT;
    private int paintColor = Color.BLACK;
    private int eraseSize = DoodleBoardView.SMALL_SIZE;
    private boolean doodlesVisible = true;
    /**
     * Page count fixed at the last refresh, not read from the session on each call.
     */
    private int count;
    /** Taps on a page's picture (the class screen's big-picture exit). */
    private View.OnClickListener boardClickListener;

    /**
     * Length of one hover sampling window; a cursor command is sent this long after its first
     * point.
     */
    private static final long CURSOR_SAMPLE_MS = 200;
    /** The hover points of the current sampling window, and the time of the last one. */
    private CursorCommand cursor;
    private long lastHoverTime;
    private final Runnable sendCursor = new Runnable() {
        @Override
        public void run() {
            // The pending command is cleared before sending, so the next hover opens a new window
            // and a new delayed send.
            CursorCommand c = cursor;
            cursor = null;
            if (c != null) {
                send(c);
            }
        }
    };

    /** The brush stroke being drawn, sent when it ends. */
    private StrokeBrush drawingStroke;

    private final OnDoodleChangeListener doodleChangeListener = new OnDoodleChangeListener() {
        @Override
        public void onStrokeStart(String slideId, StrokeBrush stroke, Point startPos) {
            // Held until the stroke ends; moves are not sent one by one.
            drawingStroke = stroke;
        }

        @Override
        public void onStrokeMove(Point lastPos) {
        }

        @Override
        public void onStrokeEnd(String slideId) {
            // Nothing is sent if a recognized shape already cleared the stroke.
            if (drawingStroke != null) {
                send(new DrawCommand(myUid(), slideId, drawingStroke));
                drawingStroke = null;
            }
        }

        @Override
        public void onShapeRecognized(String slideId, Stroke shape) {
            // The recognized shape replaces the raw stroke, so clearing it stops onStrokeEnd from
            // sending the stroke too.
            drawingStroke = null;
            send(new DrawCommand(myUid(), slideId, shape));
        }

        @Override
        public void onStrokeErased(String slideId, String eraseStrokeId, String strokeId) {
            send(new EraseCommand(myUid(), slideId, eraseStrokeId, strokeId));
        }

        /**
         * Hover points go into one cursor command per page, sent at most once a sampling window.
         * The codec sends the command's timestamp as the uid and its sender id as the time.
         */
        @Override
        public void onHover(String slideId, Point hoverPos) {
            long now = System.currentTimeMillis();
            // First point of a window: the command is bound to this slide, and lastHoverTime is
            // reset so this point gets a zero interval.
            if (cursor == null) {
                cursor = new CursorCommand();
                cursor.setFrameId(slideId);
                cursor.setTimestamp(whiteboard == null ? 0 : whiteboard.getUid());
                cursor.setSenderId(now);
                cursor.setMode((byte) 1);
                cursor.setIndex(2);
                cursor.setTraces(new ArrayList<CursorTraceData>());
                lastHoverTime = 0;
                mainHandler.postDelayed(sendCursor, CURSOR_SAMPLE_MS);
            } else if (!slideId.equals(cursor.getFrameId())) {
                return;
            }
            CursorTraceData trace = new CursorTraceData();
            trace.x = (short) hoverPos.x;
            trace.y = (short) hoverPos.y;
            // Milliseconds since the previous point, cast to short; points at 1000 and 1040 ms
            // give intervals 0 and 40.
            trace.time_interval = (short) (lastHoverTime == 0 ? 0 : now - lastHoverTime);
            lastHoverTime = now;
            cursor.getTraces().add(trace);
        }

        @Override
        public void onUndo(List<String> strokeIds) {
            // Undo, redo and clear name no slide, so they go to the session's current frame and
            // are dropped without a session.
            String frameId = currentFrameId();
            if (frameId != null) {
                send(new UndoCommand(frameId, myUid(), strokeIds));
            }
        }

        @Override
        public void onRedo(List<String> strokeIds) {
            String frameId = currentFrameId();
            if (frameId != null) {
                send(new RedoCommand(frameId, myUid(), strokeIds));
            }
        }

        @Override
        public void onClear() {
            String frameId = currentFrameId();
            if (frameId != null) {
                send(new ClearPaintCommand(frameId, myUid()));
            }
        }
    };

    public WhiteboardPagerAdapter(WhiteboardType whiteboardType, Handler mainHandler) {
        this.whiteboardType = whiteboardType;
        this.mainHandler = mainHandler;
        // If the given whiteboardType is itself a ViewPager, the adapter installs itself on it;
        // otherwise nothing attaches it here.
        if (whiteboardType instanceof ViewPager) {
            ((ViewPager) whiteboardType).setAdapter(this);
        }
    }

    private PlatformUid.Uid myUid() {
        // Without a whiteboard the uid part is 0.
        return new PlatformUid.Uid(whiteboard == null ? 0 : whiteboard.getUid(), TERMINAL);
    }

    private String currentFrameId() {
        return session == null ? null : session.getCurrentFrameId();
    }

    private void send(Command2 command) {
        Whiteboard wb = whiteboard;
        if (wb == null) {
            Logger.warn(TAG, "send, whiteboard is null: " + command);
            return;
        }
        wb.protocol.sendAsync(command);
    }

    public Session2 getSession() {
        return session;
    }

    /**
     * Replacing the session refreshes at once, so pages from the old session are dropped.
     */
    public void setSession(Session2 session) {
        this.session = session;
        refresh();
    }

    public void setWhiteboard(Whiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    public void setBoardClickListener(View.OnClickListener listener) {
        this.boardClickListener = listener;
    }

    public DoodleBoard getDoodleBoard(int position) {
        return doodleBoards.get(position);
    }

    public int getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
        for (int i = 0; i < doodleBoards.size(); i++) {
            doodleBoards.valueAt(i).setDoodleMode(paintMode);
        }
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        for (int i = 0; i < doodleBoards.size(); i++) {
            doodleBoards.valueAt(i).setStrokeColor(paintColor);
        }
    }

    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;
        for (int i = 0; i < doodleBoards.size(); i++) {
            doodleBoards.valueAt(i).setEraseSize(eraseSize);
        }
    }

    public void setDoodlesVisible(boolean visible) {
        this.doodlesVisible = visible;
        for (int i = 0; i < doodleBoards.size(); i++) {
            doodleBoards.valueAt(i).setLabelsVisible(visible);
        }
    }

    /**
     * Tells the pager that the frames changed. The page count is taken here, so that frames the
     * session appends before this runs don't change the pager's count behind its back.
     */
    public void refresh() {
        Session2 s = session;
        // With no session the pager shows no pages.
        count = s == null ? 0 : s.getFrameCounts();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the board view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Identity comparison: a board made for another session, or never recorded, returns
        // POSITION_NONE, so the pager destroys and rebuilds it; boards of the current session stay
        // where they are.
        return boardSessions.get(object) == session ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DoodleBoardView board = new DoodleBoardView(container.getContext());
        board.setIndex(position);
        board.setMyUid(whiteboard == null ? 0 : whiteboard.getUid());
        Session2 s = session;
        // Frames that are not ConversationFrames, and missing ones, leave the board without a
        // slide.
        Frame frame = s == null ? null : s.getFrameAt(position);
        if (frame instanceof ConversationFrame) {
            board.setSlide(((ConversationFrame) frame).getSlideInfo());
        }
        // Settings changed while this page did not exist are applied here from the stored values.
        board.setDoodleMode(paintMode);
        board.setStrokeColor(paintColor);
        board.setEraseSize(eraseSize);
        board.setLabelsVisible(doodlesVisible);
        board.setOnDoodleChangeListener(doodleChangeListener);
        board.setOnClickListener(boardClickListener);
        container.addView(board);
        doodleBoards.put(position, board);
        // Recorded so getItemPosition can tell later whether this board belongs to the current
        // session.
        boardSessions.put(board, s);
        return board;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        boardSessions.remove(object);
        // The position is cleared only if it still maps to this board, so a newer board stored at
        // the same position stays reachable.
        if (doodleBoards.get(position) == object) {
            doodleBoards.remove(position);
        }
    }
}

/*
 * Keeps one session's frames in a list sorted by frame id, tracks which frame is current, and
 * forwards frame events to registered listeners. The session id is parsed by PatternOfSessionId
 * into three numbers (sub-channel, creator uid, timestamp) that drive id comparison and the
 * creator uid. appendFrame and switchTo change state under the frames lock and notify listeners
 * only after releasing it. currentFrame holds a frame together with the index it had when chosen;
 * it is set by switchTo, or lazily to the first frame by getCurrentFrame.
 */
package com.yy.android.tutor.common.whiteboard.models;

import android.text.TextUtils;

import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.FrameListener;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhiteboardSession implements Session2 {

    private static final String TAG = "TCN:Session";
    /**
     * Requires three dash-separated digit runs at the start and allows any suffix; for
     * "5-42-1700-x", group 1 is 5, group 2 is 42 and group 3 is 1700. Used by the static parsers
     * and by SessionId.
     */
    static final Pattern PatternOfSessionId = Pattern
            .compile("^(\\d+)-(\\d+)-(\\d+).*");

    private final SessionId idObject;
    private final String id;
    private final long createdTime;
    private final byte mode;
    /**
     * LinkedHashSet keeps listeners in registration order and ignores a second add of an equal
     * listener; every access is synchronized on this set.
     */
    private final Set<FrameListener> listeners = new LinkedHashSet<FrameListener>();
    /**
     * Kept sorted by FrameIds.compare on frame id and free of duplicate ids; guarded by its own
     * monitor.
     */
    private final List<Frame> frames = new ArrayList<Frame>();
    /**
     * volatile so that the unsynchronized reads in getCurrentFrame and getCurrentPosition see the
     * latest assignment; the index inside is the position at the time it was set.
     */
    private volatile IndexedFrame currentFrame;

    /** 控制命令最新执行时间 */
    private long lastCommandTime = 0;

    /**
     * The SessionId parse throws IllegalArgumentException for an id that does not match
     * PatternOfSessionId, so an invalid id fails construction after it has been logged.
     */
    public WhiteboardSession(final String id, long createdTime, final byte mode) {

        Logger.info(TAG, String.format("Session id: %s, createdTime: %d", id,
                createdTime));

        this.id = id;
        this.idObject = new SessionId(id);
        this.createdTime = createdTime;
        this.mode = mode;
    }

    /**
     * Returns the third number of the id times 1000, so "5-42-1700-x" gives 1700000; throws
     * IllegalArgumentException when the id does not match.
     */
    public static long getCreatedTime(final String id) {
        Matcher m = PatternOfSessionId.matcher(id);
        if (!m.matches()) {
            throw new IllegalArgumentException("invalid format of session id: "
                    + id);
        }

        return Long.valueOf(m.group(3)) * 1000;
    }

    /**
     * Returns the first number, 5 for "5-42-1700-x", with the same format check as getCreatedTime.
     */
    public static long getSubChannelId(final String id) {
        Matcher m = PatternOfSessionId.matcher(id);
        if (!m.matches()) {
            throw new IllegalArgumentException("invalid format of session id: "
                    + id);
        }

        return Long.valueOf(m.group(1));
    }

    /**
     * Calls each listener in registration order while holding the listeners lock; a Throwable from
     * one listener is logged and the rest are still called. The other fire methods follow the same
     * pattern.
     */
    private void fireOnFrameAppended(final Frame frame, final byte scope) {

        synchronized (listeners) {
            for (final FrameListener listener : listeners) {
                try {
                    listener.onFrameAppended(frame, scope);
                } catch (Throwable e) {
                    Logger.error(TAG, "onFrameAppended failed.", e);
                }
            }
        }

    }

    private void fireOnSwitchTo(final String frameId, final byte scope) {
        synchronized (listeners) {
            for (final FrameListener listener : listeners) {
                try {
                    listener.onSwitchTo(frameId, scope);
                } catch (Throwable e) {
                    Logger.error(TAG, "onSwitchTo failed.", e);
                }
            }
        }
    }

    private void fireOnFrameNotExist(final String frameId) {
        synchronized (listeners) {
            for (final FrameListener listener : listeners) {
                try {
                    listener.onFrameNotExist(frameId);
                } catch (Throwable e) {
                    Logger.error(TAG, "onFrameNotExist failed.", e);
                }
            }
        }
    }

    /** 通知 当前frame add成功与否 */
    private void fireOnAddFrameResult(final Frame frame, boolean res) {
        synchronized (listeners) {
            for (final FrameListener listener : listeners) {
                try {
                    listener.onAddFrameResult(frame, res);
                } catch (Throwable e) {
                    Logger.error(TAG, "onAddFrameResult failed.", e);
                }
            }
        }
    }

    @Override
    public void onFrameNotExist(String fid) {
        fireOnFrameNotExist(fid);
    }

    /**
     * Only a true result is handled, and only for a known frame not yet marked. Listeners
     * therefore hear onAddFrameResult at most once per frame through this path; false results and
     * unknown ids are dropped without any notice.
     */
    @Override
    public void onAddFrameResult(String fid, boolean res) {
        if (res) {
            Frame frame = getFrame(fid);
            // 把当前frame的addSucceed字段设置为true
            if (frame != null && !frame.isSucceed()) {
                frame.setSucceed();
                fireOnAddFrameResult(frame, true);
            }
        }
    }

    /**
     * A linear scan returns the index in the sorted list, or -1 for an empty id or no match; null
     * entries are skipped.
     */
    @Override
    public int getFramePosition(final String id) {
        if (!TextUtils.isEmpty(id)) {
            synchronized (frames) {
                for (int i = 0; i < frames.size(); i++) {
                    Frame frame = frames.get(i);
                    if (frame != null && frame.getId().equals(id)) {
                        return i;
                    }
                }

                return -1;
            }

        } else {
            return -1;
        }
    }

    /**
     * Same scan as getFramePosition, but it returns the frame itself, or null.
     */
    @Override
    public Frame getFrame(final String id) {
        if (!TextUtils.isEmpty(id)) {
            synchronized (frames) {
                for (int i = 0; i < frames.size(); i++) {
                    Frame frame = frames.get(i);
                    if (frame != null && frame.getId().equals(id)) {
                        return frame;
                    }
                }

                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Unlike getFrameAt, an out-of-range position throws IllegalArgumentException instead of
     * returning null.
     */
    @Override
    public String getFrameId(final int position) {
        synchronized (frames) {
            if (position >= 0 && position < frames.size()) {
                return frames.get(position).getId();
            } else {
                throw new IllegalArgumentException("position out of range.");
            }
        }
    }

    @Override
    public Frame getFrameAt(int index) {
        synchronized (frames) {
            if (frames != null && index >= 0 && index < frames.size()) {
                return frames.get(index);
            } else {
                return null;
            }
        }
    }

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * An exact string match wins first. Otherwise both ids are parsed and compared by their three
     * numbers, so "5-42-1700-a" equals "05-42-1700-b". An id that does not match the pattern
     * throws IllegalArgumentException from SessionId.
     */
    @Override
    public boolean idEqualsTo(final String id) {
        if (StringUtils.isEqual(this.id, id)) {
            return true;
        }

        final SessionId sessionId = new SessionId(id);
        return idObject.equals(sessionId);
    }

    /**
     * Marks the frame succeeded only when scope is 10; other scopes leave the flag unchanged.
     */
    private void frameSucceed(Frame frame, byte scope) {
        if (frame != null && 10 == scope) {
            frame.setSucceed();
        }
    }

    /**
     * Returns 2 for a null frame or an empty id. Returns 1 when a frame with the same id already
     * exists; that frame may still be marked succeeded by scope 10, but no listener is told.
     * Returns 0 after inserting, re-sorting and firing onFrameAppended with the given scope.
     */
    @Override
    public byte appendFrame(final Frame frame, byte scope) {

        if (frame == null || TextUtils.isEmpty(frame.getId())) {
            Logger.warn(TAG,
                    "appendFrame failed, frame is null or has empty frame id.");
            return 2;
        }

        synchronized (frames) {
            for (int i = 0; i < frames.size(); i++) {
                Frame frm = frames.get(i);
                if (StringUtils.isEqual(frm.getId(), frame.getId())) {
                    // 相同Frame只记录一次
                    frameSucceed(frm, scope);
                    return 1;
                }
            }

            frames.add(frame);
            frameSucceed(frame, scope);

            // The list is re-sorted by FrameIds.compare after every insert. Indexes captured
            // earlier, such as the one in currentFrame, are not updated.
            Collections.sort(frames, new Comparator<Frame>() {
                @Override
                public final int compare(Frame e1, Frame e2) {
                    return FrameIds.compare(e1.getId(), e2.getId());
                }
            });
        }

        // Fired after the frames lock is released, and only for newly inserted frames.
        fireOnFrameAppended(frame, scope);

        return 0;
    }

    /**
     * Calls clearStroke on every frame under the frames lock; the frames stay in the list.
     */
    @Override
    public void clearAllStroke() {
        synchronized (frames) {
            for (int i = 0; i < frames.size(); i++) {
                Frame frame = frames.get(i);
                frame.clearStroke();
            }
        }
    }

    /**
     * Lazily picks the first frame in sort order when nothing is current, using double-checked
     * locking on the volatile field; returns null while the list is empty.
     */
    @Override
    public Frame getCurrentFrame() {
        if (currentFrame == null) {
            synchronized (frames) {
                if (currentFrame == null && !frames.isEmpty()) {
                    currentFrame = new IndexedFrame(0, frames.get(0));
                }
            }
        }

        return currentFrame == null ? null : currentFrame.frame;
    }

    @Override
    public String getCurrentFrameId() {
        Frame frame = getCurrentFrame();
        return frame == null ? null : frame.getId();
    }

    /**
     * Does not trigger the lazy selection, and returns 0 both when no frame is current and when
     * the first frame is current.
     */
    @Override
    public int getCurrentPosition() {
        return currentFrame == null ? 0 : currentFrame.index;
    }

    /**
     * Returns a read-only view over the live list rather than a copy, so later appends show
     * through it; the lock is held only while wrapping.
     */
    @Override
    public List<Frame> getFrames() {
        synchronized (frames) {
            return Collections.unmodifiableList(frames);
        }
    }

    @Override
    public int getFrameCounts() {
        synchronized (frames) {
            return frames.size();
        }
    }

    /**
     * Only fans the cursor traces out to listeners, with the same per-listener error logging, and
     * always returns true; session state is not touched.
     */
    @Override
    public boolean moveCursor(final String frameId,
            final List<CursorTraceData> traces, long millis) {

        synchronized (listeners) {
            for (final FrameListener listener : listeners) {
                try {
                    listener.onMoveCursor(frameId, traces, millis);
                } catch (Throwable e) {
                    Logger.error(TAG, "moveCursor failed.", e);
                }
            }
        }

        return true;
    }

    /**
     * Returns the frame with its index at lookup time, or null when no frame has that id.
     */
    private IndexedFrame getFrameById(String frameId) {
        synchronized (frames) {
            for (int i = 0; i < frames.size(); i++) {
                Frame f = frames.get(i);
                if (StringUtils.isEqual(frameId, f.getId())) {
                    return new IndexedFrame(i, f);
                }
            }

            return null;
        }
    }

    /**
     * Returns false for an empty id or an id not in the list. Switching to the frame that is
     * already current at the same index returns true without events. Otherwise currentFrame is
     * replaced, a frame not yet succeeded is first re-announced through onFrameAppended with scope
     * 0, and then onSwitchTo fires with the caller's scope.
     */
    @Override
    public boolean switchTo(final String frameId, byte scope) {
        if (TextUtils.isEmpty(frameId)) {
            Logger.error(TAG, "Switch to frame, frame id is null.");
            return false;
        }

        IndexedFrame indexedFrame = getFrameById(frameId);
        if (indexedFrame == null) {
            Logger.error(TAG, String.format("Switch to frame not found, id: %s",
                    frameId));
            return false;
        }

        Frame frame = null;
        if (currentFrame == null || !currentFrame.equals(indexedFrame)) {
            synchronized (frames) {
                currentFrame = indexedFrame;
            }
            frame = indexedFrame.frame;

            Logger.info(
                    TAG,
                    String.format("switchTo, index: %d, scope：%d, %s",
                            currentFrame.index, scope, frame));

            if (frame != null && !frame.isSucceed()) {
                fireOnFrameAppended(frame, (byte) 0);
            }

            fireOnSwitchTo(frameId, scope);
        }

        return true;
    }

    @Override
    public void addEventListener(final FrameListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeEventListener(final FrameListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public byte getMode() {
        return mode;
    }

    /**
     * Accepts only strictly newer times: with lastCommandTime at 100, a time of 100 returns false,
     * while 101 is stored and returns true.
     */
    @Override
    public boolean updateLastCommandTime(long commandTime) {
        if (commandTime <= lastCommandTime) {
            return false;
        }

        lastCommandTime = commandTime;
        return true;
    }

    /**
     * The second number of the session id, parsed once at construction.
     */
    @Override
    public long getCreatorUid() {
        return idObject.creatorUid;
    }

    @Override
    public String toString() {
        return "Session{id= " + id + ",createdTime= " + createdTime
                + ",creatorUid= " + getCreatorUid() + "}";
    }

    /**
     * Parsed form of a session id; two ids are equal when all three numbers match, whatever
     * follows them. hashCode folds the high and low halves of each long and combines them with 31,
     * using the same three fields as equals.
     */
    final static class SessionId {
        private long subChannelId;
        final long creatorUid;
        private long timestamp;

        /**
         * Throws IllegalArgumentException for a non-matching id; a digit run too long for a long
         * makes parseLong throw NumberFormatException.
         */
        public SessionId(final String id) {
            Matcher m = PatternOfSessionId.matcher(id);
            if (!m.matches()) {
                throw new IllegalArgumentException("Invalid format of session id: "
                        + id);
            }

            subChannelId = Long.parseLong(m.group(1));
            creatorUid = Long.parseLong(m.group(2));
            timestamp = Long.parseLong(m.group(3));
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            SessionId other = ((SessionId) o);
            if (this.subChannelId != other.subChannelId) {
                return false;
            }

            if (this.creatorUid != other.creatorUid) {
                return false;
            }

            if (this.timestamp != other.timestamp) {
                return false;
            }

            return true;
        }

        @Override
        public final int hashCode() {
            // 31是一个质数
            int result = (int) (subChannelId ^ (subChannelId >>> 32));
            result = 31 * result + (int) (creatorUid ^ (creatorUid >>> 32));
            result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
            return result;
        }
    }

    /**
     * Pairs a frame with its list position; equality needs both the same index and the same frame
     * id. The constructor rejects a negative index and a null frame.
     */
    final static class IndexedFrame {
        public final int index;
        public final Frame frame;

        public IndexedFrame(final int index, final Frame frame) {
            if (index < 0) {
                throw new IllegalArgumentException("index < 0");
            }
            if (frame == null) {
                throw new NullPointerException("frame is null");
            }

            this.index = index;
            this.frame = frame;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            IndexedFrame frm = ((IndexedFrame) o);
            return this.index == frm.index
                    && StringUtils.isEqual(this.frame.getId(), frm.frame.getId());
        }

        @Override
        public final int hashCode() {
            // 31是一个质数
            return 31 * frame.hashCode() + index;
        }
    }
}

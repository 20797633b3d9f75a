/*
 * Keeps the frames of one whiteboard session and which one is current, and notifies registered
 * listeners of changes. The session id must start with three dash-separated numbers, which are
 * parsed once and used for id comparison and the creator uid. appendFrame keeps the list sorted by
 * FrameUtils.compareFrameId, and switchTo records the current frame with its position. The frame
 * list and the listener set are each guarded by synchronizing on themselves, and callbacks run
 * while the listener lock is held.
 */
package com.edu.base.whiteboard.sesssion;

import android.text.TextUtils;

import com.edu.base.base.utils.FrameUtils;
import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.CursorTraceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Session implements ISession {
    private final String id;

    private final SessionId idObject;

    private final long createdTime;

    private final byte mode;

    /**
     * Stays null until switchTo or getCurrentFrame sets it; its index is the position when it was
     * set, and later appends re-sort the list without updating it.
     */
    private volatile IndexedFrame currentFrame;

    /**
     * Insertion-ordered, so listeners are called in registration order and a listener added twice
     * is called once.
     */
    private final Set<ISessionListener> listeners = new LinkedHashSet<>();

    /**
     * Kept sorted by frame id after every append; all access synchronizes on this list.
     */
    private final List<IFrame> frames = new ArrayList<>();

    private long lastCommandTime = 0;

    // Session id format: channelId-creatorUid-createdAt...
    static final Pattern PatternOfSessionId = Pattern.compile("^(\\d+)-(\\d+)-(\\d+).*");

    private static final String TAG = "TCN:Session";

    /**
     * Pairs a frame with its list position; two instances are equal only when both the position
     * and the frame id match, so switchTo can tell whether anything changed.
     */
    private static class IndexedFrame {

        public final int index;

        public final IFrame frame;

        public IndexedFrame(int index, IFrame frame) {
            if (index < 0) {
                throw new IllegalArgumentException("index < 0");
            }
            if (frame == null) {
                throw new NullPointerException("frame is null");
            }
            this.index = index;
            this.frame = frame;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && getClass() == o.getClass()) {
                IndexedFrame that = (IndexedFrame) o;
                if (this.index != that.index) {
                    return false;
                } else {
                    return StringUtils.areEqual(this.frame.getId(), that.frame.getId());
                }
            }
            return false;
        }

        public int hashCode() {
            int result = this.frame.hashCode();
            result = 31 * result + this.index;
            return result;
        }
    }

    /**
     * Numeric form of the session id, so ids that differ only in leading zeros or in trailing text
     * compare equal: "7-42-1000" and "07-42-1000-a" both give 7, 42, 1000.
     */
    private static class SessionId {

        final long channelId;

        final long creatorUid;

        final long createdAt;

        public SessionId(String id) {
            Matcher matcher = PatternOfSessionId.matcher(id);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Invalid format of session id: " + id);
            }
            // Each group is digits only, but a value beyond the long range makes parseLong throw
            // NumberFormatException.
            this.channelId = Long.parseLong(matcher.group(1));
            this.creatorUid = Long.parseLong(matcher.group(2));
            this.createdAt = Long.parseLong(matcher.group(3));
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && getClass() == o.getClass()) {
                SessionId sessionId = (SessionId) o;
                if (this.channelId != sessionId.channelId) {
                    return false;
                } else {
                    if (this.creatorUid != sessionId.creatorUid) {
                        return false;
                    } else {
                        return this.createdAt == sessionId.createdAt;
                    }
                }
            }
            return false;
        }

        public int hashCode() {
            // Folds each long into an int the same way Long.hashCode does, so equal ids hash
            // equally.
            int result = (int) (this.channelId ^ (this.channelId >>> 32));
            result = 31 * result + ((int) (this.creatorUid ^ (this.creatorUid >>> 32)));
            return 31 * result + ((int) (this.createdAt ^ (this.createdAt >>> 32)));
        }
    }

    /**
     * Fails with IllegalArgumentException if the id does not start with three numbers, so no
     * Session exists with an unparsable id.
     */
    public Session(String id, long createdTime, byte mode) {
        BaseLog.d(TAG, String.format("Session id: %s, createdTime: %d", id, createdTime));

        this.id = id;
        this.idObject = new SessionId(id);
        this.createdTime = createdTime;
        this.mode = mode;
    }

    public static long getSubChannelId(String id) {
        Matcher matcher = PatternOfSessionId.matcher(id);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid format of session id: " + id);
        }
        return Long.valueOf(matcher.group(1));
    }


    /**
     * Returns the third id field multiplied by 1000, e.g. "1-2-1500" gives 1500000; it is
     * independent of the createdTime passed to the constructor.
     */
    public static long getCreatedTime(String id) {
        Matcher matcher = PatternOfSessionId.matcher(id);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid format of session id: " + id);
        }
        return Long.valueOf(matcher.group(3)) * 1000L;
    }

    /**
     * The listener lock is held across all callbacks, so add and remove calls from other threads
     * wait until delivery ends; one listener's exception is logged and the rest still run.
     */
    private void fireOnFrameAppended(IFrame frame, byte scope) {
        synchronized (this.listeners) {

            for (ISessionListener listener : this.listeners) {
                try {
                    listener.onFrameAppended(frame, scope);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "onFrameAppended failed.", e);
                }
            }
        }
    }

    private void fireOnSwitchTo(String frameId, byte scope) {
        synchronized (this.listeners) {

            for (ISessionListener listener : this.listeners) {
                try {
                    listener.onSwitchTo(frameId, scope);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "onSwitchTo failed.", e);
                }
            }
        }
    }

    private void fireOnFrameNotExist(String frameId) {
        synchronized (this.listeners) {

            for (ISessionListener listener : this.listeners) {
                try {
                    listener.onFrameNotExist(frameId);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "onFrameNotExist failed.", e);
                }
            }
        }
    }

    private void fireOnAddFrameResult(IFrame frame, boolean result) {
        synchronized (this.listeners) {

            for (ISessionListener listener : this.listeners) {
                try {
                    listener.onAddFrameResult(frame, result);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "onFrameNotExist failed.", e);
                }
            }
        }
    }

    /**
     * Failed results and unknown ids are ignored, and a frame already marked succeeded is not
     * re-announced, so repeated confirmations notify listeners only once.
     */
    public void onAddFrameResult(String frameId, boolean result) {
        if (!result) {
            return;
        }
        IFrame frame = this.getFrame(frameId);
        if (frame != null && !frame.isSucceed()) {
            frame.setSucceed();
            this.fireOnAddFrameResult(frame, true);
        }
    }


    /**
     * Linear scan over the sorted list; an empty id or an id that is not found gives -1.
     */
    public int getFramePosition(String frameId) {
        if (TextUtils.isEmpty(frameId)) {
            return -1;
        } else {
            synchronized (this.frames) {

                for (int i = 0; i < this.frames.size(); ++i) {
                    IFrame frame = this.frames.get(i);
                    if (frame != null && frame.getId().equals(frameId)) {
                        return i;
                    }
                }
            }

            return -1;
        }
    }


    public IFrame getFrame(String frameId) {
        if (TextUtils.isEmpty(frameId)) {
            return null;
        } else {
            synchronized (this.frames) {

                for (int i = 0; i < this.frames.size(); ++i) {
                    IFrame frame = this.frames.get(i);
                    if (frame != null && frame.getId().equals(frameId)) {
                        return frame;
                    }
                }
            }

            return null;
        }
    }


    /**
     * Unlike getFrameAt, an out-of-range position throws instead of returning null.
     */
    public String getFrameId(int position) {

        synchronized (this.frames) {
            if (position >= 0 && position < this.frames.size()) {
                return this.frames.get(position).getId();
            } else {
                throw new IllegalArgumentException("position out of range.");
            }
        }
    }


    /**
     * Returns null for any position outside 0 to size - 1.
     */
    public IFrame getFrameAt(int position) {
        synchronized (this.frames) {
            return position >= 0 && position < this.frames.size() ? this.frames.get(position) : null;
        }
    }


    /**
     * Tries exact string equality first, then compares the parsed numbers; an id that does not
     * match the pattern throws IllegalArgumentException.
     */
    public boolean idEqualsTo(String id) {
        if (StringUtils.areEqual(this.id, id)) {
            return true;
        } else {

            SessionId sessionId = new SessionId(id);
            return this.idObject.equals(sessionId);
        }
    }


    /**
     * Adds the frame unless its id is already present, keeps the list sorted, and notifies
     * listeners only for a new frame; the returned code is 0 for added, 1 for existing, 2 for
     * invalid input.
     */
    public byte appendFrame(IFrame frame, byte scope) {
        if (frame != null && !TextUtils.isEmpty(frame.getId())) {

            synchronized (this.frames) {
                for (int i = 0; i < this.frames.size(); ++i) {
                    IFrame inner = this.frames.get(i);
                    if (StringUtils.areEqual(inner.getId(), frame.getId())) {
                        // For a duplicate, the stored instance is kept and only image type 1 is
                        // carried over; other types never overwrite it.
                        if (1 == frame.getImageType()) {
                            inner.setImageType(1);
                        }

                        // A duplicate arriving with scope 10 still marks the stored frame
                        // succeeded, but no append event is sent.
                        this.frameSucceed(inner, scope);
                        return 1;
                    }
                }

                this.frames.add(frame);
                this.frameSucceed(frame, scope);
                // Re-sorting after each add keeps positions ordered by frame id rather than by
                // arrival, so earlier positions can shift.
                Collections.sort(this.frames, new Comparator<IFrame>() {
                    public int compare(IFrame lhs, IFrame rhs) {
                        return FrameUtils.compareFrameId(lhs.getId(), rhs.getId());
                    }
                });
            }



            // Runs after the frames lock is released, so listeners can call back into the frame
            // getters without holding it.
            this.fireOnFrameAppended(frame, scope);
            return 0;
        } else {
            BaseLog.w(TAG, "appendFrame failed, frame is null or has empty frame id.");
            return 2;
        }
    }


    public void clearAllStroke() {

        synchronized (this.frames) {

            for (int i = 0; i < this.frames.size(); ++i) {
                this.frames.get(i).clearStroke();
            }
        }
    }


    /**
     * If no frame has been chosen, the first frame in sorted order becomes current with index 0;
     * with no frames the result stays null.
     */
    public IFrame getCurrentFrame() {
        if (this.currentFrame == null) {

            synchronized (this.frames) {
                if (this.currentFrame == null && !this.frames.isEmpty()) {
                    this.currentFrame = new IndexedFrame(0, this.frames.get(0));
                }
            }
        }

        return this.currentFrame == null ? null : this.currentFrame.frame;
    }


    public String getCurrentFrameId() {
        IFrame frame = this.getCurrentFrame();
        return frame == null ? null : frame.getId();
    }


    /**
     * The returned view is read-only but backed by the live list, so later appends show through it
     * and reading it outside the frames lock is not synchronized.
     */
    public List<IFrame> getFrames() {

        synchronized (this.frames) {
            List<IFrame> unmodifiableList = Collections.unmodifiableList(this.frames);
            return unmodifiableList;
        }
    }


    public int getFrameCounts() {

        synchronized (this.frames) {
            return this.frames.size();
        }
    }


    /**
     * Only forwards the cursor traces to every listener; nothing is stored and the result is
     * always true.
     */
    public boolean moveCursor(String fromUid, List<CursorTraceData> traces, long timestamp) {
        synchronized (this.listeners) {

            for (ISessionListener listener : this.listeners) {
                try {
                    listener.onMoveCursor(fromUid, traces, timestamp);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "moveCursor failed.", e);
                }
            }
        }

        return true;
    }

    /**
     * The index is the frame's position at the time of the call.
     */
    private IndexedFrame getFrameById(String frameId) {
        synchronized (this.frames) {

            for (int i = 0; i < this.frames.size(); ++i) {
                IFrame frame = this.frames.get(i);
                if (StringUtils.areEqual(frameId, frame.getId())) {
                    return new IndexedFrame(i, frame);
                }
            }

            return null;
        }
    }


    /**
     * Returns true whenever the frame exists, even if it is already current; events fire only when
     * the position or id differ from the recorded current frame.
     */
    public boolean switchTo(String frameId, byte scope) {
        if (TextUtils.isEmpty(frameId)) {
            BaseLog.e(TAG, "Switch to frame, frame id is null.");
            return false;
        } else {
            IndexedFrame indexedFrame = this.getFrameById(frameId);
            if (indexedFrame != null) {
                if (this.currentFrame == null || !this.currentFrame.equals(indexedFrame)) {
                    synchronized (this.frames) {
                        this.currentFrame = indexedFrame;
                    }
                    IFrame targetFrame = indexedFrame.frame;
                    BaseLog.d(TAG, String.format("switchTo, index: %d, scope：%d, %s", indexedFrame.index, scope, targetFrame));
                    // A frame not yet confirmed is announced as appended with scope 0 before the
                    // switch event, so listeners learn of it before it becomes current.
                    if (targetFrame != null && !targetFrame.isSucceed()) {

                        this.fireOnFrameAppended(targetFrame, (byte) 0);
                    }

                    this.fireOnSwitchTo(frameId, scope);
                }

                return true;
            } else {
                BaseLog.e(TAG, String.format("Switch to frame not found, id: %s", frameId));
                return false;
            }
        }
    }


    public void addEventListener(ISessionListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }


    public void removeEventListener(ISessionListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }


    /**
     * Accepts only strictly later times: with a last time of 100, a value of 100 returns false and
     * 101 returns true and is stored.
     */
    public boolean updateLastCommandTime(long commandTime) {
        if (commandTime > this.lastCommandTime) {
            this.lastCommandTime = commandTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only scope 10 marks the frame succeeded here; frames appended with other scopes stay pending
     * until onAddFrameResult reports true.
     */
    private void frameSucceed(IFrame frame, byte scope) {
        if (frame != null && 10 == scope) {
            frame.setSucceed();
        }

    }


    public long getCreatedTime() {
        return this.createdTime;
    }


    /**
     * Taken from the second field of the parsed session id.
     */
    public long getCreatorUid() {
        return this.idObject.creatorUid;
    }


    /**
     * Returns 0 when no frame is current, the same value as the first position, and does not
     * trigger the lazy default of getCurrentFrame.
     */
    public int getCurrentPosition() {
        return this.currentFrame == null ? 0 : this.currentFrame.index;
    }


    public String getId() {
        return this.id;
    }


    public byte getMode() {
        return this.mode;
    }


    public void onFrameNotExist(String frameId) {
        this.fireOnFrameNotExist(frameId);
    }


    public String toString() {
        return "Session{id= " + this.id + ",createdTime= " + this.createdTime + ",creatorUid= " + this.getCreatorUid() + '}';
    }
}

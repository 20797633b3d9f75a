/*
 * Queues slides for the whiteboard session and then appends them one by one as conversation
 * frames, each with a frame id. Slides enter through addFrame or the WaitingSlidesQueue add
 * methods. Each slide gets a frame id at the tail or between the current frame and the next one,
 * and becomes a SlidesQueueItem. startProcess posts to the main thread, and processNext drains the
 * queue through doAddFrame into Session2.appendFrame. Subclasses supply the scope for
 * pre-conversation slides and, for tail items, the generateFrameId(SlideInfo, int) overload.
 */
package com.yy.android.tutor.common.rpc.wb;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class WhiteboardViewModel {
    private static final String TAG = "TCN:TPlay:TPpt:WhiteboardViewModel";

    protected Whiteboard mWhiteboard;

    /**
     * 等待添加的幻灯片队列
     */
    public final WaitingSlidesQueue mSlidesToBeAdded = new WaitingSlidesQueue();

    /**
     * Bound to the main looper, so the queued-work check in startProcess and the draining in
     * processNext it triggers run on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Last timestamp passed to FrameIds.generate; it starts at 0 and never decreases.
     */
    private long mLastFrameIdTimeStamp = 0;

    public Whiteboard getWhiteboard() {
        return mWhiteboard;
    }

    /**
     * 生成帧ID
     */
    protected String generateFrameId(String nickName) {
        // Keeps timestamps strictly increasing: with last 1000 and server time 995, the stamp
        // becomes 1010; with server time 1020 it becomes 1020.
        long currentServerTime = mWhiteboard.getClock().getCurrentServerTime();
        if (currentServerTime > mLastFrameIdTimeStamp) {
            mLastFrameIdTimeStamp = currentServerTime;
        } else {
            // 矫正时间戳，保证递增，加上10
            mLastFrameIdTimeStamp += 10L;
        }

        return FrameIds.generate(mLastFrameIdTimeStamp, nickName,
                mWhiteboard.getUid());
    }

    /**
     * The base version throws, so the public SlidesQueueItem constructor, which calls it for tail
     * items, only works when a subclass overrides this.
     */
    protected String generateFrameId(SlideInfo slide, int preConversationSlidesIndex) {
        throw new IllegalStateException("should not call this.");
    }

    /**
     * 追加一帧到白板
     */
    private byte appendFrameToSession(String frameId, SlideInfo slideInfo, byte scope) {
        // Returns 2 with no whiteboard or session, the same value doAddFrame returns on its own
        // failures.
        if(null == mWhiteboard || null == mWhiteboard.getSession()) {
            return 2;
        }

        Session2 session = mWhiteboard.getSession();
        byte ret = 2;
        if(null != session) {
            ConversationFrame frame =
                    new ConversationFrame(frameId, slideInfo);
            // The session's result is returned unchanged.
            ret = session.appendFrame(frame, scope);
        }

        return ret;
    }

    /**
     * A null slide is logged and dropped; otherwise the slide is queued and processing is posted
     * at once, since deferProcess is false on this path.
     */
    protected void addFrame(final SlideInfo slideInfo, boolean preConversation, int preConversationSlidesIndex) {
        if(null == slideInfo) {
            Logger.w(TAG, "addFrame, slideInfo is null");
            return;
        }

        // 幻灯片放在队列里，等待分配帧 ID
        mSlidesToBeAdded.add(slideInfo, preConversation, preConversationSlidesIndex);
    }

    protected abstract void addConversationSlides();
    /**
     * 添加课前幻灯片时使用的修改范围
     */
    protected abstract byte scopeOfAddPreConversationSlides();

    /**
     * Catches Throwable so that one failing slide still returns 2 and the processNext loop goes on
     * to the next item.
     */
    protected byte doAddFrame(final String frameId, SlideInfo slideInfo, byte scope) {
        if(null == slideInfo) {
            Logger.w(TAG, "doAddFrame failed, slide info is null.");
            return 2;
        }
        if(TextUtils.isEmpty(frameId)) {
            Logger.w(TAG, "doAddFrame failed,frameId is empty.");
            return 2;
        }

        try {
            return appendFrameToSession(frameId, slideInfo, scope);
        } catch(Throwable e) {
            Logger.e(TAG, "doAddFrame failed, slideInfo: " + slideInfo, e);
            return 2;
        }
    }

    /**
     * 幻灯片队列项
     */
    public class SlidesQueueItem {
        /**
         * Immutable once built; preConversationSlidesIndex is -1 whenever preConversation is
         * false.
         */
        public final SlideInfo slide;
        public final boolean preConversation;
        public final int preConversationSlidesIndex;
        public final String frameId;

        /**
         * The frame id comes from the subclass generateFrameId, with the index forced to -1 for
         * slides that are not pre-conversation.
         */
        public SlidesQueueItem(SlideInfo slide, boolean preConversation, int preConversationSlidesIndex) {
            this(slide,
                    WhiteboardViewModel.this.generateFrameId(slide, preConversation ? preConversationSlidesIndex : -1),
                    preConversation,
                    preConversation ? preConversationSlidesIndex : -1);
        }

        private SlidesQueueItem(SlideInfo slide, String frameId, boolean preConversation, int preConversationSlidesIndex) {
            this.slide = slide;

            this.preConversation = preConversation;
            this.preConversationSlidesIndex = preConversationSlidesIndex;
            this.frameId = frameId;
        }

        /**
         * Used for ids already computed with FrameIds.between; such items are never
         * pre-conversation.
         */
        public SlidesQueueItem(SlideInfo slide, String frameId) {
            this(slide, frameId, false, -1);
        }

    }

    /**
     * 等待添加的幻灯片队列
     */
    public class WaitingSlidesQueue {
        /**
         * FIFO order here is the order in which frames are appended to the session.
         */
        protected final Queue<SlidesQueueItem> mQueue = new LinkedBlockingQueue<>();

        /**
         * 幻灯片添加完成后，需要切换到的一帧
         */
        public SlidesQueueItem mSwitchTo;

        protected WaitingSlidesQueue() { }

        /**
         * Not deferred: processing is posted after the single slide is queued.
         */
        public void add(SlideInfo slide, boolean preConversation, int preConversationSlidesIndex) {
            this.add(slide, preConversation, preConversationSlidesIndex, false);
        }

        /**
         * 添加项目
         * @param preConversation 是否是课前
         */
        private void add(Session2 session, boolean allInserted,
                         SlideInfo slide, boolean preConversation,
                         int preConversationSlidesIndex,
                         boolean deferProcess) {
            if (slide == null) {
                Logger.e(TAG, "add failed, slide is null.");
                return;
            }

            if (session == null) {
                Logger.e(TAG, "add failed, whiteboard session is null");
                return;
            }

            final int frameCounts = session.getFrameCounts();
            final int currentPosition = session.getCurrentPosition();
            // For example, with 5 frames and current position 4 the slide goes to the tail; at
            // position 2 it goes between frames 2 and 3.
            final boolean appendToTail = preConversation || allInserted || currentPosition >= frameCounts - 1;

            if (appendToTail) {
                // 课前幻灯片，或者一次性添加多张幻灯片的情况，应该加到队尾
                add(new SlidesQueueItem(slide, preConversation, preConversationSlidesIndex), deferProcess);
            } else {
                // 生成帧ID，并添加到队列
                String leftId = session.getFrameId(currentPosition);
                // Not at the tail means currentPosition + 1 is a valid frame, so a right neighbour
                // exists.
                String rightId = session.getFrameId(currentPosition + 1);
                // The id is built from both neighbours, this user's uid and the slide url.
                String frameId = FrameIds.between(leftId, rightId, SharedObjects.INSTANCE.getMyUid(), slide.getUrl());

                Logger.i(TAG, String.format("add, leftId: %s, frameId: %s, rightId: %s", leftId, frameId, rightId));
                // 添加在当前位置后面
                add(slide, frameId, deferProcess);
            }
        }

        /**
         * 幻灯片添加到该队列，等待生成帧ID后，顺序添加到白板
         */
        private void add(SlideInfo slide, boolean preConversation, int preConversationSlidesIndex, boolean deferProcess) {
            if (mWhiteboard == null) {
                Logger.e(TAG, "add failed, whiteboard is null");
                return;
            }

            Session2 session = mWhiteboard.getSession();
            if (session == null) {
                Logger.e(TAG, "add failed, whiteboard session is null");
                return;
            }

            // allInserted is false here, so the current position decides between tail and insert.
            add(session, false, slide, preConversation, preConversationSlidesIndex, deferProcess);
        }

        private void add(SlidesQueueItem item, boolean deferProcess) {
            // The first item queued into an empty queue becomes mSwitchTo; processNext empties the
            // queue, so the next batch picks a new one, while clear() is the only thing that
            // resets it to null.
            if (mQueue.isEmpty()) {
                Logger.i(TAG, "Will switch to frame: " + item.frameId + ", after all slides added.");
                // 幻灯片都添加后，需要切换至的帧
                mSwitchTo = item;
            }

            mQueue.add(item);

            // Batch callers defer and call startProcess once after queuing everything.
            if (!deferProcess) startProcess();
        }

        private void add(SlideInfo slide, String frameId, boolean deferProcess) {
            if (slide == null) {
                Logger.e(TAG, "add failed, slide is null.");
                return;
            }

            add(new SlidesQueueItem(slide, frameId), deferProcess);
        }

        public void add(SlideInfo slide) {
            this.add(slide, false, -1);
        }

        /**
         * Appends every slide at the tail whatever the current position, then starts processing
         * once.
         */
        public void appendAll(List<SlideInfo> slideInfos) {
            if (slideInfos == null || slideInfos.isEmpty()) {
                return;
            }

            if (mWhiteboard == null) {
                Logger.e(TAG, "add failed, whiteboard is null");
                return;
            }

            Session2 session = mWhiteboard.getSession();
            if (session == null) {
                Logger.e(TAG, "add failed, whiteboard session is null");
                return;
            }

            for (int i = 0; i < slideInfos.size(); i++) {
                // allInserted forces the tail path; index i is dropped to -1 because
                // preConversation is false.
                add(session, true, slideInfos.get(i), false, i, true);
            }

            Logger.i(TAG, "addAll complete, items count: " + mQueue.size());
            startProcess();
        }

        public void addAll(List<SlideInfo> slideInfos) {
            if (mWhiteboard == null) {
                Logger.e(TAG, "add failed, whiteboard is null");
                return;
            }

            Session2 session = mWhiteboard.getSession();
            if (session == null) {
                Logger.e(TAG, "addAll failed, whiteboard session is null");
                return;
            }

            final int currentPosition = session.getCurrentPosition();
            final int framesSize  = session.getFrameCounts();
            // For example, at position 1 of 4 frames the slides get ids between frames 1 and 2; at
            // position 3 they go to the tail.
            final boolean appendToTail = currentPosition >= framesSize - 1;

            if (appendToTail) {
                addAll(slideInfos, false);
            } else {
                // 生成帧ID，并添加到队列
                String leftId = session.getFrameId(currentPosition);
                String rightId = session.getFrameId(currentPosition + 1);

                List<String> urls = new ArrayList<>(slideInfos.size());
                for (SlideInfo slideInfo : slideInfos) {
                    urls.add(slideInfo.getUrl());
                }

                // The code expects one id per url, in the same order as slideInfos.
                List<String> frameIds = FrameIds.between(leftId, rightId, SharedObjects.INSTANCE.getMyUid(), urls);
                // 添加在当前位置后面
                for (int i = 0; i < slideInfos.size(); i++) {
                    add(slideInfos.get(i), frameIds.get(i), true);
                }

                Logger.i(TAG, "addAll complete, items count: " + mQueue.size());
                startProcess();
            }

        }

        /**
         * 添加一组项目
         * @param preConversation 是否是课前
         */
        public void addAll(List<SlideInfo> slides, boolean preConversation) {
            if (slides == null || slides.isEmpty()) {
                return;
            }

            for (int i = 0; i < slides.size(); i++) {
                // Pre-conversation indexes start at 1, so the first slide gets 1.
                add(slides.get(i), preConversation, i + 1, true);
            }

            Logger.i(TAG, "addAll complete, items count: " + mQueue.size());
            startProcess();
        }

        public int size() {
            return mQueue.size();
        }
        
        /**
         * Leaves isProcessing unchanged.
         */
        public void clear() {
            mSwitchTo = null;
            mQueue.clear();
        }

        public void startProcess() {
            // Posting makes calls from any thread funnel into one check on the main thread; a run
            // that finds processing under way returns without doing anything.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mQueue.isEmpty()) {
                        isProcessing = false;
                    } else if (isProcessing){
                        Logger.i(TAG, "Already processing queued items, just return.");
                    } else {
                        processNext();
                    }
                }
            });
        }

        private boolean isProcessing;

        /**
         * 逐个添加幻灯片
         */
        public void processNext() {
            Logger.i(TAG, String.format("processNext, %d items in queue.", mQueue.size()));
            if (mQueue.isEmpty()) {
                isProcessing = false;
                return;
            }

            try {
                isProcessing = true;

                // Loops until the queue is empty, so items queued during the loop are handled in
                // the same pass.
                do {
                    SlidesQueueItem item = mQueue.poll();
                    // Pre-conversation items use the subclass scope; all others use scope 0.
                    doAddFrame(item.frameId, item.slide, item.preConversation ? scopeOfAddPreConversationSlides() : (byte) 0);
                } while (!mQueue.isEmpty());

            } catch(Throwable e) {
                Logger.e(TAG, "processNext, failed", e);
            } finally {
                // Reset even on failure, so a later startProcess can process again.
                isProcessing = false;
            }

            Logger.i(TAG, "processNext, end");
        }

    }
}

/*
 * Collects per-user video receive and draw timestamps, ping round trips and lesson send/receive
 * quality samples, and turns them into periodic "realtimeData" log records. Public static entry
 * points fetch the lazy singleton and hand work to the EduProtoLogManager post handler, so the
 * unsynchronized lists and maps are only changed from the InMainThread methods. A timer callback
 * registered with EduProtoLogManager flushes the collected windows through checkFrames (records
 * keyed "201") and checkLessonQualities (records keyed "202"). A change of media type forces an
 * early flush so that samples are not reported under the wrong stream source.
 */
package com.edu.edumediasdk.OSLog;

import com.edu.base.base.manager.BasicInfoManager;
import com.edu.base.base.utils.logreport.EduProtoLogManager;
import com.edu.base.base.utils.logreport.OfferServiceLogTask;
import com.edu.edumediasdk.Enum.MediaTypeEnum;
import com.edu.edumediasdk.HydraStream.HydraRPC;
import com.edu.edumediasdk.MediaInfo;
import com.edu.edumediasdk.Utils.SyncTimeUtil;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OSLogManager {
    private static String TAG = "OSLogManager";

    /**
     * Created lazily by shareInstance; stays null while BasicInfoManager reports isTomABC() as
     * false, which turns every public entry point into a no-op.
     */
    private static volatile OSLogManager instance = null;

    /**
     * Registered once in initTimerCallback and never removed, so each timer tick runs
     * timerCBFunction for the life of the singleton.
     */
    private EduProtoLogManager.IEduProtoLogTimerListener mTimerListener = null;

    /**
     * Gap in milliseconds at or above which a received or drawn frame counts as frozen.
     */
    private final static long FROZEN_TIME = 500;

    private OfferServiceLogTask mLogTask = null;
    /**
     * Starts as MEDIA_TYPE_UNKNOWM, so the first frame or quality sample always goes through
     * mediaTypeChanged; getCurrentStreamSrc derives the "src" field from it.
     */
    private MediaTypeEnum mCurrentMediaType = MediaTypeEnum.MEDIA_TYPE_UNKNOWM;
    /**
     * One entry per remote uid, created on that user's first received or drawn frame; entries are
     * never removed, only their lists are cleared after each report.
     */
    private Map<Long, UserVideoQuality> mVideoQualities = new HashMap<>();

    /**
     * Pings waiting for a response or timeout; checkLessonQualities drains answered pings and pings
     * older than 5000 ms into mLessonQualities.
     */
    private List<PingData> mWaitingPingCmdList = new ArrayList<>();
    private LessonQualities mLessonQualities = null;

    /**
     * Creates the log task under the "studentClient" name and hooks the timer before the first
     * LessonQualities window exists.
     */
    private OSLogManager() {
        mLogTask = EduProtoLogManager.createOfferServiceTask("studentClient");
        initTimerCallback();
        mLessonQualities = new LessonQualities();
    }

    /**
     * Double-checked lazy creation; the isTomABC() gate is checked before locking and returns null
     * without creating anything.
     */
    private static OSLogManager shareInstance() {
        if (instance == null) {

            if (!BasicInfoManager.getInstance().isTomABC()){
                return null;
            }

            synchronized (OSLogManager.class) {
                if (instance == null) {
                    instance = new OSLogManager();
                }
            }
        }

        return instance;
    }

    private void initTimerCallback() {
        if (mTimerListener == null) {
            mTimerListener = new EduProtoLogManager.IEduProtoLogTimerListener() {
                @Override
                public void protoLogTimerCallback() {
                    timerCBFunction();
                }
            };

            EduProtoLogManager.addTimerCallback(mTimerListener);
        }
    }


    /**
     * Maps only YY and Agora to names; every other media type is reported as "Unknown".
     */
    private String getCurrentStreamSrc(){
        String src = "Unknown";

        if (mCurrentMediaType == MediaTypeEnum.MEDIA_TYPE_YY){
            src = "YY";
        }else if (mCurrentMediaType == MediaTypeEnum.MEDIA_TYPE_AGORA){
            src = "Agora";
        }

        return src;
    }

    /**
     * Stamps the local arrival time here on the caller's thread, so the delay that posting adds is
     * not counted; the caller's timeLabel becomes the key later matched against drawn frames.
     */
    public static void addVideoFrame(final long remoteUid, final long timeLabel) {
        OSLogManager shareInstance = shareInstance();
        if (shareInstance == null){
            return;
        }

        shareInstance.addVideoFrame(remoteUid, timeLabel, System.currentTimeMillis(), MediaInfo.getInstance().getCurrentMediaTypeEnum());
    }

    /**
     * The draw time is taken before posting, for the same reason as in addVideoFrame.
     */
    public static void addDrawVideoFrame(final long remoteUid, final long timeLabel) {

        OSLogManager shareInstance = shareInstance();
        if (shareInstance == null){
            return;
        }


        shareInstance.addDrawVideoFrame(remoteUid, timeLabel, System.currentTimeMillis());
    }

    /**
     * Runs directly when already on the main thread and otherwise posts, so ping state is only
     * touched on one thread.
     */
    public static void addRequestPing(final long requestTimeLabel) {
        final OSLogManager instance = shareInstance();
        if (instance == null){
            return;
        }

        if (EduProtoLogManager.isMainThread()) {
            instance.addRequestPingInMainThread(requestTimeLabel);
        } else {
            EduProtoLogManager.obtainPostHandler().post(new Runnable() {
                @Override
                public void run() {
                    instance.addRequestPingInMainThread(requestTimeLabel);
                }
            });
        }
    }

    public static void addLessonQuality(final MediaTypeEnum mediaTypeEnum, final int txquality, final int rxquality) {
        final OSLogManager instance = shareInstance();
        if (instance == null){
            return;
        }

        // Captured before posting so the sample's time reflects the call, not the moment the
        // handler runs it.
        final long clientTime = System.currentTimeMillis();

        if (EduProtoLogManager.isMainThread()) {
            instance.addLessonQualityInMainThread(clientTime, mediaTypeEnum, txquality, rxquality);
        } else {
            EduProtoLogManager.obtainPostHandler().post(new Runnable() {
                @Override
                public void run() {
                    instance.addLessonQualityInMainThread(clientTime, mediaTypeEnum, txquality, rxquality);
                }
            });
        }
    }

    public static void receivedResponsePing(final long requestTimeLabel, final long serverTime) {
        final OSLogManager instance = shareInstance();
        if (instance == null){
            return;
        }

        // A serverTime of 0 means no server time was supplied, so the local clock stands in for
        // the response time.
        final long fCurrentTime = (serverTime==0)?System.currentTimeMillis():serverTime;

        if (EduProtoLogManager.isMainThread()) {
            instance.receivedResponsePingInMainThread(requestTimeLabel, fCurrentTime);
        } else {
            EduProtoLogManager.obtainPostHandler().post(new Runnable() {
                @Override
                public void run() {
                    instance.receivedResponsePingInMainThread(requestTimeLabel, fCurrentTime);
                }
            });
        }
    }

    /**
     * requestLabel is filled with the request label and becomes the value reported in pingreqs;
     * lDelay is only meaningful once bResponed is true.
     */
    private static class PingData {
        long timeLabel;
        long requestLabel;
        boolean bResponed = false;
        long    lDelay;
    }

    /**
     * One reporting window of lesson quality; starttime 0 marks a window with no quality sample
     * yet, and pingreqs and pingresps are kept as parallel lists.
     */
    static class LessonQualities implements MinifyDisabledObject {
        int         channelstate;
        List<Integer> txquality = new ArrayList<>();
        List<Integer> rxquality = new ArrayList<>();
        String src = null;
        long starttime = 0;
        long endtime = 0;
        List<Long> pingreqs = new ArrayList<>();
        List<Long> pingresps = new ArrayList<>();
    }


    /**
     * Per-user buffers for one reporting window: mVideoFrames and mVideoTimeFrames are parallel
     * lists of frame labels and local arrival times, mVideoFramesMap maps label to arrival time,
     * and the draw lists hold drawn labels and draw times by index.
     */
    public class UserVideoQuality {
        private List<Long> mVideoFrames = new ArrayList<>();
        private List<Long> mVideoTimeFrames = new ArrayList<>();
        private Map<Long, Long> mVideoFramesMap = new HashMap<>();

        private long mLastFrame = 0;

        private List<Long> mDrawVideoFrames = new ArrayList<>();
        private List<Long> mDrawVideoTimeFrames = new ArrayList<>();
        private long mLastDrawFrame = 0;

        /**
         * Summarises and clears the current window, returning null (and clearing nothing) unless
         * at least one frame was both received and drawn; mLastFrame and mLastDrawFrame carry the
         * last timestamp across windows so the first gap of a window is measured from the previous
         * one.
         */
        VideoFrameStatus restVideoStatus() {

            if (mVideoFrames.size() == 0 || mDrawVideoFrames.size() == 0) {
                return null;
            }

            VideoFrameStatus status = new VideoFrameStatus();
            long maxDelay = 0;
            long totalDelay = 0;
            long totalFrozenDelay = 0;
            int timeCount = 0;
            // Example: mLastFrame 900 and arrivals 1000, 1100, 1700, 2000 give gaps 100, 100, 600,
            // 300, so maxDelay 600, average 275, one frozen frame, frozenrate 600*100/1100 = 54
            // and fps 4/1 = 4.
            long prevFrameTs = mLastFrame;


            for (long frametime : mVideoTimeFrames) {
                // A zero previous timestamp means no earlier frame is known, so the first arrival
                // only seeds the comparison and is not counted.
                if (prevFrameTs != 0) {
                    long delay = frametime - prevFrameTs;
                    if (maxDelay < delay) {
                        maxDelay = delay;
                    }

                    totalDelay += delay;
                    if (delay >= FROZEN_TIME) {
                        status.frozenframes++;
                        totalFrozenDelay += delay;
                    }
                    timeCount++;
                }

                prevFrameTs = frametime;
            }

            // On the very first window the span start is seeded from the first entry of
            // mVideoTimeFrames, the first local arrival time.
            if (mLastFrame == 0) {
                mLastFrame = mVideoTimeFrames.get(0);
            }

            status.starttime = mLastFrame;
            // The span runs from the previous window's last arrival to this window's last arrival
            // and feeds both frozenrate and fps.
            long amount = prevFrameTs - mLastFrame;
            mLastFrame = prevFrameTs;
            status.delaymaxtime = maxDelay;

            if (timeCount > 0) {
                status.delayavgtime = totalDelay / timeCount;
                if (amount > 0) {
                    status.frozenrate = (totalFrozenDelay * 100) / amount;
                }
            }

            // Integer division truncates spans under one second to zero, and fps then keeps its
            // default of 0.
            long amountSec = amount / 1000;
            if (amountSec != 0) {
                status.fps = (int) (timeCount / amountSec);
            }

            status.endtime = mLastFrame;

            //draw video
            long drawMaxDelay = 0;
            // Same gap analysis applied to draw times; frozen draws are counted but their
            // durations are not summed.
            long prevDrawFrameTs = mLastDrawFrame;
            int drawTimeCount = 0;

            for (long frametime : mDrawVideoTimeFrames) {
                if (prevDrawFrameTs != 0) {
                    long drawDelay = frametime - prevDrawFrameTs;
                    if (drawMaxDelay < drawDelay) {
                        drawMaxDelay = drawDelay;
                    }

                    if (drawDelay >= FROZEN_TIME) {
                        status.frozendrawframes++;
                    }
                    drawTimeCount++;
                }

                prevDrawFrameTs = frametime;
            }

            // Unlike the receive side, the first draw window is seeded from an actual draw time.
            if (mLastDrawFrame == 0) {
                mLastDrawFrame = mDrawVideoTimeFrames.get(0);
            }

            // The reported start and end widen to cover both the receive span and the draw span.
            if (status.starttime > mLastDrawFrame) {
                status.starttime = mLastDrawFrame;
            }

            long drawAmount = prevDrawFrameTs - mLastDrawFrame;
            mLastDrawFrame = prevDrawFrameTs;

            if(mLastDrawFrame>status.endtime){
                status.endtime=mLastDrawFrame;
            }

            long drawAmountSec = drawAmount / 1000;
            if (drawAmountSec != 0) {
                status.drawfps = (int) (drawTimeCount / drawAmountSec);
            } else {
                status.drawfps = 0;
            }


            // delay between receiving a frame and drawing it
            long maxDrawDelay = 0;
            long totalDrawDelay = 0;
            int nDrawCount = 0;

            // Pairs each drawn label with its arrival time by removing it from mVideoFramesMap, so
            // a label is matched at most once; mDrawVideoTimeFrames is read at the same index
            // because the two draw lists are appended together.
            for (long frametime : mDrawVideoFrames) {
                Long videoTime = mVideoFramesMap.remove(frametime);
                if (videoTime != null) {
                    long drawDelay = mDrawVideoTimeFrames.get(nDrawCount) - videoTime;
                    if (drawDelay > maxDrawDelay) {
                        maxDrawDelay = drawDelay;
                    }

                    totalDrawDelay += drawDelay;
                }

                // Counts every drawn frame, matched or not, so unmatched draws lower the average.
                nDrawCount++;
            }

            status.drawmaxdelay = maxDrawDelay;
            // nDrawCount is at least 1 here because an empty mDrawVideoFrames already returned
            // null.
            status.drawavgdelay = totalDrawDelay / nDrawCount;

            // mVideoFramesMap is not cleared, so received frames not yet drawn can still be
            // matched in a later window.
            mDrawVideoFrames.clear();
            mDrawVideoTimeFrames.clear();

            mVideoFrames.clear();
            mVideoTimeFrames.clear();

            return status;
        }

    }

    static class VideoFrameStatus implements MinifyDisabledObject {
        int fps;
        int frozenframes;

        String src;
        long remoteuid;
        long starttime;
        long endtime;
        long delaymaxtime;
        long delayavgtime;
        long frozenrate;

        int drawfps;
        int frozendrawframes;
        long drawmaxdelay;
        long drawavgdelay;
    }

    /**
     * Frames are flushed before lesson quality on every timer tick.
     */
    private void timerCBFunction() {
        checkFrames();
        checkLessonQualities();
    }

    /**
     * Flushes buffered frames while mCurrentMediaType still names the old source, so they are
     * reported with the right src, then drops unmatched arrival times that belong to the old
     * stream.
     */
    private void mediaTypeChanged(MediaTypeEnum newMediaType){

        checkFrames();

        Collection<UserVideoQuality> values = mVideoQualities.values();
        for (UserVideoQuality userVideoQuality:values){

            userVideoQuality.mVideoFramesMap.clear();

        }

        // Runs before the type is updated, so the pending lesson window is reported with the old
        // source.
        checkLessonQualities();

        mCurrentMediaType = newMediaType;
    }

    /**
     * frameLabel here is the caller's frame label and arrivalTime is the local arrival time, as
     * passed through from addVideoFrame.
     */
    private void addVideoFrameInMainThread(long remoteUid, long frameLabel, long arrivalTime, MediaTypeEnum mediaTypeEnum) {

        // Comparing per frame means the first frame from a different media type triggers the flush
        // in mediaTypeChanged.
        if (mCurrentMediaType != mediaTypeEnum){
            mediaTypeChanged(mediaTypeEnum);
        }

        UserVideoQuality videoQuality = mVideoQualities.get(remoteUid);
        if (videoQuality == null) {
            videoQuality = new UserVideoQuality();
            mVideoQualities.put(remoteUid, videoQuality);
        }

        // All three buffers are appended together to keep the parallel lists aligned for
        // restVideoStatus.
        videoQuality.mVideoFrames.add(frameLabel);
        videoQuality.mVideoTimeFrames.add(arrivalTime);
        videoQuality.mVideoFramesMap.put(frameLabel, arrivalTime);
    }

    /**
     * Draw calls can arrive before any received frame, so the user entry is created here too.
     */
    private void addDrawVideoFrameInMainThread(long remoteUid, long timeLabel, long drawTime) {

        UserVideoQuality videoQuality = mVideoQualities.get(remoteUid);
        if (videoQuality == null) {
            videoQuality = new UserVideoQuality();
            mVideoQualities.put(remoteUid, videoQuality);
        }

        videoQuality.mDrawVideoFrames.add(timeLabel);
        videoQuality.mDrawVideoTimeFrames.add(drawTime);

    }

    private void addRequestPingInMainThread(long timeLabel) {
        PingData pingData = new PingData();
        pingData.timeLabel = timeLabel;
        // The request label is reported as the request time in pingreqs.
        pingData.requestLabel = timeLabel;

        mWaitingPingCmdList.add(pingData);
    }

    /**
     * Marks only the first waiting ping with a matching label; a response with no matching request
     * is ignored.
     */
    private void receivedResponsePingInMainThread(long timeLabel, long fCurrentTime) {
        for (PingData data : mWaitingPingCmdList) {
            if (data.timeLabel == timeLabel) {
                data.bResponed = true;
                data.lDelay = fCurrentTime - timeLabel;
                break;
            }
        }
    }

    /**
     * Samples are converted to server time via getServerTime; the first sample of a window sets
     * starttime and every sample moves endtime forward.
     */
    private void addLessonQualityInMainThread(long clientTime, MediaTypeEnum mediaTypeEnum, int txquality, int rxquality) {

        if (mediaTypeEnum != mCurrentMediaType){
            mediaTypeChanged(mediaTypeEnum);
        }

        long serverTime = getServerTime(clientTime);

        // Values above 5 are capped at 5; lower values, including negative ones, pass through
        // unchanged.
        if (txquality > 5) {
            txquality = 5;
        }

        if (rxquality > 5) {
            rxquality = 5;
        }

        if (mLessonQualities.starttime == 0) {
            mLessonQualities.starttime = serverTime;
        }

        mLessonQualities.txquality.add(txquality);
        mLessonQualities.rxquality.add(rxquality);

        mLessonQualities.endtime = serverTime;
    }

    /**
     * Builds and sends one lesson record per tick when there is anything to report: answered pings
     * carry their delay, pings unanswered for more than 5000 ms of local time carry -1, and pings
     * still within the timeout stay queued.
     */
    private void checkLessonQualities() {
        List<PingData> deletePings = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (PingData data : mWaitingPingCmdList) {
            if (data.bResponed) {
                mLessonQualities.pingreqs.add(data.requestLabel);
                mLessonQualities.pingresps.add(data.lDelay);
                deletePings.add(data);
            } else {
                long delay = currentTime - data.timeLabel;
                if (delay > 5000) {
                    mLessonQualities.pingreqs.add(data.requestLabel);
                    mLessonQualities.pingresps.add(-1L);
                    deletePings.add(data);
                }
            }
        }

        // With neither pings nor quality samples nothing is sent and the current window is kept;
        // deletePings is empty in that case.
        if (mLessonQualities.pingreqs.size() == 0 && mLessonQualities.rxquality.size() == 0) {
            return;
        }

        mLessonQualities.src = getCurrentStreamSrc();

        mWaitingPingCmdList.removeAll(deletePings);

        MediaInfo mediaInfo = MediaInfo.getInstance();
        OfferServiceLogTask.ContentLog contentLog = mLogTask.createLog();
        contentLog.topicName = "realtimeData";
        contentLog.sid = mediaInfo.getSid();
        contentLog.operatorUid = mediaInfo.getUserId();
        contentLog.businessInfo = mLessonQualities;
        contentLog.userKey1 = "202";

        // Assigned to the same LessonQualities object already attached to contentLog; 0 stands for
        // no HydraRPC instance.
        mLessonQualities.channelstate = (HydraRPC.getInstance() == null)?0:HydraRPC.getInstance().getConnectionState();

        mLogTask.addLogContent(contentLog);

        // A fresh object starts the next window with starttime 0 and empty lists, so the object
        // handed to the log is not changed afterwards.
        mLessonQualities = new LessonQualities();
    }

    /**
     * Reports one "201" record per user with a non-null status; users with no received or drawn
     * frame in the window produce nothing.
     */
    private void checkFrames() {
        for (Map.Entry<Long, UserVideoQuality> entry : mVideoQualities.entrySet()) {
            Long remoteUid = entry.getKey();
            UserVideoQuality qualities = entry.getValue();

            VideoFrameStatus videoStatus = qualities.restVideoStatus();
            if (videoStatus != null) {
                videoStatus.src = getCurrentStreamSrc();
                // Window bounds are stored as local times and converted to server time only when
                // reported.
                videoStatus.starttime = getServerTime(videoStatus.starttime);
                videoStatus.endtime = getServerTime(videoStatus.endtime);
                videoStatus.remoteuid = remoteUid;
                
                MediaInfo mediaInfo = MediaInfo.getInstance();
                OfferServiceLogTask.ContentLog contentLog = mLogTask.createLog();
                contentLog.topicName = "realtimeData";
                contentLog.sid = mediaInfo.getSid();
                contentLog.operatorUid = mediaInfo.getUserId();
                contentLog.businessInfo = videoStatus;
                contentLog.userKey1 = "201";

                mLogTask.addLogContent(contentLog);
            }
        }
    }


    /**
     * Always posts to the handler, even from the main thread, unlike the ping and quality entry
     * points.
     */
    private void addDrawVideoFrame(final long remoteUid, final long timeLabel, final long currentTime) {
        EduProtoLogManager.obtainPostHandler().post(new Runnable() {
            @Override
            public void run() {
                addDrawVideoFrameInMainThread(remoteUid, timeLabel, currentTime);
            }
        });
    }

    private void addVideoFrame(final long remoteUid, final long timeLabel, final long currentTime, final MediaTypeEnum mediaTypeEnum) {
        EduProtoLogManager.obtainPostHandler().post(new Runnable() {
            @Override
            public void run() {
                addVideoFrameInMainThread(remoteUid, timeLabel, currentTime, mediaTypeEnum);
            }
        });
    }


    /**
     * Shifts a local timestamp by the offset from SyncTimeUtil to estimate server time.
     */
    private long getServerTime(long localtime){
        return localtime + SyncTimeUtil.getMsecDeltaTime();
    }
}

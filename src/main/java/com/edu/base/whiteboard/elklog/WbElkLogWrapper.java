/*
 * Collects whiteboard timing statistics and reports them through AppLogUploadManager, which holds
 * the one wrapper instance under TAG. The static entry points look up that registered instance and
 * do nothing once it is released. Commands are queued when sent, matched by sequence id when a
 * CommandResult arrives, and logged with error code 0 or 1; heartbeats are tracked the same way in
 * a separate list. checkLogTimerCB, the IAppLogWrapper callback, logs anything waiting more than
 * 5000 ms as timed out, flushes buffered publish-quality samples as JSON, and reports a gap in
 * duration broadcasts after 60 seconds.
 */
package com.edu.base.whiteboard.elklog;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.edu.base.base.utils.logreport.EduProtoLogManager;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.elklog.IAppLogWrapper;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.edubase.utils.BaseModelHelper;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.GoFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.PaintCommand;
import com.edu.base.whiteboard.results.CommandResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WbElkLogWrapper implements IAppLogWrapper {
    private static final String TAG = "WbElkLogWrapper";
    public static final String ACTION_LESSON_PAINT = "paint";
    public static final String ACTION_LESSON_GOFRAME = "goframe";
    public static final String ACTION_LESSON_ADDFRAME = "addframe";
    public static final String ACTION_LESSON_HEARTBEAT = "whiteboardheartbeat";
    public static final String ACTION_LESSON_DURDELAY = "durationnotifydelay";

    /**
     * Server-clock millis of the last accepted quality sample, used to keep non-forced samples at
     * least 900 ms apart.
     */
    private long mLastPublishQulityTime = 0;
    /**
     * Commands waiting for a result; the list is created on the first add, and entries leave on a
     * matching result or on timeout.
     */
    private List<ICommand> mWaitingCmdList = null;
    /**
     * Heartbeats not yet acknowledged, each holding its local send time; the list is created on
     * the first add.
     */
    private List<HeartbeatData> mWaitingHeartbeatCmdList = null;
    /**
     * Local millis of the last duration broadcast or the last delay report; 0 turns delay
     * monitoring off.
     */
    private long mLastRecDurTime = 0;

    /**
     * Buffer of quality samples; its monitor is shared by addPublishQuality and
     * checkLessonQuality, so serialising and clearing cannot interleave with appends.
     */
    private QualityContent mQulityContent = new QualityContent();

    /**
     * Private, so instances come only from initWbElkLogWrapper, which keeps one registered per
     * TAG.
     */
    private WbElkLogWrapper(){

    }

    /**
     * Returns the registered instance and creates and registers one only when none exists, so
     * repeated calls share the same queues.
     */
    public static WbElkLogWrapper initWbElkLogWrapper(){
        if(AppLogUploadManager.shareInstance().getLogWrapper(TAG) == null){
            WbElkLogWrapper wrapper = new WbElkLogWrapper();
            AppLogUploadManager.shareInstance().setLogWrapper(TAG, wrapper);
            return wrapper;
        }
        return ((WbElkLogWrapper)AppLogUploadManager.shareInstance().getLogWrapper(TAG));
    }

    @Override
    public void checkLogTimerCB() {
        checkWaitingCommand();
        if(mLastRecDurTime != 0){
            long curTime = System.currentTimeMillis();
            // After a start at t=0 with no broadcasts, a tick at 60 s logs the span 0–60 s and
            // moves the mark to 60 s, and a tick at 120 s logs 60–120 s, so a 150 s silence gives
            // two reports.
            if(curTime - mLastRecDurTime >= 60000){
                 AppLogUploadManager.shareInstance()
                         .generateStaticsLog("lesson", ACTION_LESSON_DURDELAY,
                                 mLastRecDurTime, curTime);
                 mLastRecDurTime = curTime;
            }
        }
    }

    /**
     * Off the main thread, the add is posted through EduProtoLogManager's handler instead of
     * running on the caller. The instance is captured before posting, so the queued runnable still
     * adds to that same instance.
     */
    public static void addWaitingCommand(ICommand fCommand){
        final WbElkLogWrapper fwrapper = shareInstance();
        if(fwrapper != null) {
            final ICommand fCommand1 = fCommand;
            if (!EduProtoLogManager.isMainThread()) {
                EduProtoLogManager.obtainPostHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        fwrapper.addWCommand(fCommand1);
                    }
                });
            } else {
                fwrapper.addWCommand(fCommand);
            }
        }
    }

    /**
     * This and the static wrappers below resolve the registered instance on each call, so after
     * releaseWbElkLogWrapper they silently do nothing.
     */
    public static void processLessonCommandResult(CommandResult result){
        WbElkLogWrapper fwrapper = shareInstance();
        if(fwrapper != null) {
            fwrapper.processLCommandResult(result);
        }
    }

    public static void addLessonPublishQuality(int quality, boolean isForce, String operateType){
        WbElkLogWrapper fwrapper = shareInstance();
        if(fwrapper != null) {
            fwrapper.addPublishQuality(quality, isForce, operateType);
        }
    }

    public static void addWaitingHeartbeatCommand(long seqId){
        WbElkLogWrapper fwrapper = shareInstance();
        if(fwrapper != null) {
            fwrapper.addHeartbeatCommand(seqId);
        }
    }

    public static void processHeartbeatCmd(long seqId){
        WbElkLogWrapper fwrapper = shareInstance();
        if(fwrapper != null) {
            fwrapper.processHbCmd(seqId);
        }
    }

    public static void receivedLessonDurationBroadcast(){
        WbElkLogWrapper fwrapper = shareInstance();
        if(fwrapper != null) {
            fwrapper.receivedLDurationBroadcast();
        }
    }

    public static void setDurationBroadcast(boolean isStart){
        WbElkLogWrapper fwrapper = shareInstance();
        if(fwrapper != null) {
            fwrapper.setDurBroadcast(isStart);
        }
    }

    private void addWCommand(ICommand fCommand){
        if(mWaitingCmdList == null){
            mWaitingCmdList = new ArrayList<>();
        }
        // The contains check keeps one command from being queued twice, so it gets at most one
        // result or timeout entry.
        if(!mWaitingCmdList.contains(fCommand)) {
            mWaitingCmdList.add(fCommand);
        }
    }

    /**
     * Duplicate seq ids are not filtered here; processHbCmd removes only the first entry that
     * matches.
     */
    public void addHeartbeatCommand(long index){
        if(mWaitingHeartbeatCmdList == null){
            mWaitingHeartbeatCmdList = new ArrayList<>();
        }
        HeartbeatData hbData = new HeartbeatData();
        hbData.seqId = index;
        hbData.startTime = System.currentTimeMillis();
        mWaitingHeartbeatCmdList.add(hbData);
    }

    /**
     * Linear search returning the first queued command with this seq id, or null when the list was
     * never created or nothing matches.
     */
    public ICommand getWaitingCommand(long index){
        if(mWaitingCmdList != null){
            for(ICommand fCommand: mWaitingCmdList){
                if(fCommand.getSeqId() == index){
                    return fCommand;
                }
            }
        }
        return null;
    }

    public void removeWaitingCommand(Object fCommand){
        if(mWaitingCmdList != null){
            mWaitingCmdList.remove(fCommand);
        }
    }

    /**
     * Removes the first heartbeat with this seq id and logs it from its send time; unknown ids and
     * ids already dropped by the timeout check are ignored.
     */
    public void processHbCmd(long index){
        if(mWaitingHeartbeatCmdList != null){
            HeartbeatData hbData = null;
            for(HeartbeatData hbData1: mWaitingHeartbeatCmdList){
                if(hbData1.seqId == index){
                    hbData = hbData1;
                    break;
                }
            }
            if(hbData != null){
                mWaitingHeartbeatCmdList.remove(hbData);
                AppLogUploadManager.staticsLog("lesson", ACTION_LESSON_HEARTBEAT, hbData.startTime);
            }
        }
    }

    /**
     * Prefers the command carried by the result and otherwise looks up the queued one by the
     * result's seq id; the message records that id, for example "Index:42".
     */
    private void processLCommandResult(CommandResult result){
        ICommand command = result.getCommand();
        long index = result.getSeqId();
        String msg = "Index:"+index;
        if(command != null){
            processLessonCommand(command, result.succeed(), msg);
        }else{
            ICommand fCommand = getWaitingCommand(index);
            if(fCommand != null){
                processLessonCommand(fCommand, result.succeed(), msg);
            }
        }
    }

    /**
     * Only paint, go-frame and add-frame commands yield a start time; any other type, or a start
     * time of 0, returns without logging and without removing the command. Success maps to error
     * code 0 and failure to 1. Removal afterwards keeps the timeout check from reporting the same
     * command again.
     */
    public void processLessonCommand(ICommand fCom, boolean result, String msg){
        if(fCom == null){
            return;
        }
        long startTime = 0;
        String actionStr = null;
        if(fCom instanceof PaintCommand){
            PaintCommand command = (PaintCommand)fCom;
            startTime = command.getLastCommandStartTime();
            actionStr = ACTION_LESSON_PAINT;
        }else if(fCom instanceof GoFrameCommand){
            GoFrameCommand command = (GoFrameCommand)fCom;
            startTime = command.getStartTime();
            actionStr = ACTION_LESSON_GOFRAME;
        }else if(fCom instanceof AddFrameCommand){
            AddFrameCommand command = (AddFrameCommand)fCom;
            startTime = command.getStartTime();
            actionStr = ACTION_LESSON_ADDFRAME;
        }
        if(startTime == 0){
            return;
        }

        int errorcode = 1;
        if(result){
            errorcode = 0;
        }
        AppLogUploadManager.shareInstance().generateStaticsLog("lesson",
                actionStr, startTime, 0, errorcode).setMsg(msg);
        removeWaitingCommand(fCom);
    }

    /**
     * Timed-out entries are gathered in a separate list and removed after the loop, because
     * removing inside a for-each would throw ConcurrentModificationException.
     */
    private void checkWaitingCommand(){
        long now = System.currentTimeMillis();
        if(mWaitingCmdList != null && mWaitingCmdList.size() > 0){
            List<ICommand> timeoutCmdList = new ArrayList<>();
            for(ICommand fCom: mWaitingCmdList){
                long startTime = 0;
                long index = -1;
                String actionStr = null;
                if(fCom instanceof PaintCommand){
                    PaintCommand command = (PaintCommand)fCom;
                    startTime = command.getLastCommandStartTime();
                    index = command.getSeqId();
                    actionStr = ACTION_LESSON_PAINT;
                }else if(fCom instanceof GoFrameCommand){
                    GoFrameCommand command = (GoFrameCommand)fCom;
                    startTime = command.getStartTime();
                    index = command.getSeqId();
                    actionStr = ACTION_LESSON_GOFRAME;
                }else if(fCom instanceof AddFrameCommand){
                    AddFrameCommand command = (AddFrameCommand)fCom;
                    startTime = command.getStartTime();
                    index = command.getSeqId();
                    actionStr = ACTION_LESSON_ADDFRAME;
                }
                // A command started at 1000 and checked at 6001 is 5001 ms old and is logged with
                // error code 1; at exactly 5000 ms it waits for the next tick.
                if(now - startTime > 5000){
                    AppLogUploadManager.shareInstance().generateStaticsLog("lesson",
                            actionStr, startTime, now, 1).setMsg("Time out,index:"+index);
                    timeoutCmdList.add(fCom);
                }
            }
            if(timeoutCmdList.size() > 0){
                mWaitingCmdList.removeAll(timeoutCmdList);
            }
        }
        // Heartbeats follow the same 5000 ms rule as commands, and their message carries the
        // heartbeat seq id.
        if(mWaitingHeartbeatCmdList != null && mWaitingHeartbeatCmdList.size() > 0){
            List<HeartbeatData> timeoutHbCmdList = new ArrayList<>();
            for(HeartbeatData fCom: mWaitingHeartbeatCmdList){
                long startTime = fCom.startTime;
                if(now - startTime > 5000){
                    AppLogUploadManager.shareInstance().generateStaticsLog("lesson",
                            ACTION_LESSON_HEARTBEAT, startTime, now, 1)
                            .setMsg("Time out,seq index:"+fCom.seqId);
                    timeoutHbCmdList.add(fCom);
                }
            }
            if(timeoutHbCmdList.size() > 0){
                mWaitingHeartbeatCmdList.removeAll(timeoutHbCmdList);
            }
        }

        // The quality buffer is flushed on every timer tick, even when nothing is waiting.
        checkLessonQuality();
    }
    /**
     * Uses server time and records nothing when it is unavailable. With the last sample at 10000,
     * a non-forced sample at 10800 is dropped and one at 10900 is kept; isForce bypasses the
     * check.
     */
    public void addPublishQuality(int quality, boolean isForce, String opereateSrc){
        DateTime dateTime = BaseModelHelper.getCurrentServerTime();
        if(dateTime == null){
            return;
        }
        long curretnTime = dateTime.getMillis();
        if(!isForce && curretnTime - mLastPublishQulityTime < 900){
            return;
        }
        mLastPublishQulityTime = curretnTime;
        synchronized (mQulityContent){
            boolean needCheck = false;
            // When the source changes, the previous source's samples are flushed first, so each
            // JSON batch carries one src; a null on either side never triggers this.
            // checkLessonQuality re-enters the same monitor, which Java's reentrant locks allow.
            if( mQulityContent.src != null && opereateSrc != null &&
                    !mQulityContent.src.equals(opereateSrc)){
                    needCheck = true;
            }
            if(!needCheck) {
                mQulityContent.src = opereateSrc;
                mQulityContent.quality.add(quality);
                mQulityContent.time.add(curretnTime);
            }else{
                checkLessonQuality();
                mQulityContent.src = opereateSrc;
                mQulityContent.quality.add(quality);
                mQulityContent.time.add(curretnTime);
            }
        }
    }

    /**
     * Starting sets the mark to now, so the first delay report comes 60 s later if no broadcast
     * arrives; stopping sets 0 to disable reports.
     */
    public void setDurBroadcast(boolean isStart){
        if(isStart){
            mLastRecDurTime = System.currentTimeMillis();
        }else{
            mLastRecDurTime = 0;
        }
    }

    /**
     * Serialises the whole buffer (quality, time and src) under the lock, then clears both lists
     * but keeps src; the upload runs outside the lock. An empty buffer produces no log.
     */
    private void checkLessonQuality(){
        String jsonStr = null;
        synchronized (mQulityContent) {
            if (mQulityContent.quality.size() > 0) {
                jsonStr = new Gson().toJson(mQulityContent);
                mQulityContent.quality.clear();
                mQulityContent.time.clear();
            }
        }

        if(jsonStr != null) {
            AppLogUploadManager.detailLog("lesson", "status", "quality", jsonStr);
        }
    }

    /**
     * Each broadcast restarts the 60 s window and, because it sets a nonzero mark, also turns
     * monitoring on.
     */
    private  void receivedLDurationBroadcast(){
        mLastRecDurTime = System.currentTimeMillis();
    }

    /**
     * Unregisters the instance, so later static calls find nothing and do nothing.
     */
    public static void releaseWbElkLogWrapper(){
        AppLogUploadManager.shareInstance().setLogWrapper(TAG, null);
    }

    static WbElkLogWrapper shareInstance(){
        return (WbElkLogWrapper) AppLogUploadManager.shareInstance().getLogWrapper(TAG);
    }

    /**
     * Serialised by Gson, so its field names become keys in the uploaded JSON; quality and time
     * are parallel lists, and time[i] is when quality[i] was recorded.
     */
    private static class QualityContent implements MinifyDisabledObject {
        List<Integer> quality = new ArrayList<>();
        List<Long> time = new ArrayList<>();
        String src = null;
    }

    private static class HeartbeatData{
        long seqId;
        long startTime;
    }
}

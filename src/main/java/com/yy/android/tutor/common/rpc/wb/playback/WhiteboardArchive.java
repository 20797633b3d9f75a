/*
 * Loads a recorded whiteboard archive file and replays its decoded commands to a protocol listener
 * as playback time moves. The public load maps the file read-only, then load(buffer, ...) calls
 * generateRecord to parse the records, initSession to create the session, updateRecord to turn the
 * begin/end marks into segments and rewrite record times, and the decode loop to fill
 * playbackCommands, playbackFrames and replayFrames through handleDecodeResult. During playback,
 * onTimer and seekTo call playTo, which delivers every command whose timestamp is at or below the
 * target and stores the next index in currentRecordIndex. The listener must be set before load for
 * the session-created callback to reach it.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.LessonTag;
import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.common.rpc.wb.codecs.CodecManager;
import com.yy.android.tutor.common.rpc.wb.codecs.DecodeResult;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.WAction;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardProtocol;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameCommand;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardSession;
import com.yy.android.tutor.common.yyproto.Marshallable;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementing WhiteboardProtocol lets this class be given a ProtocolListener; the send, session
 * and user methods below either do nothing or only log and return true.
 */
public class WhiteboardArchive
        implements WhiteboardPlayer.IOnPlayTimerListener, WhiteboardProtocol {

    private static final String TAG = "TPlay:WhiteboardArchive";

    /**
     * Decoded commands in record order, each stamped with a time relative to the whiteboard begin
     * time; the public load checks its size under a lock on this list to skip a second load.
     */
    private final List<PlaybackCommand> playbackCommands = new ArrayList<>();
    /**
     * Maps a frame id to its Page (catalog number, image url); the first AddFrame seen for an id
     * wins and later ones for the same id are ignored.
     */
    private final HashMap<String, ReplayFrame.Page> playbackFrames = new HashMap<>();
    /**
     * One entry per GoFrame whose frame id was already registered, in decode order; findCatalog
     * scans it front to back.
     */
    private final List<ReplayFrame> replayFrames = new ArrayList<>();

    /**
     * Filled by updateRecord with the segments and the begin time that handleDecodeResult and
     * adjustTags subtract to get relative timestamps.
     */
    private final WbSegments wbSegments = new WbSegments();
    private final List<TagCounter> tagCounters = new ArrayList<>();
    private final List<ReplayContent> replayContents;
    private final List<ReplayTag> replayTags;
    /**
     * Index in playbackCommands of the next command to deliver; equals the list size once every
     * command has been played, and login/logout reset it to 0.
     */
    private int currentRecordIndex = 0;
    /**
     * Next catalog number given to a newly seen frame id: the first distinct frame gets 1, the
     * second 2, and so on.
     */
    private int catalog_page = 1;

    private final String archiveFilePath;

    private final List<LessonTag> lessonTags;
    private final RecordingData recordingData;

    private WhiteboardSession session;
    private WhiteboardProtocol.ProtocolListener protocolListener;

    /**
     * Thrown by generateRecord after it has already reported onFailed, so load(buffer, ...) can
     * recognise it and avoid reporting the same failure twice.
     */
    static class ParseArchiveFailedException extends Exception {

        public ParseArchiveFailedException(Throwable e) {
            super(e);
        }
    }

    /**
     * Builds replayContents from every lesson tag and replayTags from type-0 tags only, flagging
     * items whose creator is the teacher. For example, three tags with types 0, 1, 0 give three
     * contents and two replay tags.
     */
    public WhiteboardArchive(String archiveFilePath, RecordingData recordingData) {
        if (TextUtils.isEmpty(archiveFilePath)) {
            throw new IllegalArgumentException("archiveFilePath is empty.");
        }
        if (recordingData == null) {
            throw new NullPointerException("recordingData is null");
        }
        if (recordingData.tags == null) {
            throw new NullPointerException("recordingData.tags is null");
        }

        this.recordingData = recordingData;
        Logger.info("recordingData123", recordingData.toString());
        this.archiveFilePath = archiveFilePath;
        this.lessonTags = recordingData.tags;
        replayTags = new ArrayList<>();
        replayContents = new ArrayList<>();

        for (LessonTag lessonTag : lessonTags) {
            replayContents.add(new ReplayContent(lessonTag.getUrl(),
                    lessonTag.getRTimestamp(),
                    lessonTag.getType() == 0,
                    lessonTag.getCreatorUid() == recordingData.teacherUid));
            if (lessonTag.getType() == 0) {
                ReplayTag replayTag = new ReplayTag(lessonTag.getUrl(),
                        lessonTag.getText(), lessonTag.getRTimestamp(),
                        lessonTag.getCreatorUid() == recordingData.teacherUid);
                replayTags.add(replayTag);
            }
        }
    }

    /**
     * Returns the internal list itself, so callers see tags added later.
     */
    public List<ReplayTag> getReplayTags() {
        return replayTags;
    }

    public List<ReplayFrame> getReplayFrames() {
        return replayFrames;
    }

    public List<ReplayContent> getReplayContents() {
        return replayContents;
    }

    @Override
    public void init() {
    }

    @Override
    public void unInit() {
    }

    @Override
    public void login() {
        // Only rewinds the next-command index to 0; nothing already drawn is cleared.
        currentRecordIndex = 0;
    }

    @Override
    public void logout() {
        currentRecordIndex = 0;
    }

    @Override
    public void createSession() {
    }

    @Override
    public void getUserAsync() {
    }

    @Override
    public void sendUserStatus(String code) {
    }

    @Override
    public void sendMessage(ChatMessage msg) {
    }

    @Override
    public void sendAction(WAction action) {
    }

    @Override
    public void onOutdated(Command2 command) {
    }

    public void sendCommand(int screenMode, String code) {
    }

    @Override
    public boolean sendAsync(Command2 command) {
        // Nothing is transmitted; the archive only replays, so success is reported
        // unconditionally.
        Logger.debug(TAG, "sendAsync");
        return true;
    }

    @Override
    public boolean sendSync(Command2 command) {
        Logger.debug(TAG, "sendSync");
        return true;
    }


    @Override
    public void setProtocolListener(WhiteboardProtocol.ProtocolListener protocolListener) {
        // A null argument is ignored, so an earlier listener stays in place.
        if (protocolListener != null) {
            this.protocolListener = protocolListener;
        }
    }

    public Session2 getSession() {
        // Null until load creates the session from the first record.
        return session;
    }

    @Override
    public void onTimer(int timeInSeconds) {
        // Negative times are ignored; other values are compared directly with command timestamps,
        // so they must be in the same unit.
        if (timeInSeconds >= 0) {
            currentRecordIndex = playTo(currentRecordIndex, timeInSeconds);
        }
    }

    /**
     * 用户主动SeekTo，快进或快退
     */
    public void seekTo(int to) {
        Logger.debug(TAG, "seekTo, currentRecordIndex: " + currentRecordIndex);
        // After playback ends, currentRecordIndex equals the list size, so the last command is
        // used for the comparison.
        int compareIndex = currentRecordIndex;
        if (compareIndex >= playbackCommands.size()) {
            compareIndex = playbackCommands.size() - 1;
        }
        // Example: with commands at 0, 500 and 900 and currentRecordIndex 2, seeking to 1000 plays
        // forward from index 2, while seeking to 300 clears strokes and replays from index 0 up to
        // 300.
        PlaybackCommand container = playbackCommands.get(compareIndex);
        if (to >= container.timestamp) {
            fastForward(to);
        } else if (to < container.timestamp) {
            fastBackward(to);
        }
    }

    /**
     * 播放[currentRecordIndex, to]这段时间的命令
     */
    private int playTo(int currentRecordIndex, int to) {
        int i = currentRecordIndex;
        try {
            while (playbackCommands.size() > i) {
                final PlaybackCommand container = playbackCommands.get(i);
                // Null entries are stepped over and never delivered.
                if (container == null) {
                    Logger.warn(TAG, "playTo container is null, index: " + i);
                    i++;
                    continue;
                }
                if (container.timestamp > to) {
                    // 记录下一次要播放的command
                    return i;
                }
                Command2 command = container.command;
                // After a backward seek the same command objects are delivered again; resetState
                // is called before each delivery. Commands with a null payload or no listener
                // still advance the index.
                if (protocolListener != null && command != null) {
                    command.resetState();
                    protocolListener.onReceiveCommand(command);
                }

                i++;
            }
        } catch (Throwable t) {
            // If dispatch throws, the failing command is skipped, so the next timer tick starts
            // at the command after it.
            Logger.error(TAG, "playTo method failed.", t);
            // An exception ends this pass, so commands after the failing one wait for the next
            // call.
            i++;
        }
        return i;
    }

    /**
     * 快进，顺序回看记录中的命令。
     */
    private void fastForward(int to) {
        Logger.debug(TAG, "enter fastForward, to: " + to + ", currentRecordIndex: " + currentRecordIndex);
        currentRecordIndex = playTo(currentRecordIndex, to);
        Logger.debug(TAG, "exit fastForward, to: " + to + ", currentRecordIndex: " + currentRecordIndex);

    }

    /**
     * 快退，从一开始，顺序播放命令
     */
    private void fastBackward(int to) {
        Logger.debug(TAG, "enter fastBackward, to: " + to + ", currentRecordIndex: " + currentRecordIndex);
        getSession().clearAllStroke();
        currentRecordIndex = playTo(0, to);
        Logger.debug(TAG, "exit fastBackward, to: " + to + ", currentRecordIndex: " + currentRecordIndex);

    }

    /**
     * Records a catalog entry only for frame ids registered by an earlier AddFrame; a revisited
     * frame adds another entry with its new time.
     */
    private void saveCatalog(String frameId, long realTimestamp) {
        ReplayFrame.Page page = playbackFrames.get(frameId);
        if (page != null) {
            ReplayFrame frame = new ReplayFrame(page, realTimestamp);
            replayFrames.add(frame);
            Logger.debug(TAG, "TMark:saveCatalog :" + frame);
        }
    }

    /**
     * Returns the url of the last entry in the leading run of replayFrames that pass isGreater,
     * stopping at the first failure; returns null when the list is empty or the first entry fails.
     */
    private String findCatalog(long timestamp) {
        Logger.debug(TAG, "TMark:findCatalog: " + timestamp);
        String url = null;
        for (ReplayFrame catalog : replayFrames) {
            if (catalog.isGreater(timestamp)) {
                url = catalog.page.url;
            } else {
                break;
            }
        }
        return url;
    }

    private void handleDecodeResult(WhiteboardRecord record, DecodeResult decodeResult) {
        long timestamp = record.getTime();
        // Records with a negative time produce no command.
        if (timestamp < 0) {
            Logger.warn(TAG, "TMark:handleDecodeResult timestamp is zero");
            return;
        }

        if (decodeResult.command != null) {
            // Example: with a begin time of 1,000,000 and a record time of 1,005,000, the command
            // is stamped 5,000.
            long realTimestamp = timestamp - wbSegments.getWbBeginTime();
            PlaybackCommand container = new PlaybackCommand(decodeResult.uri,
                    record.index, realTimestamp, decodeResult.command);
            playbackCommands.add(container);
            // Page numbers follow the order in which frame ids first appear in AddFrame commands.
            if (decodeResult.uri == WhiteboardUri.kPacketAddFrameReq) {
                if (decodeResult.command instanceof AddFrameCommand) {
                    // frame_id与frame的url做映射
                    AddFrameCommand command = (AddFrameCommand) decodeResult.command;
                    String frameId = command.getFrame().getId();
                    if (!playbackFrames.containsKey(frameId)) {
                        playbackFrames.put(frameId,
                                new ReplayFrame.Page(catalog_page++,
                                        command.getFrame().getImageUrl()));
                    }
                }
            }
            // Each GoFrame adds a catalog entry at its relative time, using the page registered
            // earlier for that frame id.
            if (decodeResult.uri == WhiteboardUri.kPacketGoFrameReq
                    && decodeResult.command instanceof GoFrameCommand) {
                saveCatalog(((GoFrameCommand) decodeResult.command).getFrameId(), realTimestamp);
            }
        } else {
            // The logged index is the position the missing command would have taken in
            // playbackCommands.
            Logger.error(TAG, String.format("TMark:handleDecodeResult command[%s] is null, " +
                            "index: %d, timestamp: %d",
                    WhiteboardUri.getUriName(decodeResult.uri), playbackCommands.size(), timestamp));
        }
    }

    /**
     * Walks the mark list from the first info mark, pairs each mark with the next relevant one and
     * turns each stretch into a segment. Stretches outside recording (skip, idle, dumb) have all
     * their records pinned to one time, and their duration() is added to lastReduceTime. Recording
     * stretches are shifted back by the total reduced so far, so removed time does not count in
     * playback. The marks hold the same objects as records, so a mark's index addresses
     * linkRecord.records.
     */
    private void updateRecord(LinkRecord linkRecord) {
        // kPacketWhiteboardInfo: info mark '#', kPacketTranscribeCutBeginNotice: begin mark 'B',
        // kPacketTranscribeCutEndNotice: end mark 'E', kPacketEndSessionNotice: tag mark 'T'
        FindRecord findRb = nextRecord(0, WhiteboardUri.kPacketWhiteboardInfo,
                -1, -1, -1, linkRecord.marks);
        if (findRb == null) {
            throw new TutorException(10,
                    "first uri should be kPacketWhiteboardInfo");
        }

        Logger.debug(TAG, "TMark:updateRecord,Begin");
        int index = findRb.index;
        long lastReduceTime = 0;
        boolean isBeginEnd = false;
        // Provisional begin time; it is replaced by the first info pairing below.
        wbSegments.setWBBeginTime(findRb.record.getOriginalTime());
        WhiteboardRecord current = null;
        while (index < linkRecord.marks.size()) {
            WhiteboardRecord record = linkRecord.marks.get(index);
            if (record == null) break;

            if (record.getUri() == WhiteboardUri.kPacketWhiteboardInfo) {
                // 找寻下一个节点
                FindRecord findRecord = nextRecord(index + 1, WhiteboardUri.kPacketTranscribeCutBeginNotice,
                        WhiteboardUri.kPacketWhiteboardInfo, WhiteboardUri.kPacketTranscribeCutEndNotice,
                        WhiteboardUri.kPacketEndSessionNotice, linkRecord.marks);
                if (findRecord != null) {
                    WhiteboardRecord next = findRecord.record;
                    // Cut marks, info marks and, in version-0 archives, end marks close a skip or
                    // recording stretch; in version-1 archives, which contain a cut mark, an end
                    // mark after an info mark closes an idle stretch instead.
                    if (next.cutMark() || next.infoMark() ||
                            (next.endMark() && linkRecord.version == 0)) {
                        if (next.getUri() == WhiteboardUri.kPacketTranscribeCutBeginNotice) {
                            Logger.debug(TAG, "TMark:updateRecord '#+++B' " + next);
                            // Example: if this skip segment's duration() is 3000, every later
                            // recording record is shifted by -3000, so a record originally at 5000
                            // moves to 2000.
                            adjustRecordTime(record.index, next.index,
                                    linkRecord.records, record.getOriginalTime() - lastReduceTime);

                            // segment
                            SkipSegment segment = new SkipSegment(
                                    new WbSegment.Begin(record.getOriginalTime(), record.getUri()),
                                    new WbSegment.Begin(next.getOriginalTime(), next.getUri()));
                            segment.offset = lastReduceTime;
                            lastReduceTime += segment.duration();
                            wbSegments.addSegment(segment);

                        } else {
                            Logger.debug(TAG, "TMark:updateRecord '#---E|#|T' " + next);
                            // segment
                            RecordingSegment segment = new RecordingSegment(
                                    new WbSegment.Begin(record.getOriginalTime(), record.getUri()),
                                    new WbSegment.End(next.getOriginalTime(), next.getUri()));
                            // adjust all records time for later recording
                            modifyRecordTime(record.index, next.index,
                                    linkRecord.records, -lastReduceTime);
                            segment.offset = lastReduceTime;
                            wbSegments.addSegment(segment);
                        }

                        // base time
                        if (!isBeginEnd) {
                            wbSegments.setWBBeginTime(record.getTime());
                            // adjust time for records before the first info mark
                            if (findRb.index > 0) {
                                // Records before the first info mark are pinned to a single time,
                                // so they are replayed together at the start.
                                adjustRecordTime(0, findRb.index, linkRecord.records,
                                        record.getOriginalTime() - lastReduceTime);
                            }
                            isBeginEnd = true;
                        }
                    } else if (next.endMark() && linkRecord.version == 1) {
                        Logger.debug(TAG, "TMark:updateRecord '#///T' " + next);

                        adjustRecordTime(record.index, next.index,
                                linkRecord.records, record.getOriginalTime() - lastReduceTime);
                        IdleSegment segment = new IdleSegment(
                                new WbSegment.Begin(record.getOriginalTime(), record.getUri()),
                                new WbSegment.Begin(next.getOriginalTime(), next.getUri()));
                        segment.offset = lastReduceTime;
                        lastReduceTime += segment.duration();
                        wbSegments.addSegment(segment);
                    }

                    // 更新index
                    index = findRecord.index;
                    current = record;
                    continue;
                }
            } else if (record.getUri() == WhiteboardUri.kPacketTranscribeCutBeginNotice) {
                FindRecord findRecord = nextRecord(index + 1,
                        WhiteboardUri.kPacketTranscribeCutBeginNotice, WhiteboardUri.kPacketEndSessionNotice,
                        WhiteboardUri.kPacketTranscribeCutEndNotice, WhiteboardUri.kPacketWhiteboardInfo,
                        linkRecord.marks);
                if (findRecord != null) {
                    WhiteboardRecord next = findRecord.record;
                    Logger.debug(TAG, "TMark:updateRecord 'B---E|#|T|B' " + next);

                    // segment
                    RecordingSegment segment = new RecordingSegment(
                            new WbSegment.Begin(record.getOriginalTime(), record.getUri()),
                            new WbSegment.End(next.getOriginalTime(), next.getUri()));
                    // adjust all records time for later recording
                    modifyRecordTime(record.index, next.index,
                            linkRecord.records, -lastReduceTime);
                    segment.offset = lastReduceTime;
                    wbSegments.addSegment(segment);

                    // 更新index
                    index = findRecord.index;
                    current = record;
                    continue;
                }
            } else if (record.getUri() == WhiteboardUri.kPacketTranscribeCutEndNotice) {
                FindRecord findRecord = nextRecord(index + 1,
                        WhiteboardUri.kPacketTranscribeCutEndNotice, WhiteboardUri.kPacketTranscribeCutBeginNotice,
                        WhiteboardUri.kPacketWhiteboardInfo, WhiteboardUri.kPacketEndSessionNotice,
                        linkRecord.marks);
                if (findRecord != null) {
                    WhiteboardRecord next = findRecord.record;
                    Logger.debug(TAG, "TMark:updateRecord 'E///T|#|B' " + next);
                    adjustRecordTime(record.index, next.index,
                            linkRecord.records, record.getOriginalTime() - lastReduceTime);
                    IdleSegment segment = new IdleSegment(
                            new WbSegment.End(record.getOriginalTime(), record.getUri()),
                            new WbSegment.Begin(next.getOriginalTime(), next.getUri()));
                    segment.offset = lastReduceTime;
                    lastReduceTime += segment.duration();
                    wbSegments.addSegment(segment);

                    // 更新index
                    index = findRecord.index;
                    current = record;
                    continue;
                }
            } else if (record.getUri() == WhiteboardUri.kPacketEndSessionNotice) {
                FindRecord findRecord = nextRecord(index + 1, WhiteboardUri.kPacketEndSessionNotice,
                        WhiteboardUri.kPacketTranscribeCutBeginNotice, WhiteboardUri.kPacketWhiteboardInfo,
                        WhiteboardUri.kPacketTranscribeCutEndNotice, linkRecord.marks);
                if (findRecord != null) {
                    WhiteboardRecord next = findRecord.record;
                    Logger.debug(TAG, "TMark:updateRecord 'T***#|B|E|T' " + next);

                    adjustRecordTime(record.index, next.index,
                            linkRecord.records, record.getOriginalTime() - lastReduceTime);

                    DumbSegment segment = new DumbSegment(
                            new WbSegment.End(record.getOriginalTime(), record.getUri()),
                            new WbSegment.Begin(next.getOriginalTime(), next.getUri()));
                    segment.offset = lastReduceTime;
                    lastReduceTime += segment.duration();
                    wbSegments.addSegment(segment);

                    // 更新index
                    index = findRecord.index;
                    current = record;
                    continue;
                }
            } else {
                Logger.warn(TAG, "TMark:updateRecord 'unknown...'");
            }
            // Reached for an unknown uri or when no following mark exists, in which case the walk
            // simply advances one mark.
            Logger.debug(TAG, String.format("TMark:updateRecord '%s , next...'", record));
            current = record;
            index++;
        }

        if (current != null) {
            // test segments, calculate time
            long realAllTimestamps = current.getTime() - wbSegments.getWbBeginTime();

            Logger.debug(TAG, String.format("TMark:updateRecord,End all record play times" +
                            "[%d:%d]\n", realAllTimestamps / 60000,
                    (realAllTimestamps % 60000)));
        }
    }

    /**
     * Returns the first mark at or after index whose uri is positive and equals any of the four
     * expectations, together with its position in marks, or null when none is found.
     */
    private FindRecord nextRecord(int index, int uriExpect1, int uriExpect2, int uriExpect3,
                                  int uriExpect4, List<WhiteboardRecord> marks) {
        if (index >= marks.size())
            return null;

        for (int idx = index; idx < marks.size(); idx++) {
            final WhiteboardRecord next = marks.get(idx);
            final int uri = next.getUri();
            if (uri > 0 &&
                    (uriExpect1 == uri
                            || uriExpect2 == uri
                            || uriExpect3 == uri
                            || uriExpect4 == uri)) {
                return new FindRecord(idx, next);
            }
        }
        return null;
    }

    /**
     * Despite the parameter name, the value becomes each record's time, so the whole range
     * collapses onto one instant. Both ends are inclusive, so a boundary mark may be overwritten
     * again by the next pairing.
     */
    private void adjustRecordTime(int startIndex, int endIndex,
                                  List<WhiteboardRecord> records, long timeDiff) {
        Logger.debug(TAG, String.format("TPMark:adjustRecordTime,sIndex: %d," +
                " eIndex: %d, timeDiff: %d", startIndex, endIndex, timeDiff));
        for (int index = startIndex; index <= endIndex; index++) {
            WhiteboardRecord record = records.get(index);
            record.setTime(timeDiff);
        }
    }

    /**
     * Times are always computed from the original time, so applying a shift again replaces the
     * earlier one instead of adding to it; both ends are inclusive.
     */
    private void modifyRecordTime(int startIndex, int endIndex,
                                  List<WhiteboardRecord> records, long timeDiff) {
        Logger.debug(TAG, String.format("TPMark:modifyRecordTime,sIndex: %d," +
                " eIndex: %d, timeDiff: %d", startIndex, endIndex, timeDiff));
        for (int index = startIndex; index <= endIndex; index++) {
            WhiteboardRecord record = records.get(index);
            record.setTime(record.getOriginalTime() + timeDiff);
        }
    }

    /**
     * The session takes its id and time from the first record; the two overrides ignore the mode
     * passed in and always use 20.
     */
    private void initSession(WhiteboardRecord record) {
        session = new WhiteboardSession(record.getSessionId(), record.getTime(),
                (byte) 10) {

            @Override
            public byte appendFrame(Frame frame, byte mode) {
                return super.appendFrame(frame, (byte) 20);
            }

            @Override
            public boolean switchTo(String frameId, byte mode) {
                return super.switchTo(frameId, (byte) 20);
            }
        };
        Logger.debug(TAG, "initSession, " + session);
        // Only a listener set before load is told about the session.
        if (protocolListener != null) {
            protocolListener.onSessionCreated(session);
        }
    }

    /**
     * 解析buffer，获得WhiteboardRecord列表
     */
    private LinkRecord generateRecord(ByteBuffer buffer, PlaybackProgress.ILifeCycleListener loadListener)
            throws ParseArchiveFailedException {
        Logger.debug(TAG, "TMark:generateRecord,Begin");
        LinkRecord linkRecord = new LinkRecord();
        int index = 0;
        Marshallable marshallable = new Marshallable();
        marshallable.unmarshall(buffer.order(ByteOrder.LITTLE_ENDIAN));
        LinkedList<WhiteboardRecord> tagRecords = new LinkedList<>();
        WhiteboardRecord baseRecord = new WhiteboardRecord();
        int tagIndex = -1;
        try {
            do {
                WhiteboardRecord record = new WhiteboardRecord();
                record.unmarshall(marshallable.popBytes());
                record.index = index++;
                if (record.frameMark()) {
                    // ignore all tag data, set time = 0,so put these records to first part.
                    record.setTimeSec(0);
                    record.setTimeUsec(0);
                    tagRecords.add(record);
                } else {
                    linkRecord.records.add(record);

                    // just check
                    if (baseRecord.getOriginalTime() <= record.getOriginalTime()) {
                        baseRecord.copy(record);
                    } else {
                        Logger.error(TAG, "TMark:generateRecord,Record time is error, " +
                                "current: " + baseRecord + "<=>" + record);
                    }
                }
                if (record.beginMark() || record.endMark()) {
                    linkRecord.marks.add(record);
                    // One cut mark anywhere makes the whole archive version 1, which changes how
                    // updateRecord treats an end mark after an info mark.
                    if (record.cutMark()) {
                        linkRecord.version = 1;
                    }
                    if (record.beginMark()) {
                        // Only the first begin mark sets the insertion point, as its position
                        // among the non-tag records.
                        if (tagIndex == -1) {
                            tagIndex = linkRecord.records.size() - 1;
                        }
                    }
                    Logger.debug(TAG, "TMark:generateRecord, " + record);
                }
            } while (buffer.remaining() >= 10);
        } catch (Throwable e) {
            Logger.error(TAG, "TMark:generateRecord,un-marshall error", e);
            // The failure is reported here, and the wrapper exception tells the caller not to
            // report it again.
            if (loadListener != null) {
                loadListener.onFailed(e);
            }
            throw new ParseArchiveFailedException(e);
        }

        if (tagRecords.size() > 0) {
            // An insertion point of -1 or 0 becomes 1, so the first record, which initSession
            // reads, stays at the head.
            tagIndex = tagIndex <= 0 ? 1 : tagIndex;
            linkRecord.records.addAll(tagIndex, tagRecords);
        }

        // Renumbering after the insertion makes each index equal its position in records; marks
        // share these objects, so their indexes follow.
        index = 0;
        for (WhiteboardRecord record : linkRecord.records) {
            record.index = index;
            index++;
        }

        Logger.debug(TAG, "TMark:generateRecord,End\n");
        return linkRecord;
    }


    /**
     * Progress is reported as 10 after parsing and session creation, 20 after updateRecord, then
     * from 20 to 100 while decoding.
     */
    private void load(ByteBuffer buffer, CodecManager codecManager,
                      PlaybackProgress.ILifeCycleListener loadListener) {

        final int buffRemaining = buffer.remaining();

        Logger.debug(TAG, String.format("TMark:load, buffer remaining: (%d,%dKB)",
                buffRemaining, buffRemaining / 1024));

        try {
            // parse record
            LinkRecord linkRecord = generateRecord(buffer, loadListener);

            // init session
            if (session == null) {
                // A session is created only once, from the first parsed record.
                initSession(linkRecord.records.getFirst());
            }

            // update record
            if (loadListener != null) {
                loadListener.onLoading(10);
            }
            updateRecord(linkRecord);
            if (loadListener != null) {
                loadListener.onLoading(20);
            }

            // decode
            Logger.debug(TAG, "TMark:load decode record size:" + linkRecord.records.size());
            int decodeIndex = 0;
            WhiteboardRecord mark = new WhiteboardRecord();
            int allDecodeCount = linkRecord.records.size();
            for (final WhiteboardRecord record : linkRecord.records) {
                ProtoPacket packet = new ProtoPacket();
                // The packet is parsed only to read its uri; the codec receives the whole payload.
                packet.unmarshall(record.getPayload());

                DecodeResult decodeResult = codecManager.decode(record.getPayload(),
                        packet.getUri());
                if (decodeResult != null) {
                    handleDecodeResult(record, decodeResult);
                } else {
                    Logger.warn(TAG, "TMark:load, decode failed,result is null," + record);
                }
                decodeIndex++;
                // Integer progress reported only at multiples of 5. Example: with 40 records,
                // record 10 gives 20 + 800/40 = 40 and is reported, record 3 gives 26 and is not;
                // the last record always gives 100.
                int percent = 20 + (decodeIndex * 80 / allDecodeCount);
                if (percent % 5 == 0 && loadListener != null) {
                    loadListener.onLoading(percent);
                }

                // just check
                if (mark.getTime() <= record.getTime()) {
                    mark.copy(record);
                } else {
                    Logger.warn(TAG, "TMark:load, Record time is error,Mark current: "
                            + mark + "<=>" + record);
                }
            }
            Logger.debug(TAG, "TMark:load,decode End\n");
            if (loadListener != null) {
                loadListener.onLoaded(this);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "TMark:load, archive failed.", e);
            // A parse failure was already reported inside generateRecord, so only other errors are
            // passed to onFailed here.
            if (loadListener != null && !(e instanceof ParseArchiveFailedException)) {
                loadListener.onFailed(e);
            }
        }
        Logger.debug(TAG, "TMark:load, End\n");
    }

    /**
     * index is the position within the marks list, not within records.
     */
    static class FindRecord {
        public final int index;
        public final WhiteboardRecord record;

        public FindRecord(int index, WhiteboardRecord record) {
            this.index = index;
            this.record = record;
        }
    }

    /**
     * records holds every parsed record with the tag records inserted; marks holds the subset that
     * are begin or end marks, as the same objects.
     */
    static class LinkRecord {
        public final LinkedList<WhiteboardRecord> records = new LinkedList<>();
        public final LinkedList<WhiteboardRecord> marks = new LinkedList<>();
        public int version;

        private LinkRecord() {
        }
    }

    /**
     * Equality and hash use the name only; the count starts at 1.
     */
    static class TagCounter {
        private final String tagName;
        private int mCount = 1;

        public TagCounter(String tagName) {
            this.tagName = tagName;
        }

        public boolean isSame(String other) {
            return tagName.equals(other);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagCounter that = (TagCounter) o;
            return tagName.equals(that.tagName);

        }

        @Override
        public int hashCode() {
            return tagName.hashCode();
        }

        /**
         * Returns the name followed by the current count and then increments it, so text "Q"
         * yields "Q 1", then "Q 2".
         */
        public String getText() {
            return tagName + " " + (mCount++);
        }

        @Override
        public String toString() {
            return "TagCounter{" +
                    "tagName=" + tagName +
                    ",count=" + mCount +
                    "}";
        }
    }

    /**
     * Linear lookup by text; on a miss a new counter is created and kept for later calls.
     */
    private TagCounter getTagCounter(String text) {
        for (TagCounter tagCounter : tagCounters) {
            if (tagCounter.isSame(text)) {
                return tagCounter;
            }
        }

        TagCounter tagCounter = new TagCounter(text);
        tagCounters.add(tagCounter);
        return tagCounter;
    }

    /**
     * For each lesson tag, the timestamp is scaled by 1000 and matched against the first
     * RecordingSegment that contains it. It is then turned into a relative time by subtracting
     * that segment's offset and the begin time, and added as a numbered replay tag. Example:
     * timestamp 1005 gives 1,005,000; with offset 3000 and begin 1,000,000 the tag lands at 2000.
     * Tags outside every recording segment are not added.
     */
    private void adjustTags() {
        Logger.info(TAG, "TMark:adjustTags, Begin");
        for (LessonTag lessonTag : lessonTags) {
            final TagCounter tagCounter = getTagCounter(lessonTag.getText());
            Logger.info(TAG, String.format("TMark:adjustTags %s:%s", lessonTag, tagCounter));
            for (WbSegment segment : wbSegments.getSegments()) {
                if (segment instanceof RecordingSegment) {
                    long orig = lessonTag.getTimestamp() * 1000L;
                    if (segment.isIn(orig)) {
                        long realTimestamp = orig - segment.offset - wbSegments.getWbBeginTime();
                        ReplayTag replayTag = new ReplayTag(findCatalog(realTimestamp),
                                tagCounter.getText(), realTimestamp,
                                lessonTag.getCreatorUid() == recordingData.teacherUid);
                        replayTags.add(replayTag);
                        Logger.info(TAG, String.format("TMark:adjustTags add %s, segment: %s\n",
                                replayTag, segment));
                        break;
                    }
                }
            }
        }
        Logger.info(TAG, "TMark:adjustTags, End\n");
    }

    /**
     * 加载文件
     */
    public void load(PlaybackProgress.ILifeCycleListener loadListener,
                     CodecManager codecManager) {
        if (loadListener != null) {
            loadListener.onLoadStarted();
        }

        int size = 0;
        synchronized (playbackCommands) {
            size = playbackCommands.size();
        }
        if (loadListener != null && size > 0) {
            Logger.debug(TAG, "load,playbackCommands count: " + size);
            loadListener.onLoaded(this);
            return;
        }

        RandomAccessFile archiveFile = null;
        try {

            File file = new File(archiveFilePath);
            // A missing path is reported with code 5 and an empty file with code 4; in both cases
            // nothing is parsed.
            if (!file.exists() || !file.isFile()) {
                Logger.error(TAG, "load,The archive is not found. path: " + archiveFilePath);
                if (loadListener != null) {
                    loadListener.onFailed(new TutorException(5,
                            "The archive is not found. path: " + archiveFilePath));
                }
                return;
            }
            archiveFile = new RandomAccessFile(file, "r");
            FileChannel in = archiveFile.getChannel();
            final long fileSize = in.size();
            if (fileSize > 0) {
                // The whole file is mapped read-only and parsed before the channel is closed in
                // the finally block.
                ByteBuffer buffer = in.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
                load(buffer, codecManager, loadListener);
            } else {
                Logger.error(TAG, "load,The archive is empty.");
                if (loadListener != null) {
                    loadListener.onFailed(new TutorException(4,
                            "archiveFile has no content."));
                }
            }
        } catch (Throwable t) {
            // This catches errors from opening or mapping the file; load(buffer, ...) catches and
            // reports its own errors.
            Logger.error(TAG, "load,Error on reading archive file: ", t);
            if (loadListener != null) {
                loadListener.onFailed(t);
            }
        } finally {
            try {
                if (archiveFile != null) {
                    archiveFile.close();
                }
            } catch (IOException ex) {
                Logger.error(TAG, "load,Error on archiveFile.close()", ex);
            }
        }
    }
}

/*
 * One whiteboard replay packet decoded from the Marshallable format. After the base unmarshall,
 * popData reads nine ints, a step flag byte, a session id string and the payload bytes in a fixed
 * order. Time is kept as seconds plus microseconds; getTime returns the adjusted time once setTime
 * has been called, and the original millisecond time before that. URI predicates classify a record
 * as a frame, begin, end, cut or info mark.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Whiteboard的回放包
 */
public class WhiteboardRecord extends Marshallable {

    /**
     * Sentinel held by adjustedTime until setTime is called; getTime does not return it while
     * adjusted is false.
     */
    public static final long INVALID_TIME = Long.MIN_VALUE;

    private int module; // 业务模块号
    private int terminalId; // 终端类型
    private int protoVersion; // uri to json版本
    private int timeSec = 0; // 秒级时间戳
    private int timeUsec = 0; // 时间戳的微秒部分
    private boolean adjusted = false;
    private long adjustedTime = INVALID_TIME;
    private int channelId; // 音频频道号
    private int subChannelId; // 子频道号
    private int uri; // 白板URI
    private int uid; // 用户uid
    private byte stepFlag; // 多包step标识
    private String sessionId; // 多包sessionId
    private byte[] payload; // 白板内容

    /**
     * A public mutable position; copy and toString use it, but unmarshalling never sets it.
     */
    public int index = 0;


    public int getTimeSec() {
        return timeSec;
    }

    public void setTimeSec(int timeSec) {
        this.timeSec = timeSec;
    }

    public int getTimeUsec() {
        return timeUsec;
    }

    public void setTimeUsec(int timeUsec) {
        this.timeUsec = timeUsec;
    }

    /**
     * Once setTime has been called, the adjusted value wins even if timeSec or timeUsec change
     * later.
     */
    public long getTime() {
        return adjusted ? adjustedTime : getOriginalTime();
    }

    public void setTime(long adjustedTime) {
        this.adjusted = true;
        this.adjustedTime = adjustedTime;
    }

    public long getOriginalTime() {
        // In milliseconds: timeSec times 1000L, done in long so the int does not overflow, plus
        // timeUsec divided by 1000 with truncation; timeSec 12 and timeUsec 345678 give 12000 +
        // 345 = 12345.
        return timeSec * 1000L + timeUsec / 1000L;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getUri() {
        return uri;
    }

    public int getUid() {
        return uid;
    }

    public byte getStepFlag() {
        return stepFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        super.unmarshall(in);
        // The base unmarshall runs first, and only then are the fields popped.
        popData();
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        popData();
    }

    /**
     * The pop order must match the packet layout; swapping any two pops would misread every field
     * after them.
     */
    private void popData() {
        module = popInt();
        terminalId = popInt();
        protoVersion = popInt();
        timeSec = popInt();
        timeUsec = popInt();
        channelId = popInt();
        subChannelId = popInt();
        uri = popInt();
        uid = popInt();
        stepFlag = popByte();
        sessionId = popString();
        payload = popBytes();
    }

    @Override
    public String toString() {
        return String
                .format("Record{index: %d, timeSec: %d, timeUsec: %d, uri: %s, time stamp: %d}",
                        index, timeSec, timeUsec, WhiteboardUri.getUriName(uri), getTime());
    }

    /**
     * Copies only timing, uri and index; module, terminal, channels, uid, step flag, session id
     * and payload keep their old values.
     */
    public void copy(WhiteboardRecord record) {
        this.timeSec = record.timeSec;
        this.timeUsec = record.timeUsec;
        this.uri = record.uri;
        this.index = record.index;
        this.adjusted = record.adjusted;
        this.adjustedTime = record.adjustedTime;
    }


    public boolean frameMark() {
        return uri == WhiteboardUri.kPacketAddFrameReq;
    }

    /**
     * 开麦标志
     */
    public boolean beginMark() {
        return uri == WhiteboardUri.kPacketTranscribeCutBeginNotice || uri == WhiteboardUri.kPacketWhiteboardInfo;
    }

    /**
     * 关麦标志
     */
    public boolean endMark() {
        // The end-session notice counts as a mic-off end, alongside the transcribe cut end notice.
        return uri == WhiteboardUri.kPacketTranscribeCutEndNotice || uri == WhiteboardUri.kPacketEndSessionNotice;
    }


    /**
     * 开麦或关麦的切分标志
     */
    public boolean cutMark() {
        // The transcribe cut begin and end notices count as both begin/end marks and cut marks,
        // while the whiteboard info and end session notices count as begin/end marks but not as
        // cuts.
        return uri == WhiteboardUri.kPacketTranscribeCutEndNotice
                || uri == WhiteboardUri.kPacketTranscribeCutBeginNotice;
    }

    /**
     * kPacketWhiteboardInfo also satisfies beginMark.
     */
    public boolean infoMark() {
        return uri == WhiteboardUri.kPacketWhiteboardInfo;
    }
}

/*
 * Decodes the login reply into public fields: heartbeat interval, audience limit and count, paint
 * and page limits, subchannel id, a flag word, a version, a teacher-online flag, the current frame
 * id and a time value. Each pop advances through the buffer, so the values must be read in exactly
 * this order, with msec coming after currentFrameId and just before the sequence id. The setters
 * for msec and version let callers overwrite decoded values afterwards.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class LoginResp extends SessionResponsePacket {
    public static final int URI = 0x74158;
    public int heartbeatInterval;
    public int maxAudienceLimit;
    public int audienceCount;
    public short maxPaintLimit;
    public short maxPageLimit;
    public int subchannelId;
    public int flagBit;
    public int version;
    public long msec;
    public int teacherOnlineFlag;
    public String currentFrameId;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        heartbeatInterval = popInt();
        maxAudienceLimit = popInt();
        audienceCount = popInt();
        maxPaintLimit = popShort();
        maxPageLimit = popShort();
        subchannelId = popInt();
        flagBit = popInt();
        version = popInt();
        // teacherOnlineFlag is read with popUByte into an int.
        teacherOnlineFlag = popUByte();
        currentFrameId = popString();
        msec = popInt64();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "LoginResp{" +
                "heartbeat_interval=" + heartbeatInterval +
                ", max_audience_limit=" + maxAudienceLimit +
                ", audience_count=" + audienceCount +
                ", max_paint_limit=" + maxPaintLimit +
                ", max_page_limit=" + maxPageLimit +
                ", subchannel_id=" + subchannelId +
                ", flag_bit=" + flagBit +
                ", version=" + version +
                ", teacher_online_flag=" + teacherOnlineFlag +
                ", current_frame_id=" + currentFrameId +
                ", msec=" + msec +
                "}" + super.toString();
    }

    /**
     * The getters use snake_case names while the fields use camelCase, but both return the same
     * values.
     */
    public int getHeartbeat_interval() {
        return heartbeatInterval;
    }

    public long getMsec() {
        return msec;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Replaces the decoded time value, and a later toString shows the new one.
     */
    public void setMsec(long msec) {
        this.msec = msec;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}

/*
 * Carries an undo request for one frame: the frame id, a sequence number, the client clock, the
 * user id, the ids of the paints to undo and a terminal type. onMarshall and onUnmarshall use the
 * same field order, so a packet can be written and then read back. The no-argument constructor
 * sets no URI, session or subchannel, which leaves all of them to be filled by onUnmarshall.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;
import java.util.List;

public class UndoReqPacket extends SessionRequestPacket {
    private String frameId;
    private int sequence;
    private long msec;//当前客户端获取时钟
    private long uid;
    /**
     * The list starts empty, so a packet made with the no-argument constructor has a non-null
     * list. The full constructor replaces it with the caller's list by reference, without copying.
     */
    private List<String> paintIds = new ArrayList<>();
    /**
     * 0x7d0 is 2000 in decimal, the same default terminal value as StartClassBreakReqPacket, and
     * neither constructor changes it.
     */
    private short terminal = 0x7d0;
    public static final int URI = 0x74d58;

    public UndoReqPacket() {
    }

    /**
     * sequence is not a parameter, so it stays 0 unless onUnmarshall sets it.
     */
    public UndoReqPacket(String sessionId, long subChannelId, String frameId, long msec, long uid, List<String> paintIds) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
        this.frameId = frameId;
        this.msec = msec;
        this.uid = uid;
        this.paintIds = paintIds;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt(sequence);
        pushInt64(msec);
        pushInt(uid);
        // The paint id list is written with an E_SHORT length prefix, and onUnmarshall must read
        // it with the same length type or every later field shifts.
        pushCollection(paintIds, String.class, Marshallable.ELenType.E_SHORT);
        pushShort(terminal);
        pushInt64(getSeqId());
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        sequence = popInt();
        msec = popInt64();
        uid = popUInt();
        // Each string is decoded as utf-8 into a new ArrayList, and the cast to List<String> is
        // unchecked.
        paintIds = (List<String>) popCollection(ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8");
        terminal = popShort();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "UndoReqPacket{" +
                "frameId='" + frameId + "," +
                "sequence=" + sequence +
                ", msec=" + msec +
                "}" + super.toString();
    }

    public String getFrameId() {
        return frameId;
    }

    public long getMsec() {
        return msec;
    }

    public List<String> getPaint_ids() {
        return paintIds;
    }

    public int getSequence() {
        return sequence;
    }

    public short getTerminal() {
        return terminal;
    }

    public long getUid() {
        return uid;
    }
}

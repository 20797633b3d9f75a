/*
 * Decodes a rebuild notice: after the base session fields it reads a frame info, the short
 * clear_happened, an int sequence and an int64 msec.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.FrameInfo;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

/**
 * 修补封包-给每一个用户返回rebuildNotice封包
 */
public class BroadcastRebuildNoticePacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketBroadcastRebuildNotice;

    public FrameInfo frameInfo;
    public short clear_happened;
    public int sequence;
    public long msec;

    @Override
    protected void onUnmarshall() {
        // Reads must follow the sender's field order exactly; swapping any two shifts every later
        // value.
        super.onUnmarshall();
        frameInfo = (FrameInfo) popMarshallable(FrameInfo.class);
        clear_happened = popShort();
        sequence = popInt();
        msec = popInt64();
    }

    @Override
    public String toString() {
        return "BroadcastRebuildNoticePacket{" +
                "frameInfo=" + frameInfo +
                ", clear_happened=" + clear_happened +
                ", sequence=" + sequence +
                ", msec=" + msec +
                "}" + super.toString();
    }
}

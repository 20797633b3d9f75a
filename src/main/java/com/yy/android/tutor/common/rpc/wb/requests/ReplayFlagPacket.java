/*
 * Marks the begin or end of a replay cut, and adds no fields of its own. The two checks compare
 * the packet's URI with the begin and end constants. A URI matching neither makes both checks
 * return false.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class ReplayFlagPacket extends SessionRequestPacket {
    public static final int kBeginURI = WhiteboardUri.kPacketTranscribeCutBeginNotice;
    public static final int kEndURI = WhiteboardUri.kPacketTranscribeCutEndNotice;

    public boolean isBeginFlag() {
        return getUri() == kBeginURI;
    }

    public boolean isEndFlag() {
        return getUri() == kEndURI;
    }

    @Override
    public String toString() {
        return "ReplayFlagPacket{}" + super.toString();
    }
}

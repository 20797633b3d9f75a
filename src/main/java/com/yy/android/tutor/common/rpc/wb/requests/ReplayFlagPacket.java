package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * Sets no URI. One class serves both replay markers, told apart by the URI it arrived with.
 */
public class ReplayFlagPacket extends SessionRequestPacket {
    public static final int kBeginURI = 0x79e58;
    public static final int kEndURI = 0x79f58;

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

/*
 * Decodes frame details: a FrameInfo object read through popMarshallable, a flag for whether a
 * clear has happened, and a millisecond value. Unlike most packets here it reads no trailing
 * sequence id, and it defines no encoding, so only decoding fills its fields.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.FrameInfo;

public class FrameInfoPacket extends SessionRequestPacket {
    public final static int URI = 477272;

    // 帧信息
    private FrameInfo frameInfo;

    // 是否发生过清除
    private int clearHappened;

    private long msec;

    public FrameInfoPacket() {
        // default construct
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        // The object's own layout is read by popMarshallable using the FrameInfo class.
        frameInfo = (FrameInfo) popMarshallable(FrameInfo.class);
        clearHappened = popInt();
        msec = popInt64();
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public long getMsec() {
        return msec;
    }

    public void setMsec(long msec) {
        this.msec = msec;
    }

    @Override
    public String toString() {
        return "FrameInfoPacket{" +
                "frameInfo=" + frameInfo +
                ", clearHappened=" + clearHappened +
                ", msec=" + msec +
                "}" + super.toString();
    }
}

/*
 * Sends extra information of a caller-chosen type for a sub-channel: an int type and a string.
 * Unlike its siblings it writes no sequence id after its fields, and its toString leaves out the
 * parent's text.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class ExtendInfoReqPacket extends RequestPacket {
    public final static int URI = 517208;

    private int infoType;
    private String info;

    public ExtendInfoReqPacket() {
        // default construct
    }

    public ExtendInfoReqPacket(long subChannelId, int infoType, String info) {
        setUri(URI);
        setSubChannelId(subChannelId);
        this.infoType = infoType;
        this.info = info;
    }

    @Override
    protected void onMarshall() {
        // Only the parent fields, infoType and info are written; this class defines no
        // onUnmarshall, so an instance made by the no-argument constructor keeps default values
        // here.
        super.onMarshall();
        pushInt(infoType);
        pushString(info);
    }

    public int getInfoType() {
        return infoType;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "ExtendInfoReqPacket{" +
                "infoType=" + infoType +
                ", info='" + info + '\'' +
                '}';
    }
}

/*
 * Base of response packets. It reads a short response code and then a serial string right after
 * the base fields, so subclass fields come after them; getRespCode widens the short to an int.
 */
package com.yy.android.tutor.common.rpc.im;

public class RespPacket extends Packet {
    private short respCode;
    private String serial;

    public int getRespCode() {
        return respCode;
    }

    public String getSerial() {
        return serial;
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        respCode = popShort();
        serial = popString();
    }
}

/*
 * Builds the type-19 logout packet. Its body is the user id, the app id string and one platform
 * byte, appended after the three header bytes. Serialization reads the fields when toBytes runs,
 * so the setters must be called first. The decoding constructor reads no body, so a received
 * instance keeps its default values.
 */
package com.ibm.mqtt;

import java.io.Serializable;

public class MqttLogOut extends MqttPacket implements Serializable {

    private long yyuid = 0;

    private String appid = "";

    private byte platform = 0;

    public MqttLogOut() {
        setMsgType((short) 19);
    }

    public MqttLogOut(byte[] buffer, int msgInfo) {
        super(buffer);
        setMsgType((short) 19);
    }

    @Override
    public byte[] toBytes() {
        // First sums the sizes of the encoded parts to allocate the array, then copies them in the
        // same order. If LongToUTF gives 8 bytes and appid encodes to 5, the message is 3 + 8 + 5
        // + 1 = 17 bytes.
        byte[] variableHeader1 = MqttUtils.LongToUTF(this.yyuid);
        int pos = 3 + variableHeader1.length;
        byte[] variableHeader2 = MqttUtils.StringToUTF(this.appid);
        pos += variableHeader2.length;
        byte[] variableHeader3 = new byte[1];
        variableHeader3[0] = this.platform;
        pos += variableHeader3.length;
        this.message = new byte[pos];
        System.arraycopy(super.toBytes(), 0, this.message, 0, 3);
        // pos now switches from total length to write offset, starting just past the header.
        pos = 3;
        System.arraycopy(variableHeader1, 0, this.message, pos,
                variableHeader1.length);
        pos += variableHeader1.length;
        System.arraycopy(variableHeader2, 0, this.message, pos,
                variableHeader2.length);
        pos += variableHeader2.length;
        System.arraycopy(variableHeader3, 0, this.message, pos,
                variableHeader3.length);
        createMsgLength();
        return this.message;
    }

    @Override
    public void process(MqttProcessor p) {
    }

    void setYyuid(long yyuid) {
        this.yyuid = yyuid;
    }

    long getYyuid() {
        return this.yyuid;
    }

    void setAppid(String appid) {
        this.appid = appid;
    }

    String getAppid() {
        return this.appid;
    }

    void setPlatform(byte platform) {
        this.platform = platform;
    }

    byte getPlatform() {
        return this.platform;
    }
}

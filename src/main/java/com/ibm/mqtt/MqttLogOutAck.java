/*
 * Represents the type-28 logout reply, which holds a short result code and an optional user id.
 * When this packet is processed, MqttProtocolHandler reports an error if the code is nonzero;
 * otherwise it removes the pending request for that id.
 */
package com.ibm.mqtt;

public class MqttLogOutAck extends MqttPacket {

    private long yyuid = 0;

    private short rc = 0;

    public MqttLogOutAck() {
        setMsgType((short) 28);
    }

    public MqttLogOutAck(byte[] buffer, int msgInfo) {
        super(buffer);
        setMsgType((short) 28);

        // The second constructor argument is used as the byte offset of the result code inside
        // buffer.
        rc = MqttUtils.toShort(buffer, msgInfo);
        // The user id is read only when at least 8 bytes follow the 2-byte code; with msgInfo 4,
        // for example, the buffer needs 14 bytes. A shorter reply leaves yyuid at 0.
        if (buffer.length >= msgInfo + 2 + 8) {
            yyuid = MqttUtils.toLong(buffer, msgInfo + 2);
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] variableHeader1 = MqttUtils.ShortToUTF(this.rc);
        byte[] variableHeader2 = MqttUtils.LongToUTF(this.yyuid);

        // Both fields are always written, so the encoded form includes the id even when decoding
        // skipped it.
        int pos = 3 + variableHeader1.length + variableHeader2.length;
        this.message = new byte[pos];

        System.arraycopy(super.toBytes(), 0, this.message, 0, 3);
        pos = 3;
        System.arraycopy(variableHeader1, 0, this.message, pos, variableHeader1.length);
        pos += variableHeader1.length;
        System.arraycopy(variableHeader2, 0, this.message, pos, variableHeader2.length);
        pos += variableHeader2.length;

        createMsgLength();
        return this.message;
    }

    @Override
    public void process(MqttProcessor p) throws MqttException {
        if (p == null) {
            Trace.print("[pushsdk] MqttProcessor null");
        } else {
            p.process(this);
        }
    }

    short getRc() {
        return rc;
    }

    public long getYyuid() {
        return this.yyuid;
    }

    public void setYyuid(long yyuid) {
        this.yyuid = yyuid;
    }

    public void setRc(short rc) {
        this.rc = rc;
    }

}

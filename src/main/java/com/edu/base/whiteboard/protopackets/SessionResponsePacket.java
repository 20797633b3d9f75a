/*
 * Response packet decoded from the wire as the base fields, then a short response code, then a
 * session id. Only decoding is overridden here.
 */
package com.edu.base.whiteboard.protopackets;

public class SessionResponsePacket extends WPacket {

    private short respCode;
    private String sessionId;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        this.respCode = this.popShort();
        this.sessionId = this.popString();
    }

    @Override
    public String toString() {
        return "SessionResponsePacket{respCode=" + this.respCode + ", sessionId=" + this.sessionId + "}" + super.toString();
    }

    @Override
    public short getRespCode() {
        return this.respCode;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setRespCode(short respCode) {
        this.respCode = respCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}

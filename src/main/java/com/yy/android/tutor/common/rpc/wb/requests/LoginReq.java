/*
 * Builds the login request for a sub-channel, sending terminal type, app name, topic, role and the
 * sequence id after the parent fields. Only encoding is defined.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 登录
 *
 *
 */
public class LoginReq extends RequestPacket {
    public final static int URI = 475224;

    /**
     * Always 2000: no constructor argument or setter changes it.
     */
    private short terminalId = 2000;

    private String appName;

    private String topic;

    private byte role;

    public LoginReq(long subChannelId, String appName, byte role, String topic) {
        setUri(URI);
        setSubChannelId(subChannelId);
        this.appName = appName;
        this.role = role;
        this.topic = topic;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushShort(terminalId);
        pushString(appName);
        pushString(topic);
        // role is sent as a single byte, after topic and before the sequence id.
        pushByte(role);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "LoginReq{" +
                "}" + super.toString();
    }

}

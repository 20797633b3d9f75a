/*
 * Builds the login request for a sub-channel, carrying terminal id, app name, topic and role. It
 * extends RequestPacket because no session id is sent. The body is written in that order and ends
 * with the sequence id, and toString shows only the parent's fields.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

/**
 * desc: 登录请求
 */

public class LoginReq extends RequestPacket {

    public static final int URI = 475224;


    /**
     * Always 2000, since there is no setter.
     */
    private short terminalId = 2000;
    private byte role;         // 角色
    private String appName;    // 类型
    private String topic;

    public LoginReq(long subDbgRId, String appName, byte role, String topic) {
        setUri( URI );
        setSubChannelId( subDbgRId );
        this.appName = appName;
        this.role = role;
        this.topic = topic;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushShort( terminalId );
        pushString( appName );
        pushString( topic );
        pushByte( role );
        pushInt64( getSeqId() );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "LoginReq{" );
        sb.append( "}" ).append( super.toString() );
        return sb.toString();
    }
}

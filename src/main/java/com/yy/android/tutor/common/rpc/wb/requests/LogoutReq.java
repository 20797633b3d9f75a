/*
 * Builds the logout request for a sub-channel; its body adds only the sequence id after the parent
 * fields, and it defines no decoding.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 登出
 *
 *
 */

public class LogoutReq extends RequestPacket {
    public final static int URI = 475736;


    public LogoutReq(long subChannelId) {
        setUri(URI);
        setSubChannelId(subChannelId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "LogoutReq{" +
                "}" + super.toString();
    }
}

/*
 * Builds the logout request for a sub-channel. After the parent's fields the body is the sequence
 * id followed by the uid.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.edubase.utils.BaseModelHelper;

/**
 * desc: 登出请求
 */

public class LogoutReq extends RequestPacket {

    public static final int URI = 476248;

    private long uid;

    public LogoutReq(long subDbgRId) {
        setUri( URI );
        setSubChannelId( subDbgRId );
        // Uses myUid() unless it returns 0; in that case getLastUid() is sent instead.
        this.uid = (BaseModelHelper.myUid() == 0) ? BaseModelHelper.getLastUid() : BaseModelHelper.myUid();
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt64( getSeqId() );
        pushInt( uid );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "LogoutReq{" );
        sb.append( "}" ).append( super.toString() );
        return sb.toString();
    }
}

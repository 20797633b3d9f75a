/*
 * Marks the start or end of a replay stream, using one class for two URIs. It sets no URI and adds
 * no fields of its own, so the URI must come from whatever builds or decodes it. isBeginFlag and
 * isEndFlag compare that URI with the two constants.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

/**
 * desc: 拉流开始和结束标志
 */

public class ReplayFlagPacket extends SessionRequestPacket {

    public final static int kBeginURI = 499288;
    public final static int kEndURI = 499544;

    public boolean isBeginFlag() {
        return getUri() == kBeginURI;
    }

    public boolean isEndFlag() {
        return getUri() == kEndURI;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "ReplayFlagPacket{" );
        sb.append( "}" ).append( super.toString() );
        return sb.toString();
    }
}

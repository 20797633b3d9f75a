/*
 * Represents the logout reply. It adds no body fields and does not override onUnmarshall, so
 * decoding is done entirely by SessionResponsePacket.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class LogoutResp extends SessionResponsePacket {
    public static final int URI = 0x74358;

    @Override
    public String toString() {
        return "LogoutResp{" +
                "}" + super.toString();
    }
}

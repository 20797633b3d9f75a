/*
 * Logout request with no body beyond the base request fields.
 */
package com.yy.android.tutor.common.rpc.im;

public class LogoutReqPacket extends ReqPacket{

    public static final int URI = 0x10012;

    public LogoutReqPacket() {
        setUri(URI);
    }

}

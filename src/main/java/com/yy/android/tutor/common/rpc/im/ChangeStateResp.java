/*
 * Reply to a state change request that carries only the code and serial read by RespPacket.
 */
package com.yy.android.tutor.common.rpc.im;

public class ChangeStateResp extends RespPacket {
    public static final int kUri = 0x10016;

    public ChangeStateResp() {
        setUri(kUri);
    }
}

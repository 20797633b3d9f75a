/*
 * Reply to an online p2p message; only the base response fields are read.
 */
package com.yy.android.tutor.common.rpc.im;

public class P2POnlineMsgResp extends RespPacket {
    public static final int kUri = 0x2025A;
}

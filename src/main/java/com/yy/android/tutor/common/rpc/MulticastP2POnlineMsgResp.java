/*
 * Response to the P2P online message request; its URI, 0x2025A, is the request's plus one.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastP2POnlineMsgResp extends MulticastRespPacketBase {

	public static final int kUri = 0x20259 + 1;
}

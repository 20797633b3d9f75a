/*
 * Response to the P2P push message request; its URI, 0x2025E, is the request's plus one.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastP2PPushMessageResp extends MulticastRespPacketBase {

	public static final int kUri = 0x2025D + 1;
}

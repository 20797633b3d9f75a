/*
 * Common parent of the multicast packets, adding business type constants 1 and 2 to ProtoPacket.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.ProtoPacket;

public class MulticastPacketBase extends ProtoPacket {

	public final static int kBusinessType = 1;
	
	public final static int kMulticastBusinessType = 2;

}

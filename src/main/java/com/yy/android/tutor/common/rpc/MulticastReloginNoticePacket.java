/*
 * Relogin notice identified only by URI 0x10005; it adds no fields.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastReloginNoticePacket extends MulticastPacketBase {

	public static final int kUri = 0x10005;
}

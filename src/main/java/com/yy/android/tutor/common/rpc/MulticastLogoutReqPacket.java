/*
 * Logout request with URI 0x10012; it sends only the base request fields.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastLogoutReqPacket extends MulticastReqPacketBase {

	public final static int URI = 0x10012;
	
	public MulticastLogoutReqPacket() {
		super();
		
		setUri(URI);	
	}

}

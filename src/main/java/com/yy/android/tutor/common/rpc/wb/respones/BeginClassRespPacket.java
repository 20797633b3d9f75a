/*
 * Decodes the begin-class reply, which reads a request id and then a 64-bit sequence id after the
 * session response header.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class BeginClassRespPacket extends SessionResponsePacket  {


	public static final int URI = WhiteboardUri.kPacketBeginClassResp;
	public String req_id;

	/**
	 * setUri stamps the packet type as soon as the object is built.
	 */
	public BeginClassRespPacket() {
		setUri(URI);
	}



	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		req_id = popString();
		setSeqId(popInt64());
	}

	@Override
	public String toString() {
		return "BeginClassRespPacket{" +
				"req_id=" + req_id +
				"}" + super.toString();
	}
}

/*
 * Decodes the acknowledgement for stopping a class: a request id and then the sequence id, read
 * after the session header.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class StopClassAckRespPacket  extends SessionResponsePacket  {


	public static final int URI = WhiteboardUri.kPacketStopClassAckResp;
	public String req_id;

	/**
	 * The URI is set at construction, so even an undecoded instance reports its packet type.
	 */
	public StopClassAckRespPacket() {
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
		return "StopClassAckRespPacket{" +
				"req_id=" + req_id +
				"}" + super.toString();
	}
}

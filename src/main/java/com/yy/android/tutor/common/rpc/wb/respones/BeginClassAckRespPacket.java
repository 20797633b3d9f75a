/*
 * Decodes the acknowledgement for beginning a class: a request id string and then the sequence id,
 * read after the session response header.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class BeginClassAckRespPacket  extends SessionResponsePacket  {


	public static final int URI = WhiteboardUri.kPacketBeginClassAckResp;
	public String req_id;

	/**
	 * Setting the URI here means a new instance carries its type code before any data is decoded.
	 */
	public BeginClassAckRespPacket() {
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
		return "BeginClassAckRespPacket{" +
				"req_id=" + req_id +
				"}" + super.toString();
	}
}

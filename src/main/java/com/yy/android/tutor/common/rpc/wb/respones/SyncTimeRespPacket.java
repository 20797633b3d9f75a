/*
 * Decodes a time sync reply that holds two Timestamp values, the client's and then the server's,
 * followed by the sequence id. Getters and setters are provided for both stamps.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.Timestamp;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class SyncTimeRespPacket extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketSyncTimeResp;

	private Timestamp client_timestamp;
	private Timestamp server_timestamp;

	/**
	 * This constructor does not set the URI, unlike the class begin and stop replies.
	 */
	public SyncTimeRespPacket(){

	}

	/**
	 * The client stamp is read before the server stamp. Each is a nested Timestamp decoded by
	 * popMarshallable and cast back, and each must be fully consumed for the next read to line up.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		client_timestamp = (Timestamp) popMarshallable(Timestamp.class);
		server_timestamp = (Timestamp) popMarshallable(Timestamp.class);
		setSeqId(popInt64());
	}

	public Timestamp getClient_timestamp() {
		return client_timestamp;
	}

	public void setClient_timestamp(
			Timestamp client_timestamp) {
		this.client_timestamp = client_timestamp;
	}

	public Timestamp getServer_timestamp() {
		return server_timestamp;
	}

	public void setServer_timestamp(
			Timestamp server_timestamp) {
		this.server_timestamp = server_timestamp;
	}

	@Override
	public String toString() {
		return "SyncTimeRespPacket{" +
				"client_timestamp=" + client_timestamp +
				", server_timestamp=" + server_timestamp +
				"}" + super.toString();
	}
}

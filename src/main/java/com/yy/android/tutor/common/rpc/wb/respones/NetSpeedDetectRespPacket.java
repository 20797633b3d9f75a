/*
 * Decodes the network probe reply: a subchannel id, a 32-bit probe sequence number and then the
 * packet's own 64-bit sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class NetSpeedDetectRespPacket  extends SessionResponsePacket  {

	public static final int URI = WhiteboardUri.kPacketProbeNetworkResp;

    private int subchannelId;
    private int sequenceId;

	/**
	 * The probe's sequenceId is separate from the packet sequence id passed to setSeqId. Only
	 * sequenceId has a getter.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		subchannelId = popInt();
        sequenceId = popInt();
		setSeqId(popInt64());
    }

    public int getSequenceId() {
        return sequenceId;
    }
	 @Override
	public String toString() {
	    return "NetSpeedDetectRespPacket{" +
	            "sequenceId = " + sequenceId +
                "subchannel =" + subchannelId +
				"}" + super.toString();
	}
}

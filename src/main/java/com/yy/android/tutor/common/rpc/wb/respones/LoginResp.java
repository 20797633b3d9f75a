/*
 * Decodes the login reply. It reads the heartbeat interval, audience limit and count, paint and
 * page limits, subchannel, flag bits, version, an online flag, the current frame id, a millisecond
 * value and the sequence id. Fields are public, a few also have getters and setters, and toString
 * lists them all for logging.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class LoginResp extends SessionResponsePacket {
	public static final int URI = WhiteboardUri.kPacketLoginResp;

	public int heartbeat_interval;
	public int max_audience_limit;
	public int audience_count;
	public short max_paint_limit;
	public short max_page_limit;
	public int subchannel_id;
	public int flag_bit;
	public int version;
	public int online_flag;
	public String current_frame_id;
	public long msec;

	/**
	 * Each pop consumes the next field, so this sequence is the wire layout. online_flag is a
	 * single byte read with popUByte. The last 64-bit value is the sequence id, while the one
	 * before it is msec.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		heartbeat_interval = popInt();
		max_audience_limit = popInt();
		audience_count = popInt();
		max_paint_limit = popShort();
		max_page_limit = popShort();
		subchannel_id = popInt();
		flag_bit = popInt();
		version = popInt();
		online_flag = popUByte();
		current_frame_id = popString();
		msec = popInt64();
		setSeqId(popInt64());
	}

	public int getHeartbeat_interval() {
		return heartbeat_interval;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getMsec() {
		return msec;
	}

	public void setMsec(long msec) {
		this.msec = msec;
	}

	/**
	 * online_flag is printed under the label teacher_online_flag, which matters when searching
	 * logs.
	 */
	@Override
	public String toString() {
		return "LoginResp{" +
				"heartbeat_interval=" + heartbeat_interval +
				", max_audience_limit=" + max_audience_limit +
				", audience_count=" + audience_count +
				", max_paint_limit=" + max_paint_limit +
				", max_page_limit=" + max_page_limit +
				", subchannel_id=" + subchannel_id +
				", flag_bit=" + flag_bit +
				", version=" + version +
				", teacher_online_flag=" + online_flag +
				", current_frame_id=" + current_frame_id +
				", msec=" + msec +
				"}" + super.toString();
	}
}

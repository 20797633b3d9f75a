/*
 * Decodes the reply to session creation. It reads the heartbeat interval, subchannel id, primary
 * and alternate upload and download URLs, upload thread count and mode, flag bits, image_size,
 * ppt_size and a sequence id. Only flag_bit has a getter; the other values appear only in
 * toString.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

public class CreateSessionRespPacket extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketCreateSessionResp;
	private int compere_heartbeat_interval;
	private int subchannel_id;
	private String base_upload_url;
	private String base_download_url;
	private String[] other_base_upload_url;
	private String[] other_base_download_url;

	private int flag_bit;

	private short upload_thread_num;
	private int upload_mode;
	private int image_size;
	private int ppt_size;

	/**
	 * This order is the wire layout. Both alternate URL arrays use short length prefixes with
	 * UTF-8 text, and upload_mode is read with popUByte into an int. The final 64-bit value
	 * becomes the sequence id.
	 */
	protected void onUnmarshall() {
		super.onUnmarshall();
		compere_heartbeat_interval = popInt();
		subchannel_id = popInt();
		base_upload_url = popString();
		base_download_url = popString();
		other_base_upload_url = popStringArray(Marshallable.LengthType.E_SHORT, "utf-8");
		other_base_download_url = popStringArray(Marshallable.LengthType.E_SHORT, "utf-8");
		upload_thread_num = popShort();
		upload_mode = popUByte();
		flag_bit = popInt();
		image_size = popInt();
		ppt_size = popInt();
		setSeqId(popInt64());
	}

	public int getFlag_bit() {
		return flag_bit;
	}

	/**
	 * The log text covers only the numeric settings; the subchannel and all URLs are left out.
	 */
	@Override
	public String toString() {
		return "CreateSessionRespPacket{" +
				"compere_heartbeat_interval=" + compere_heartbeat_interval +
				",flag_bit=" + flag_bit +
				",upload_thread_num=" + upload_thread_num +
				",upload_mode=" + upload_mode +
				",image_size=" + image_size +
				",ppt_size=" + ppt_size +
				"}" + super.toString();
	}
}

/*
 * Decodes a session rebuild notice from the base session fields, followed by a frame info, upload
 * and download base URLs, an opaque KeyValue list, clear_happened, a sequence and msec. Only
 * unmarshalling is defined, and the reads must stay in this order to match the sender.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.wb.FrameInfo;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;

public class RebuildSessionNoticePacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketRebuildSessionNotice;
	public FrameInfo frameInfo;
    public String base_upload_url;
    public String base_download_url;
    public ArrayList<KeyValue> opaque;
    public short clear_happened;
    public int sequence;
    public long msec;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameInfo = (FrameInfo) popMarshallable(FrameInfo.class);
        base_upload_url = popString16();
        base_download_url = popString16();
        // Uses the same opaque encoding as BroadcastOpaqueReqPacket: a short length prefix and
        // UTF-8 KeyValue entries.
        opaque = (ArrayList) popCollection(ArrayList.class, KeyValue.class, Marshallable.LengthType.E_SHORT, "utf-8");
        clear_happened = popShort();

        // The sequence and msec come after clear_happened, as they do in
        // BroadcastRebuildNoticePacket.
        sequence = popInt();
        msec = popInt64();
    }
    
	@Override
	public String toString() {
		return "RebuildSessionNoticePacket{" +
				"frameInfo=" + frameInfo +
				", base_upload_url=" + base_upload_url +
				", base_download_url=" + base_download_url +
				", opaque=" + opaque +
				", clear_happened=" + clear_happened +
				", sequence=" + sequence +
				", msec=" + msec +
			"}" + super.toString();
	}
}

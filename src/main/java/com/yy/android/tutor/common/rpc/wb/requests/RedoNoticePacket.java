/*
 * Notifies that a paint on a frame was redone. The packet carries the frame id, msec, uid and
 * paint id, followed by the inherited sequence id. It can be both built through setters and
 * encoded, or decoded and read through getters. onMarshall and onUnmarshall use the same field
 * order.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class RedoNoticePacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketRedoNotice;
    private String frameId;
    private long msec;
    private long uid;
    private String paintId;

    public RedoNoticePacket() {
        setUri(URI);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt64(msec);
        pushInt(uid);
        pushString(paintId);
        // In this packet the sequence id is the last field, after the paint id, not in the middle
        // as in the paint request.
        pushInt64(getSeqId());
    }

    @Override
    protected void onUnmarshall() {
      super.onUnmarshall();
      frameId = popString();
      msec = popInt64();
      uid = popUInt();
      paintId = popString();
      setSeqId(popInt64());
    }

    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public long getMsec() {
        return msec;
    }

    public void setMsec(long msec) {
        this.msec = msec;
    }
    
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    
    public String getPaintId() {
		return paintId;
	}

	public void setPaintId(String paintId) {
		this.paintId = paintId;
	}

    public String toString()
    {
        return "RedoNoticePacket{" +
                "frameId=" + frameId +
                ", msec=" + msec + "" +
                ", uid=" + uid + "" +
                ", paintId=" + paintId + "" +
                "}" + super.toString();
    }
}

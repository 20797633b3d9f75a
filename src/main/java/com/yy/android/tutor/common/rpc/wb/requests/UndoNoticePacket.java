/*
 * Notifies that a paint on a frame was undone. It decodes into frame id, msec, uid, paint id and
 * sequence id, and exposes them through getters only. The layout matches the redo notice field for
 * field, and onMarshall writes the same order that onUnmarshall reads.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class UndoNoticePacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketUndoNotice;
    private String frameId;
    private long msec;
    private long uid;
    private String paintId;

    public UndoNoticePacket() {
        setUri(URI);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt64(msec);
        pushInt(uid);
        pushString(paintId);
        // The sequence id is the last field, so a decoder that reads it earlier would take bytes
        // of the paint id instead.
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

    public long getMsec() {
        return msec;
    }
    
    public long getUid() {
        return uid;
    }

	public String getPaintId() {
		return paintId;
	}

	public String toString()
    {
        return "UndoNoticePacket{" +
                "frameId=" + frameId +
                ", msec=" + msec + "" +
                ", uid=" + uid + "" +
                ", paintId=" + paintId + "" +
                "}" + super.toString();
    }
}

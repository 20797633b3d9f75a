/*
 * Decodes a broadcast of opaque data: after the session fields read by the superclass, it reads a
 * list of KeyValue entries with a short length prefix, decoded as UTF-8.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * the app can broadcast opaque data to everyone.
 */
public class BroadcastOpaqueReqPacket extends SessionRequestPacket implements Serializable {
    public static final int URI = WhiteboardUri.kPacketBroadcastOpaqueReq;

    public ArrayList<KeyValue> opaque;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        // Must run after super.onUnmarshall so the list is read from where the base fields end.
        opaque = (ArrayList) popCollection(ArrayList.class, KeyValue.class, Marshallable.LengthType.E_SHORT, "utf-8");
    }
    
	@Override
	public String toString() {
		return "BroadcastOpaqueReqPacket{" +
			"opaque=" + opaque + 
		"}" + super.toString();
	}
}

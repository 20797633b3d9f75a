/*
 * Builds the request a lecturer's client sends to resume a class. After the session header it
 * carries the sender uid, a terminal type, a send-time value and the sequence id, and onMarshall
 * and onUnmarshall handle them in the same order.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

/**
 * 主讲发授课恢复命令到服务 
 */
public class ResumeClassReqPacket extends SessionRequestPacket {
	private long fromUid;		//源uid
	private short terminalId;	//设备类型,主讲一般是pc
	private long msec;	//发包时获取一次时间，用于填充包头
	public static final int URI  = 0x7EA58;
	/**
	 * The caller takes msec once when the packet is sent, and it is stored exactly as given.
	 */
	public ResumeClassReqPacket(String sessionId, long subChannelId, long fromUid, long msec) {
		setUri(URI);
		this.fromUid = fromUid;
		this.msec = msec;
		setSessionId(sessionId);
		setSubChannelId(subChannelId);
	}
	
	/**
	 * The fields are pushed in the order that onUnmarshall pops them, so reordering either method
	 * breaks decoding.
	 */
	@Override
	protected void onMarshall() {
		super.onMarshall();
		pushInt(fromUid);
		pushShort(terminalId);
		pushInt64(msec);
		pushInt64(getSeqId());
	}
	
	/**
	 * The sequence id is restored last because it was pushed last.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		fromUid = popInt() & 0xFFFFFFFFL;
		terminalId = popShort();
		msec = popInt64();
		setSeqId(popInt64());
	}
}

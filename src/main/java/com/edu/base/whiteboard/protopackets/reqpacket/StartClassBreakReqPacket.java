/*
 * Builds the request that starts a class break. Its body has the same four fields in the same
 * order as ResumeClassReqPacket, but the terminal type defaults to 2000 instead of 0.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

/**
 * 主讲用户客户端发起课间休息命令 
 */
public class StartClassBreakReqPacket extends SessionRequestPacket {
	private long fromUid;		//源uid
	private short terminalId = (short) 2000;	//设备类型,主讲一般是pc
	private long msec;	//发包时获取一次时间，用于填充包头
	public static final int URI  = 0x7e858;
	public StartClassBreakReqPacket(String sessionId, long subChannelId, long msec) {
		setUri(URI);
		this.msec = msec;
		setSessionId(sessionId);
		setSubChannelId(subChannelId);
	}
	
	/**
	 * The reader pops values in the order they were pushed, so this order must match onUnmarshall
	 * exactly.
	 */
	@Override
	protected void onMarshall() {
		super.onMarshall();
		pushInt(fromUid);
		pushShort(terminalId);
		pushInt64(msec);
		pushInt64(getSeqId());
	}
	
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		fromUid = popInt() & 0xFFFFFFFFL;
		terminalId = popShort();
		msec = popInt64();
		setSeqId(popInt64());
	}
}

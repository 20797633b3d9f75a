/*
 * Decodes one message record from a buffer; it extends ProtoPacket directly, so unlike the
 * response packets it reads no response code or serial. The fields have no setters and hold 0 or
 * null until onUnmarshall has run.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.ProtoPacket;

public class MulticastMessagePacket extends ProtoPacket {

	private long messageId;
	private int messageType;
	private int busiType;
	private int messageLevel;
	private int fromUid;
	private long createTime;
	private int timeout;
	private int appStatus;
	private String context;
	private byte zipFlag;
	private int unzipContextLength;
	
	/**
	 * Fields are popped in wire order: id, type, business type, level, sender uid, create time,
	 * timeout, app status, context string, zip flag, then unzipped length; moving any pop shifts
	 * every later field.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();

		messageId = popInt64();
		messageType = popInt();
		busiType = popInt();
		messageLevel = popInt();
		fromUid = popInt();
		createTime = popInt64();
		timeout = popInt();
		appStatus = popInt();
		context = popString16();
		zipFlag = popByte();
		unzipContextLength = popInt();
	}


	public long getMessageId() {
		return messageId;
	}


	public int getMessageType() {
		return messageType;
	}


	public int getBusiType() {
		return busiType;
	}


	public int getMessageLevel() {
		return messageLevel;
	}


	public int getFromUid() {
		return fromUid;
	}


	public long getCreateTime() {
		return createTime;
	}


	public int getTimeout() {
		return timeout;
	}


	public int getAppStatus() {
		return appStatus;
	}


	public String getContext() {
		return context;
	}


	public byte getZipFlag() {
		return zipFlag;
	}


	public int getUnzipContextLength() {
		return unzipContextLength;
	}
}

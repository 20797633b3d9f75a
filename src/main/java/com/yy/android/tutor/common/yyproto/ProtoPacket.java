/*
 * Frames a message body behind a 10-byte little-endian header made of a 4-byte total length, a
 * 4-byte uri and a 2-byte result code. Subclasses write and read the body in onMarshall and
 * onUnmarshall. marshall fills in the header last, once the body length is known, and unmarshall
 * reads the header before handing over to onUnmarshall.
 */
package com.yy.android.tutor.common.yyproto;

import java.nio.ByteOrder;

public class ProtoPacket extends Marshallable {
	public static final int MIN_SIZE = 10;
	// 4: packet len
	// 4: uri
	// 2: res
	private int uri = 0;
	private int len = 0;

	/**
	 * Defaults to 200 and is sent as the header's 2-byte code unless unmarshall overwrites it.
	 */
	private short res = 200;

	/**
	 * Starting at position 10 reserves space for the header, which marshall fills in later.
	 */
	public ProtoPacket() {
		// Set buffer lendian
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Skip head
		buffer.position(MIN_SIZE);
	}

	private long seqId;

	public final long getSeqId() {
		return seqId;
	}

	public final void setSeqId(long seqId) {
		this.seqId = seqId;
	}

	public int getUri() {
		return uri;
	}

	public void setUri(int uri) {
		this.uri = uri;
	}

	public int getRes() {
		return res;
	}

	public int getLen() {
		return len;
	}

	/**
	 * 同部编码完成后返回完整二进制串
	 */
	@Override
	public final byte[] marshall() {
		onMarshall();
		// The length includes the header; for example, a 6-byte body gives 16.
		this.len = buffer.position();
		// Absolute puts do not move the position, which stays at the end of the body, so
		// super.marshall still copies the whole packet.
		buffer.putInt(0, this.len);
		buffer.putInt(4, this.uri);
		buffer.putShort(8, this.res);
		return super.marshall();
	}

	@Override
	public final void unmarshall(byte[] bytes) {
		// Input shorter than the header is ignored entirely, leaving the fields and the buffer
		// unchanged.
		if (bytes.length >= MIN_SIZE) {
			super.unmarshall(bytes);
			this.len = popInt();
			this.uri = popInt();
			this.res = this.popShort();
			onUnmarshall();
		}
	}

	/**
	 * 子类实现，同部编码
	 */
	protected void onMarshall() {
	}

	/**
	 * 子类实现，解码
	 */
	protected void onUnmarshall() {
	}

	/**
	 * 
	 * 清空内部buffer
	 */
	public void clear() {
		// Rewinds to just past the header, discarding any body bytes written so far without
		// changing the header fields.
		buffer.position(MIN_SIZE);
	}

	@Override
	public String toString() {
		return "ProtoPacket{" + "uri=" + uri + "," + "seqId=" + seqId + "}";
	}
}

/*
 * Reads only the uri from a raw packet's 10-byte little-endian header of length, uri and result
 * code; data shorter than ProtoPacket.MIN_SIZE leaves the uri at 0.
 */
package com.yy.android.tutor.common.yyproto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 解析数据包的包头
 */
public final class PacketHeader {
	// 4: packet len
	// 4: uri
	// 2: res

	private int uri = 0;

	public PacketHeader(byte[] data) {
		if (data.length >= ProtoPacket.MIN_SIZE) {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.getInt(); // 消息长度
			uri = buffer.getInt(); // uri
			buffer.getShort(); // res
		}
	}

	public final int getUri() {
		return uri;
	}
}

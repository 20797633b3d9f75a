/*
 * Reads a platform status record from a buffer after the base Marshallable fields: three shorts
 * (terminal, state, subStatus) and then a string.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class Platform extends Marshallable {
	public short terminal;
	public short state;
	public short subStatus;
	public String data;
	
	public Platform() {
		state = 0;
	}

	@Override
	public void unmarshall(ByteBuffer buffer) {
		super.unmarshall(buffer);
		
		terminal = popShort();
		state = popShort();
		subStatus = popShort();
		data = popString();
	}
}

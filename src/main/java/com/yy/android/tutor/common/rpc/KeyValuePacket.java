/*
 * Pairs a key string with a value string and marshals them after the superclass's data, key first,
 * each written with pushString16.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class KeyValuePacket extends Marshallable {

	public String key;
	public String value;
		
	public KeyValuePacket(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public void marshall(ByteBuffer buffer) {
		super.marshall(buffer);
		
		pushString16(this.key);
		pushString16(this.value);
	}
}

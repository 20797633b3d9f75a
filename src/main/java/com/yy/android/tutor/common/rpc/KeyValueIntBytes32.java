package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

/** An int key and a bytes value, written inline as the int, then the bytes with a u32 length. */
public class KeyValueIntBytes32 extends Marshallable {
    public int key;
    public byte[] value;

    @Override
    public void unmarshall(ByteBuffer buffer) {
        super.unmarshall(buffer);
        this.key = popInt();
        this.value = popBytes32();
    }
}

/*
 * Carries one string pair through the yyproto wire format; marshall and unmarshall must keep the
 * same field order.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

/**
 * A key and a value, written inline as two strings (key, then value).
 */
public class KeyValue extends Marshallable {
    public String key;
    public String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void marshall(ByteBuffer buffer) {
        // Whatever the base class writes comes first, and unmarshall reads it back in the same
        // order, so key and value stay aligned.
        super.marshall(buffer);
        pushString(this.key);
        pushString(this.value);
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        super.unmarshall(buffer);
        this.key = popString();
        this.value = popString();
    }

    @Override
    public String toString() {
        return "KeyValue{key=" + key + ", value=" + value + '}';
    }
}

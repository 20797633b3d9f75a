/*
 * Writes and reads little-endian binary records over a ByteBuffer: ints, longs, and byte arrays or
 * strings that carry a 2-byte length prefix. Writers grow the buffer as needed, and toBytes
 * returns everything written so far. Readers walk, in order, through an array given to wrap, so
 * reads must follow the same sequence as the writes.
 */
package com.privonix.smartdns.buffer;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PacketBuffer {
    private ByteBuffer buffer = null;

    public PacketBuffer() {
        buffer = ByteBuffer.allocate(1024);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * With false no buffer exists, so wrap must come before any other call.
     */
    public PacketBuffer(boolean bAllocate) {
        if (bAllocate == true) {
            buffer = ByteBuffer.allocate(1024);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    /**
     * Copies the bytes from 0 up to the current position and leaves position there, so calling it
     * again returns the same bytes and later writes append.
     */
    public final byte[] toBytes() {
        byte[] bytes = new byte[buffer.position()];
        buffer.position(0);
        buffer.get(bytes);
        return bytes;
    }

    public final void wrap(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Null and an empty array both encode as a zero length, so readBytes returns an empty array
     * for either.
     */
    public final void writeBytes(byte[] data) {
        if (data == null) {
            ensureCapacity(2);
            buffer.putShort((short)0);
        }
        else {
            ensureCapacity(data.length + 2);
            buffer.putShort((short)data.length);
            buffer.put(data);
        }
    }

    public final byte[] readBytes() {
        short len = buffer.getShort();
        // A negative length prefix is read as null and consumes no data bytes.
        if (len < 0) {
            return null;
        }
        byte[] data = new byte[len];
        buffer.get(data);
        return data;
    }

    public final void writeInt(int i) {
        ensureCapacity(4);
        buffer.putInt(i);
    }

    public final int readInt() {
        return buffer.getInt();
    }

    public final void writeLong(long i) {
        ensureCapacity(8);
        buffer.putLong(i);
    }

    public final long readLong() {
        return buffer.getLong();
    }

    public final void writeString(String s) {
        if (s == null) {
            ensureCapacity(2);
            buffer.putShort((short)0);
        }
        else {
            // Reserves the encoded byte count plus the 2-byte prefix; "abc", for example, takes 5
            // bytes.
            ensureCapacity(s.getBytes().length + 2);
            buffer.putShort((short)s.getBytes().length);
            if (s.getBytes().length > 0) {
                buffer.put(s.getBytes());
            }
        }
    }

    public final String readString() {
        short len = buffer.getShort();
        if (len < 0) {
            return null;
        }
        byte[] data = new byte[len];
        buffer.get(data);
        try {
            // Decodes the bytes as UTF-8; a zero length gives an empty string.
            return new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Grows only when fewer than size bytes remain. It normally doubles the capacity, but uses
     * capacity plus the shortfall when the shortfall is larger than the capacity. With capacity
     * 1024 and position 1000, size 100 gives a shortfall of 76 and a new size of 2048; size 3000
     * gives a shortfall of 2976 and a new size of 4000.
     */
    private void ensureCapacity(int size) {
        if (buffer.capacity() - buffer.position() < size) {
            int increaseSize = size - (buffer.capacity() - buffer.position());

            int capacity = buffer.capacity();
            // A zero-capacity buffer, such as one from wrapping an empty array, is left as it is.
            if (capacity == 0) {
                return;
            }

            int newSize = capacity * 2;
            if (increaseSize > capacity) {
                newSize = capacity + increaseSize;
            }

            ByteBuffer newBuffer = ByteBuffer.allocate(newSize);
            newBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // Setting limit to position copies only the written bytes; the new buffer's position
            // ends right after them, ready for the next put.
            buffer.limit(buffer.position());
            buffer.position(0);
            newBuffer.put(buffer);
            buffer = newBuffer;
            Log.i(SmartDnsConstants.LOG_TAG, "increase_capacity, size=" + newSize);
        }
    }
}

// Stands in for the MQTT client core's byte helpers (the maker's fork of an old IBM MQTT client):
// big-endian numbers, strings as a 2-byte length and UTF-8 bytes.
package com.ibm.mqtt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class MqttUtils {

    public static short toShort(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 2).getShort();
    }

    public static long toLong(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 8).getLong();
    }

    public static byte[] ShortToUTF(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    public static byte[] LongToUTF(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static byte[] StringToUTF(String s) {
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        return concatArray(ShortToUTF((short) bytes.length), bytes);
    }

    /** The string at offset; null when the data ends before it. */
    public static String UTFToString(byte[] data, int offset) {
        if (offset + 2 > data.length) {
            return null;
        }
        int length = toShort(data, offset) & 0xFFFF;
        return new String(data, offset + 2, Math.min(length, data.length - offset - 2), StandardCharsets.UTF_8);
    }

    /** Every string from offset to the end of data. */
    public static Vector UTFToStrings(byte[] data, int offset) {
        Vector strings = new Vector();
        while (offset + 2 <= data.length) {
            String s = UTFToString(data, offset);
            strings.add(s);
            offset += 2 + (toShort(data, offset) & 0xFFFF);
        }
        return strings;
    }

    /** Each topic followed by its QoS byte, given back as the topic with the QoS digit appended. */
    public static Vector getTopicsWithQoS(byte[] data) {
        Vector topics = new Vector();
        int offset = 0;
        while (offset + 3 <= data.length) {
            String topic = UTFToString(data, offset);
            offset += 2 + (toShort(data, offset) & 0xFFFF);
            topics.add(topic + data[offset++]);
        }
        return topics;
    }

    public static byte[] SliceByteArray(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    public static byte[] concatArray(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}

/*
 * Converts strokes to and from a compressed binary stream. Encoding writes a little-endian record
 * of the type int, a header, the stroke's own draw data and a tail, then compresses it. Decoding
 * decompresses, reads the type to create the matching stroke, and reads the same three sections in
 * the same order. Header and tail layouts in pack and unpack must stay mirrored field for field,
 * or every later field is read from the wrong offset.
 */
package com.edu.base.whiteboard.strokes;

import android.util.Log;

import com.edu.base.base.utils.ByteUtils;
import com.edu.base.base.utils.ZipUtil;
import com.edu.base.whiteboard.yyproto.ByteBufferPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StrokeParser {
    private static final String TAG = "TCN:StrokeParser";

    /**
     * Returns null when decompression yields nothing or when the type is not recognised by
     * StrokeHelper.
     */
    public static Stroke parserFromPaintStream(byte[] paintStream) {
        byte[] vectorData = ZipUtil.decompressData(paintStream, 0);
        if (vectorData != null) {
            return parserToVector(vectorData);
        } else {
            Log.e(TAG, "parseFromPaintStream failed.");
        }
        return null;
    }

    public static byte[] parserToPaintStream(Stroke vector) {
        byte[] vectorData = parseVectorToPaintStream(vector);
        if (vectorData != null) {
            byte[] compressData = ZipUtil.compress(vectorData);
            return compressData;
        } else {
            Log.e(TAG, "parseToPaintStream failed.");
        }
        return null;
    }

    /**
     * Reads the leading type int and builds an empty stroke of that type, then fills it from the
     * header, draw and tail sections; an unknown type returns null with the rest left unread.
     */
    private static Stroke parserToVector(byte[] vectorData) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(vectorData);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        int type = ByteUtils.popInt(byteBuffer);
        Stroke vector = StrokeHelper.getStrokeInstance(type);

        if (vector != null) {
            unpackVectorHeader(byteBuffer, vector);
            vector.unpackDraw(byteBuffer);
            unpackVectorTail(byteBuffer, vector);
        }
        return vector;
    }

    /**
     * Writes the type, header, subclass draw data and tail into a pooled buffer in the exact order
     * parserToVector reads them.
     */
    private static byte[] parseVectorToPaintStream(Stroke vector) {
        ByteBuffer vectorByteBuffer = ByteBufferPool.INSTANCE.get();
        vectorByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        int type = vector.getType().value;
        ByteUtils.pushInt(vectorByteBuffer, type);
        packVectorHeader(vectorByteBuffer, vector);
        vector.packDraw(vectorByteBuffer);
        packVectorTail(vectorByteBuffer, vector);

        byte[] packed = new byte[vectorByteBuffer.position()];
        System.arraycopy(vectorByteBuffer.array(), vectorByteBuffer.arrayOffset(), packed, 0, packed.length);
        return packed;
    }

    /**
     * Header layout: version int, frame id string, stroke id string, colour int, stroke width
     * byte.
     */
    private static void unpackVectorHeader(ByteBuffer vectorData, Stroke vector) {
        if (vectorData == null || vector == null) {
            return;
        }
        vector.setVersion(ByteUtils.popInt(vectorData));
        vector.setFrameId(ByteUtils.popString(vectorData));
        vector.setStrokeId(ByteUtils.popString(vectorData));
        vector.setColor(ByteUtils.popInt(vectorData));
        vector.setStrokeWidth(ByteUtils.popByte(vectorData));
    }

    private static void packVectorHeader(ByteBuffer vectorData, Stroke vector) {
        if (vectorData == null || vector == null) {
            return;
        }
        ByteUtils.pushInt(vectorData, vector.getVersion());
        ByteUtils.pushString(vectorData, vector.getFrameId());
        ByteUtils.pushString(vectorData, vector.getStrokeId());
        ByteUtils.pushInt(vectorData, vector.getColor());
        ByteUtils.pushByte(vectorData, vector.getStrokeWidth());
    }

    /**
     * Tail layout: modify type byte, related stroke id string, uid read as an unsigned int,
     * terminal short; a stored terminal of 0 is replaced with 2000.
     */
    private static void unpackVectorTail(ByteBuffer vectorData, Stroke vector) {
        if (vectorData == null || vector == null) {
            return;
        }
        vector.setModifyType(ByteUtils.popByte(vectorData));
        vector.setRelatedStrokeId(ByteUtils.popString(vectorData));

        vector.setUid(ByteUtils.popUInt(vectorData));
        vector.setTerminal(ByteUtils.popShort(vectorData));
        // no terminal stored: fall back to the default terminal
        if (vector.getTerminal() == 0) {
            vector.setTerminal((short) 2000);
        }
    }

    private static void packVectorTail(ByteBuffer vectorData, Stroke vector) {
        if (vectorData == null || vector == null) {
            return;
        }
        ByteUtils.pushByte(vectorData, vector.getModifyType());
        ByteUtils.pushString(vectorData, vector.getRelatedStrokeId());

        ByteUtils.pushInt(vectorData, vector.getUid());
        // The terminal is always written as 2000, whatever getTerminal() returns; the uid goes out
        // as a plain int that the reader treats as unsigned.
        ByteUtils.pushShort(vectorData, (short)2000);
    }
}

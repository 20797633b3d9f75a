/*
 * Converts strokes to and from a compressed little-endian byte stream. Encoding writes the type
 * id, a header (version, frame id, stroke id, colour, width byte), the subclass's packDraw data,
 * and then a tail (modify type, related stroke id, uid, terminal), and deflates the bytes.
 * Decoding inflates, reads the type, builds the matching subclass through StrokeHelper, and reads
 * the same sections in the same order. Any change to the field order on one side must be made on
 * the other side as well.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.yyproto.ByteBufferPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StrokeParser {
	private static final String TAG = "TCN:StrokeParser";
	public static Stroke parserFromPaintStream(byte[] compressed) {
		// A null from inflate is logged and yields a null stroke.
		byte[] buf = DensityUtils.inflate(compressed, 0);
		Stroke drawStroke = null;
		if(buf != null) {
			drawStroke = parserToVector(buf);
		}
		else {
			Logger.d(TAG, "parseFromPaintStream failed.");
		}
		return drawStroke;
	}

	public static byte[] parserToPaintStream(Stroke stroke) {
		byte[] buf = parseVectorToPaintStream(stroke);
		byte[] compressed = null;
		if(buf != null) {
			compressed = DensityUtils.deflate(buf);
		}
		else {
			Logger.d(TAG, "parseToPaintStream failed.");
		}
		return compressed;
	}
	private static Stroke parserToVector(byte[] buf) {
		ByteBuffer bb = ByteBuffer.wrap(buf);
		// The byte order must match parseVectorToPaintStream, which also sets little-endian.
		bb.order(ByteOrder.LITTLE_ENDIAN);
		Stroke drawStroke = null;
		int type = DensityUtils.readInt(bb);
		// The type id read first picks the subclass, so its unpackDraw knows the shape layout that
		// follows.
		drawStroke = StrokeHelper.getStrokeInstance(type);
		if(drawStroke != null) {
			unpackVectorHeader(bb, drawStroke);
			drawStroke.unpackDraw(bb);
			unpackVectorTail(bb, drawStroke);
		}
		return drawStroke;
	}
	private static byte[] parseVectorToPaintStream(Stroke stroke) {
		// The buffer is shared from a pool; only the bytes written are returned, not its whole
		// backing array.
		ByteBuffer bb = ByteBufferPool.INSTANCE.get();
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(stroke.getType().value);
		packVectorHeader(bb, stroke);
		stroke.packDraw(bb);
		packVectorTail(bb, stroke);
		byte[] packed = new byte[bb.position()];
		System.arraycopy(bb.array(), bb.arrayOffset(), packed, 0, packed.length);
		return packed;
	}
	private static void unpackVectorHeader(ByteBuffer bb, Stroke stroke) {
		if(bb != null && stroke != null) {
			stroke.setVersion(DensityUtils.readInt(bb));
			stroke.setFrameId(DensityUtils.readString(bb, "utf-8"));
			stroke.setStrokeId(DensityUtils.readString(bb, "utf-8"));
			stroke.setColor(DensityUtils.readInt(bb));
			// The stroke width is a single signed byte, matching the put in packVectorHeader.
			stroke.setStrokeWidth(bb.get());
		}
	}
	private static void packVectorHeader(ByteBuffer bb, Stroke stroke) {
		if(bb != null && stroke != null) {
			bb.putInt(stroke.getVersion());
			DensityUtils.writeString(bb, stroke.getFrameId());
			DensityUtils.writeString(bb, stroke.getStrokeId());
			bb.putInt(stroke.getColor());
			bb.put(stroke.getStrokeWidth());
		}
	}
	private static void unpackVectorTail(ByteBuffer bb, Stroke stroke) {
		if(bb != null && stroke != null) {
			stroke.setModifyType(bb.get());
			stroke.setRelatedStrokeId(DensityUtils.readString(bb, "utf-8"));
			stroke.setUid(DensityUtils.readLong(bb));
			stroke.setTerminal(DensityUtils.readShort(bb));
			// a missing terminal falls back to the default terminal value
			if(stroke.getTerminal() == 0) {
				stroke.setTerminal((short) 2000);
			}
		}
	}
	private static void packVectorTail(ByteBuffer bb, Stroke stroke) {
		if(bb != null && stroke != null) {
			bb.put(stroke.getModifyType());
			DensityUtils.writeString(bb, stroke.getRelatedStrokeId());
			// The uid is written as a 4-byte int, so only its low 32 bits are kept. The terminal
			// is always written as 2000, whatever value the stroke holds.
			bb.putInt((int)stroke.getUid());
			bb.putShort((short) 2000);
		}
	}
}

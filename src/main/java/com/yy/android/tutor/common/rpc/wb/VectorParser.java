/*
 * Converts a vector to and from a compressed little-endian byte stream. Decoding uncompresses the
 * stream, then reads an int type, the header, the body and the tail. Encoding writes the same
 * parts into a pooled buffer, copies them out and compresses them. Each pack method and its unpack
 * method must keep the same field order and widths, or every later field is misread. Only
 * DrawType.Brush has a body codec.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.yyproto.ByteBufferPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class VectorParser {

	private static final String TAG = "TCN:VectorParser";

	/**
	 * Returns null when uncompressing fails or when the decoded type has no case in
	 * parserToVector.
	 */
	public static VectorBase parserFromPaintStream(byte[] paintStream) {
		VectorBase wb = null;
		// 解压缩
		byte[] paintStreamuncompressed = AppSession.uncompress(paintStream, 0);
		if (paintStreamuncompressed != null) {
			wb = parserToVector(paintStreamuncompressed);
		} else {
			Logger.d(TAG, "parseFromPaintStream failed.");
		}
		return wb;
	}
	
	/**
	 * A null packed result is logged and returned as null.
	 */
	public static byte[] parserToPaintStream(VectorBase vecBase) {
		byte[] paintStream = null;
		byte[] packedPaint = parseVectorToPaintStream(vecBase);
		if (packedPaint != null) {
			// 压缩binary bytes
			paintStream = AppSession.compress(packedPaint);
		} else {
			Logger.d(TAG, "parseToPaintStream failed.");
		}
		return paintStream;
	}

	private static VectorBase parserToVector(byte[] paintStreamuncompressed) {
		VectorBase vecBase = null;
		ByteBuffer buf = ByteBuffer.wrap(paintStreamuncompressed);
		// 小端字节序
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// The type comes first on the wire; any value but Brush (3) leaves vecBase null and the
		// rest of the stream unread.
		int type = buf.getInt();
		switch (type) {
		case VectorBase.DrawType.Brush:
			vecBase = new VectorBrush();
			unpackVectorHeader(buf, vecBase);
			unpackBrush(buf, (VectorBrush) vecBase);
			unpackVectorTail(buf, vecBase);
			break;
		default:
			break;
		}
		return vecBase;
	}
	
	private static byte[] parseVectorToPaintStream(VectorBase vecBase) {
		ByteBuffer buf = ByteBufferPool.INSTANCE.get();
		// 小端字节序
		buf.order(ByteOrder.LITTLE_ENDIAN);
		
		// Writes the type before the header, matching the read order in parserToVector; non-brush
		// types get a header and tail with no body.
		buf.putInt(vecBase.type);
		packVectorHeader(buf, vecBase);
		
		switch (vecBase.type) {
		case VectorBase.DrawType.Brush:
			packBrush(buf, (VectorBrush) vecBase);
			break;
		default:
			break;
		}
		
		packVectorTail(buf, vecBase);
		// Copies from the backing array's offset up to the current position, so the result holds
		// just this vector's bytes only when the pooled buffer came at position zero.
		byte[] packed = new byte[buf.position()];
		System.arraycopy(buf.array(), buf.arrayOffset(), packed, 0, packed.length);
		return packed;
	}
	
	// Brush
	
	/*
	 * struct
	{
	   int version;						// 版本号			-> 4字节  
		*   String  frameId;				// 所在白板帧id(UUID)  -> 4+N字节.帧ID
		
		*   String  paintId;				// 涂鸦id(UUID)		-> 4+N字节.涂鸦ID
		*   touint32  color;				// 颜色			-> 4字节
		*   touint8   penWidth;				// 笔宽			-> 1字节
	    
	   vector<struct vpoint> brushPoints; 	// 笔触个数  -> 4+N字节
		  * 	touint32  pointNum;			// 笔触的点的数量	-> 4字节
		  *	vector<struct vpoint> brushPoints[N];	// 笔触的点的坐标	-> 8*N字节
		  *
		  * touint8   modifyType;			// 失效方式		-> 1字节.0 不失效，1橡皮擦，2移动 3编辑
		  * String  	modifyFrom;			// 失效原因id(UUID)	-> 4+N字节.
		  * touint32  creatorUid;			// uid				-> 4字节.uid
	}
	*/
	
	private static void unpackBrush(ByteBuffer buf, VectorBrush vb) {
		if (buf == null) {
			return;
		}
		if (vb == null) {
			return;
		}
		// 从buf中获取Brush所占字节，存入vb
		vb.pointNum = buf.getInt();
		// 每个点占8字节，容量不超过buf中剩余的点数
		int capacity = Math.max(0, Math.min(vb.pointNum, buf.remaining() / 8));
		List<VectorBase.VPoint> listPoint = new ArrayList<VectorBase.VPoint>(capacity);
		// The loop still runs pointNum times, so a count larger than the data makes getInt throw
		// BufferUnderflowException; a negative count yields an empty list.
		for (int i = 0; i < vb.pointNum; i++) {
			int x = buf.getInt();
			int y = buf.getInt();
			VectorBase.VPoint p = new VectorBase.VPoint();
			p.x = x;
			p.y = y;
			listPoint.add(p);
		}
		vb.listPoint = listPoint;
	}
	
	private static void packBrush(ByteBuffer buf, VectorBrush vb) {
		if (buf == null) {
			return;
		}
		if (vb == null) {
			return;
		}
		buf.putInt(vb.pointNum);
		// Writes pointNum points, not listPoint's size, so listPoint must hold at least pointNum
		// entries or get throws.
		for (int i = 0; i < vb.pointNum; i ++) {
			VectorBase.VPoint p = vb.listPoint.get(i);
			buf.putInt(p.x);
			buf.putInt(p.y);
		}
	}
	
	// VectorBase
	
	private static void unpackVectorHeader(ByteBuffer buf, VectorBase vb) {
		if (buf == null) {
			return;
		}
		if (vb == null) {
			return;
		}

		// Field order and widths mirror packVectorHeader: an int, two strings via AppSession, an
		// int, then one byte.
		vb.version = buf.getInt();
		vb.frameId = AppSession.popString(buf);
		vb.paintId = AppSession.popString(buf);
		vb.color = buf.getInt();
		vb.penWidth = buf.get();
	}
	
	private static void packVectorHeader(ByteBuffer buf, VectorBase vb) {
		if (buf == null) {
			return;
		}
		if (vb == null) {
			return;
		}

		buf.putInt(vb.version);
		AppSession.pushString(buf, vb.frameId);
		AppSession.pushString(buf, vb.paintId);
		buf.putInt(vb.color);
		buf.put(vb.penWidth);
	}
	
	private static void unpackVectorTail(ByteBuffer buf, VectorBase vb) {
		if (buf == null) {
			return;
		}
		if (vb == null) {
			return;
		}
		// Reads the same byte, string, int sequence that packVectorTail writes.
		vb.modifyType = buf.get();
		vb.paintIdModifiedFrom = AppSession.popString(buf);
		vb.attribute.creatorUid = buf.getInt();
	}
	
	private static void packVectorTail(ByteBuffer buf, VectorBase vb) {
		if (buf == null) {
			return;
		}
		if (vb == null) {
			return;
		}
		buf.put(vb.modifyType);
		AppSession.pushString(buf, vb.paintIdModifiedFrom);
		buf.putInt(vb.attribute.creatorUid);
	}

}

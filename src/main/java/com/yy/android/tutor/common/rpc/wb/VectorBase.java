/*
 * Carries the fields every vector shares: header values, a draw type fixed at construction, and
 * tail values that record how the stroke was modified and by which uid. VectorParser reads type to
 * pick a subclass and fills the other public fields in wire order.
 */
package com.yy.android.tutor.common.rpc.wb;

public class VectorBase {

	public interface DrawType {
		int UnKnown = -1;
		int Rectangle = 0;
		int Ellipse = 1;
		int Arrow = 2;
		int Brush = 3;
		int Edit = 4;
		int Erase = 5;
	}
	
	public interface ModifyType {
		int NoModify = 0;
		int Erase = 1;
		int Move = 2;
		int Edit = 3;
	}

	public static class Attribute {

		public int creatorUid;

}

	public static class VPoint {
		public int x;
		public int y;

		public VPoint() {
		}

		public VPoint(int x_, int y_) {
			x = x_;
			y = y_;
		}

		public String toString() {
			return "Point [x=" + x + ", y=" + y + "]";
		}
	}

	public static VPoint createPoint(int x, int y) {
		return new VPoint(x, y);
	}

	public int version;

	public String frameId;
	public String paintId;
	public int color;
	public byte penWidth;
	final public int type;

	// packVectorTail步骤
	public byte modifyType;
	public String paintIdModifiedFrom;
	/**
	 * Created eagerly so the tail parser can store creatorUid without a null check.
	 */
	public Attribute attribute = new Attribute();

	public VectorBase(int type_) {
		type = type_;
	}

}

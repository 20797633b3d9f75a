/*
 * A frame record that extends the basic frame info with undo and redo lists of paint data, decoded
 * from the buffer after the frame id and opaque string. The synchronized getUndoData and
 * getRedoData hand out copies. getUndoList and getRedoList return the stored lists directly, or a
 * fresh empty list when a field is null. Equality compares the frame id alone.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FrameInfo extends BasicFrameInfo {
	public static final String TAG = "TCN:FrameInfo";
	/**
	 * Replaced wholesale by unmarshall and the setters, so a reference obtained earlier can go
	 * stale.
	 */
	private ArrayList<PaintData> undoList = new ArrayList<PaintData>();
	private ArrayList<PaintData> redoList = new ArrayList<PaintData>();

	public FrameInfo() {
	}

	/**
	 * get undo data
	 * @return a copy of the undo list
	 */
	public synchronized List<PaintData> getUndoData() {
		// Copying under the lock means the caller can iterate the copy while another thread
		// changes the stored list.
		List<PaintData> list = new ArrayList<PaintData>();
		if (undoList != null) {
			list.addAll(undoList);
		}
		return list;
	}

	/**
	 * get redo data
	 * @return a copy of the redo list
	 */
	public synchronized List<PaintData> getRedoData() {
		List<PaintData> list = new ArrayList<PaintData>();
		if (redoList != null) {
			list.addAll(redoList);
		}
		return list;
	}

	/**
	 * clear undo data
	 */
	public synchronized void clear() {
		// Clears only the undo list; the redo list is left as it is.
		undoList.clear();
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		super.unmarshall(in);
		// The undo list must be read before the redo list. Both are collections of PaintData using
		// the E_SHORT length type and utf-8.
		this.undoList = (ArrayList) this.popCollection(ArrayList.class, PaintData.class, ELenType.E_SHORT, "utf-8");
		this.redoList = (ArrayList) this.popCollection(ArrayList.class, PaintData.class, ELenType.E_SHORT, "utf-8");
	}

	public String toString() {
		return "FrameInfo{frameId='" + this.getFrameId() + "', opaque='" + this.getOpaque() + '\'' + ", undoList=" + this.getUndoList().size() + ", redoList=" + this.getRedoList().size() + '}';
	}

	/**
	 * Two frames with the same id are equal even if their undo and redo lists differ. A null id
	 * matches only another null id.
	 */
	public boolean equals(Object o) {
		if (o instanceof FrameInfo) {
			FrameInfo frameInfo = (FrameInfo) o;
			return this.getFrameId() == null ? frameInfo.getFrameId() == null : this.getFrameId().equals(frameInfo.getFrameId());
		} else {
			return false;
		}
	}

	public ArrayList<PaintData> getRedoList() {
		// When the field is null, the returned empty list is not stored, so anything added to it
		// is lost.
		return this.redoList == null ? new ArrayList() : this.redoList;
	}

	public ArrayList<PaintData> getUndoList() {
		return this.undoList == null ? new ArrayList() : this.undoList;
	}

	public void setRedoList(ArrayList<PaintData> redoList) {
		this.redoList = redoList;
	}

	public void setUndoList(ArrayList<PaintData> undoList) {
		this.undoList = undoList;
	}
}

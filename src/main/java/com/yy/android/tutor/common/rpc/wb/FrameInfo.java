/*
 * Extends the basic frame record with two lists of PaintData, undo then redo, decoded from the
 * wire. The synchronized getUndoData and getRedoData return fresh copies that callers may modify,
 * while getUndoList and getRedoList expose the stored lists themselves. Two FrameInfo objects are
 * equal when their frame ids are equal, including when both are null.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.rpc.wb.respones.BasicFrameInfo;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FrameInfo extends BasicFrameInfo {

	public static final String TAG = "TCN:FrameInfo";

    private ArrayList<PaintData> undoList = new ArrayList<PaintData>();

    private ArrayList<PaintData> redoList = new ArrayList<PaintData>();
    
    

    public synchronized List<PaintData> getUndoData() {
        List<PaintData> data = new ArrayList<PaintData>();
        if (undoList != null) {
            // The copy is detached from undoList, so callers can change it freely.
            data.addAll(undoList);
        }
        return data;
    }

    public synchronized List<PaintData> getRedoData() {
        List<PaintData> data = new ArrayList<PaintData>();
        if (redoList != null) {
            data.addAll(redoList);
        }
        return data;
    }

    public synchronized void clear() {
        // Only the undo list is emptied; redoList is left untouched.
        undoList.clear();
    }
  
    @Override
    public void unmarshall(ByteBuffer data) {
        super.unmarshall(data);
        // Each list is read with a short length prefix and UTF-8 strings. Undo must be read before
        // redo to match the wire order.
        undoList =
                (ArrayList<PaintData>)popCollection(new ArrayList<PaintData>().getClass(),
                        PaintData.class, Marshallable.LengthType.E_SHORT, "utf-8");
        redoList =
                (ArrayList<PaintData>)popCollection(new ArrayList<PaintData>().getClass(),
                        PaintData.class, Marshallable.LengthType.E_SHORT, "utf-8");
    }

    public ArrayList<PaintData> getUndoList() {
        if (undoList == null)
            return new ArrayList<PaintData>();

        return undoList;
    }

    public void setUndoList(ArrayList<PaintData> undoList) {
        this.undoList = undoList;
    }

    public ArrayList<PaintData> getRedoList() {

        if (redoList == null)
            return new ArrayList<PaintData>();

        return redoList;
    }

    public void setRedoList(ArrayList<PaintData> redoList) {
        this.redoList = redoList;
    }

    @Override
    public String toString() {
        // Logs only the list sizes, not the paint data.
        return "FrameInfo{" + "frameId='" + getFrameId() + '\'' + ", opaque='" + getOpaque()
                + '\'' + ", undoList=" + getUndoList().size() + ", redoList=" + getRedoList().size() + '}';
    }

    @Override
    public boolean equals(Object o) {
        boolean bRet = false;

        if (o instanceof FrameInfo) {
            FrameInfo frameInfo = (FrameInfo)o;

            // A null id matches only another null id; for example, two infos with no frame id are
            // equal.
            if (this.getFrameId() == null) {
                bRet = (frameInfo.getFrameId() == null) ? true : false;
            } else {
                bRet = this.getFrameId().equals(frameInfo.getFrameId());  
            }
            
        }

        return bRet;

    }

}

/*
 * Declares what a doodle board offers its host and the listener it reports to. The host drives
 * drawing through mode, colour, width, slide and user settings, undo and redo, and clearing. The
 * board calls back through OnDoodleChangeListener, using stroke ids as strokes start, extend,
 * finish, turn into shapes, are undone or redone, and while erasing.
 */
package com.edu.base.whiteboard.views.doodle;

import android.graphics.Point;

import com.edu.base.whiteboard.models.SlideInfo;
import com.edu.base.whiteboard.models.TrackPoint;
import com.edu.base.whiteboard.strokes.Stroke;

import java.util.List;

public interface IDoodleBoard {

    public void setStrokeIdPrefix(String prefix);

    public DoodleMode getDoodleMode();

    public void setDoodleMode(DoodleMode doodleMode);

    public void setStrokeColor(int color);

    public int getStrokeColor();

    public void setStrokeWidth(int strokeWidth);

    /**
     * 取当前绘制图形的粗细
     */
    public int getStrokeWidth();

    /**
     * 设置当前擦除笔大小
     */
    public void setEraseSize(int size);
    public int getDrawStrokeColor();
    public void setDrawStrokeColor(int drawStrokeColor);
    /**
     * 设置当前页
     */
    public void setSlide(SlideInfo slide);

    public SlideInfo getSlide();

    /**
     * 撤销最近一笔操作
     */
    public void undoStroke();

    /**
     * 重做撤销笔操作
     */
    public void redoStroke();

    public void setIndex(int index);

    enum DoodleMode {
        ViewMode,       // 查看模式，无画笔或橡皮操作
        BrushMode,      // 画笔模式，可以使用画笔进行画图
        EraseMode       // 橡皮模式，可以进行擦除画作
    }

    public void setMyUid(long myUid);

    public long getMyUid();

    /**
     * 移动光标
     * @param points 指当前移动的点
     */
    public void moveCursor(List<TrackPoint> points, long sourceUid);

    public void attachLocalVoice(String uri, int duration);

    public void attachRemoteVoice(String url, int duration);

    public void updateText(String text);

    public void attachText(String s);

    public void clearScreen();
    public void clear();

    public void repaintStrokes();
    public void resetScale();

    public void setStrokeShapeEnable(boolean strokeShapeEnable);

    public void fireStrokeUndoRedoAvailable();

    public void setLabelsVisible(boolean visible);

    public void setOnDoodleChangeListener(OnDoodleChangeListener onDoodleChangeListener);

    /**
     * Strokes are named by string ids; begin and draw-to also pass a Point, finish passes string
     * data, and undo and redo pass lists of ids so one call can cover several strokes.
     */
    public interface OnDoodleChangeListener {
        public void onStrokeBegin(String id, Stroke stroke, Point pt);
        public void onStrokeFinished(String id, String data);
        public void onStrokeDrawTo(String id, String p, Point pt);
        public void onStrokeChangeToShape(String id, Stroke stroke);
        public void onClearScreen();
        public void onStrokeUndo(List<String> ids);
        public void onStrokeRedo(List<String> ids);
        public void onStrokeEraseBegin();
        public void onStrokeEraseFinished();
        /**
         * Names the slide by id and sequence, both as strings, together with the eraser id.
         */
        public void onStrokeErase(String slideId, String slideSeq, String eraserId);
        /**
         * Reports the eraser id with a point as it hovers.
         */
        public void onHoverTo(String eraserId, Point pt);
    }
}

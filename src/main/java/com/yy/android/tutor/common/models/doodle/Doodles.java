/*
 * Holds one whiteboard's strokes and their undo/redo state, and tells weakly held listeners about
 * each change. Drawn strokes live in a skip-list map sorted by stroke id, and undone strokes in an
 * insertion-ordered synchronized map. undoStroke moves a stroke from the first map to the second,
 * redoStroke moves it back, and putStroke discards the adding user's undone strokes.
 * fireStrokeUndoRedoAvailable must run to refresh undoableStrokeId and redoableStrokeId before the
 * no-argument undoStroke and redoStroke use them. Shape conversion adds a new stroke that points
 * back at the original brush through its related id, so undo and redo move both together.
 */
package com.yy.android.tutor.common.models.doodle;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeBrush;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeType;
import com.yy.android.tutor.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 一组笔迹数据，包括画笔、形状、文字等
 * {@link com.yy.android.tutor.common.rpc.wb.drawshape.Stroke}
 */
public class Doodles {

    /**
     * Each mutating method calls the matching callback on every registered listener that is still
     * alive.
     */
    public interface StrokeUpdateListener {
        void onStroke(Stroke stroke);
        void onStrokeTo(String strokeId, Point point);
        void onStrokeFinish(String strokeId);
        void onStrokeErase(String strokeId);
        void onStrokeClear(long fromUid);
        void onStrokeRefresh();
    }

    /** 当前笔迹，不参与序列化 */
    @Expose(serialize = false, deserialize = false)
    private Stroke currentStroke = null;

    /** 已经绘制的笔迹 */
    private final ConcurrentSkipListMap<String, Stroke> strokes = new ConcurrentSkipListMap<String, Stroke>();

    /** 已经撤销的笔迹 */
    private final Map<String, Stroke> canceledStrokes = Collections
            .synchronizedMap(new LinkedHashMap<String, Stroke>());

    /** 当前可撤销笔迹Id */
    private String undoableStrokeId;

    /** 当前可重做笔迹Id */
    private String redoableStrokeId;

    /**
     * Weak references keep registration from holding listeners in memory; dispatch skips cleared
     * references, and only removeStrokeUpdateListener prunes them.
     */
    private final List<WeakReference<StrokeUpdateListener>> strokeUpdateListeners = new ArrayList<WeakReference<StrokeUpdateListener>>();

    public Doodles() {
    }

    /**
     * 用已有笔迹数据，构造一份新的笔迹数据
     * @param doodles 已有数据
     */
    public Doodles(Doodles doodles) {
        // Copies the map entries, which refer to the same Stroke objects, but not the listeners,
        // the current stroke or the undo/redo ids.
        this();
        if (doodles != null) {
            if (doodles.strokes != null && !doodles.strokes.isEmpty()) {
                this.strokes.putAll(doodles.strokes);
            }
            if (doodles.canceledStrokes != null && !doodles.canceledStrokes.isEmpty()) {
                this.canceledStrokes.putAll(doodles.canceledStrokes);
            }
        }
    }

    /**
     * 根据笔迹Id获取笔迹
     * @param strokeId 笔迹Id
     * @return 画笔类:画笔，形状，文字等，不存在时为 null
     */
    public Stroke getStroke(String strokeId) {
        return strokes.get(strokeId);
    }

    public Stroke getUndoStroke() {
        // undoableStrokeId is set only by fireStrokeUndoRedoAvailable, so this returns null if
        // that stroke has since left the map.
        return undoableStrokeId == null ? null : strokes.get(undoableStrokeId);
    }

    public Stroke getRedoStroke() {
        return redoableStrokeId == null ? null : canceledStrokes.get(redoableStrokeId);
    }

    /**
     * 获取全部的画笔
     * @return 笔迹列表
     */
    public Collection<Stroke> getStrokes() {
        // A live view in key order, not insertion order; later puts and removes show through it.
        return strokes.values();
    }

    /**
     * 添加画笔StrokeBrush
     * @param stroke 笔迹数据
     */
    public void putStroke(Stroke stroke) {
        if (stroke == null) {
            return;
        }
        // A stroke with an existing id overwrites the earlier one. Clearing the canceled strokes
        // only for this stroke's uid means new drawing drops that user's redo history while other
        // users keep theirs.
        currentStroke = stroke;
        // 更新笔迹Map
        strokes.put(stroke.getStrokeId(), stroke);

        // 清除笔迹撤销列表
        clearCanceledStrokes(stroke.getUid());
        StrokeUpdateListener listener;
        for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
            if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                listener.onStroke(stroke);
            }
        }
    }

    public void putRedoStroke(Stroke stroke) {
        // Unlike putStroke, this neither notifies listeners nor clears any redo list, and a null
        // stroke fails at getStrokeId.
        canceledStrokes.put(stroke.getStrokeId(), stroke);
    }

    /**
     * 添加point到StrokeBrush
     * @param strokeId 笔迹Id
     * @param point 新的点
     */
    public void strokeTo(String strokeId, Point point) {
        if (point == null) {
            return;
        }
        Stroke findStroke = strokes.get(strokeId);
        currentStroke = findStroke;
        StrokeUpdateListener listener;
        // Points are appended only to brush strokes; for an unknown id or another stroke type
        // nothing is notified, but currentStroke is still overwritten, possibly with null.
        if (findStroke instanceof StrokeBrush) {
            // 添加新点到当前正在绘制的画笔点列表
            ((StrokeBrush) findStroke).addPoint(point);
            for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
                if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                    listener.onStrokeTo(strokeId, point);
                }
            }
        }
    }

    /**
     * 笔迹结束，通知所有更新笔迹的监听者
     * @param strokeId 笔迹Id
     */
    public void finishStroke(String strokeId) {
        // Changes no data and only forwards the end of a stroke to listeners.
        StrokeUpdateListener listener;
        for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
            if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                listener.onStrokeFinish(strokeId);
            }
        }
    }

    /**
     * 笔迹转换成指定形状
     * 1. 获取进行形状转换的原始笔迹
     * 2. 构建一个新的形状转换笔迹（转换后的形状）
     * 3. 保存新的形状转换笔迹
     * 4. 保存原始笔迹StrokeId（即新的形状转换的托管Parent笔迹Id）
     * @param fromStrokeId 原始笔迹Id
     * @param toType 变形后的笔迹类型
     * @param points 点集合
     * @param newStrokeId 新的形状转换笔迹Id
     * @return newStroke，原始笔迹不是画笔时为 null
     */
    public Stroke changeBrushToShape(String fromStrokeId, StrokeType toType, List<Point> points,
                                                     String newStrokeId) {
        Stroke fromStroke = strokes.get(fromStrokeId);
        currentStroke = fromStroke;
        Stroke toStroke = null;
        if (fromStroke instanceof StrokeBrush) {
            // 保存原始笔迹点集合
            List<Point> tempList = new ArrayList<Point>(((StrokeBrush)fromStroke).getPoints());
            // 保存原始笔迹类型
            StrokeType tempType = fromStroke.getType();

            // 用目标点集合替换当前画笔点集合
            ((StrokeBrush) fromStroke).getPoints().clear();
            ((StrokeBrush) fromStroke).getPoints().addAll(points);
            // 更新要转换成的目标形状
            fromStroke.setType(toType);

            // 新建一个Stroke
            toStroke = fromStroke.newInstance();
            // 新的形状转换笔迹ID
            toStroke.setStrokeId(newStrokeId);
            // The TransShape type together with the related id is what moveStrokeTo follows to
            // carry the original brush along on undo and redo.
            toStroke.setModifyType((byte) Stroke.ModifyType.TransShape);
            // 新的形状转换笔迹Id的, 被托管Parent, 原始笔迹Id
            toStroke.setRelatedStrokeId(fromStrokeId);

            // 恢复原始画笔点集合
            ((StrokeBrush) fromStroke).setPoints(tempList);
            // 恢复原始笔迹类型
            fromStroke.setType(tempType);

            // 添加新图形Stroke
            putStroke(toStroke);
        }
        return toStroke;
    }

    /**
     * 擦除指定的笔迹
     * @param strokeId 笔迹Id
     */
    public Stroke removeStroke(String strokeId) {
        // The stroke is dropped outright rather than moved to canceledStrokes, so it cannot be
        // redone; listeners hear of it only if it existed.
        Stroke stroke = strokes.remove(strokeId);
        StrokeUpdateListener listener;
        if (stroke != null) {
            for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
                if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                    listener.onStrokeErase(strokeId);
                }
            }
        }
        return stroke;
    }

    /** 清除所有笔迹 */
    public void clearAllStrokes() {
        // Listeners receive a refresh, not onStrokeClear, and the stored undo/redo ids are left as
        // they were.
        currentStroke = null;
        strokes.clear();
        canceledStrokes.clear();
        refresh();
    }

    /**
     * 清除指定Uid的画笔
     * @param uid 发起人Uid
     */
    public void clearPaintByUid(long uid) {
        currentStroke = null;
        // Only the given uid's drawn strokes are removed, but the canceled strokes of every user
        // are cleared below.
        Iterator<Stroke> iterator = strokes.values().iterator();
        Stroke next;
        while (iterator.hasNext()) {
            next = iterator.next();
            if (next.getUid() == uid) {
                iterator.remove();
            }
        }
        canceledStrokes.clear();
        clearMyPaintUpdate(uid);
    }

    /**
     * 派发指定Uid画笔已清除事件
     * @param uid （老师或者学生） Uid
     */
    public void clearMyPaintUpdate(long uid) {
        StrokeUpdateListener listener;
        for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
            if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                listener.onStrokeClear(uid);
            }
        }
    }

    // 派发画笔刷新事件
    public void refresh() {
        StrokeUpdateListener listener;
        for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
            if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                listener.onStrokeRefresh();
            }
        }
    }

    // 清空指定Uid（及空值）的撤销笔迹
    private void clearCanceledStrokes(long uid) {
        // Iterating a Collections.synchronizedMap view requires holding the map's own lock; null
        // values are removed along with the uid's entries.
        synchronized (canceledStrokes) {
            Iterator<Map.Entry<String, Stroke>> iterator = canceledStrokes.entrySet().iterator();
            Map.Entry<String, Stroke> next;
            while (iterator.hasNext()) {
                next = iterator.next();
                if (next.getValue() == null || next.getValue().getUid() == uid) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取下一个可撤销的笔迹Id
     * @param uid Uid
     */
    public String getNextUndoableStrokeId(long uid) {
        return getLatestUnfreezingStrokeId(uid, strokes);
    }

    /**
     * 获取下一个可恢复的笔迹Id
     * @param uid Uid
     */
    public String getNextRedoableStrokeId(long uid) {
        return getLatestUnfreezingStrokeId(uid, canceledStrokes);
    }

    /** 更新指定Uid当前可撤销、可重做的笔迹Id */
    public void fireStrokeUndoRedoAvailable(long uid) {
        // Both ids are stored for the no-argument undo and redo; if strokes change afterwards the
        // ids can be stale, and the matching undo or redo then returns false.
        undoableStrokeId = getNextUndoableStrokeId(uid); // can undo
        redoableStrokeId = getNextRedoableStrokeId(uid); // can redo
    }

    /**
     * 撤消某一笔迹
     * @param strokeId 笔迹Id
     */
    public boolean undoStroke(String strokeId) {
        // An undone eraser stroke whose erased parent is still drawn is reported as onStroke of
        // that parent, so the erased stroke reappears; every other undone stroke is reported as
        // erased.
        Stroke stroke = moveStrokeTo(strokeId, strokes, canceledStrokes);
        boolean isOk;
        if (stroke != null) {
            isOk = true;
            // 如果撤销的是 橡皮笔迹，恢复橡皮笔迹原型
            StrokeUpdateListener listener;
            for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
                if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                    if (stroke.isErase()) {
                        Stroke parentStroke = stroke.getRelatedStrokeId() == null ? null : strokes.get(stroke.getRelatedStrokeId());
                        if (parentStroke != null) {
                            listener.onStroke(parentStroke);
                        } else {
                            listener.onStrokeErase(strokeId);
                        }
                    } else {
                        listener.onStrokeErase(strokeId);
                    }
                }
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
     * 撤销当前可撤销的笔迹
     */
    public boolean undoStroke() {
        return undoStroke(undoableStrokeId);
    }

    /**
     * 恢复某一笔迹
     * @param strokeId 笔迹Id
     */
    public boolean redoStroke(String strokeId) {
        // Redo reports the moved stroke itself through onStroke, including eraser strokes.
        Stroke stroke = moveStrokeTo(strokeId, canceledStrokes, strokes);
        boolean isOk;
        if (stroke != null) {
            isOk = true;
            StrokeUpdateListener listener;
            for (final WeakReference<StrokeUpdateListener> strokeUpdateListener : strokeUpdateListeners) {
                if (strokeUpdateListener != null && (listener = strokeUpdateListener.get()) != null) {
                    listener.onStroke(stroke);
                }
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
     * 恢复当前可恢复的笔迹
     */
    public boolean redoStroke() {
        return redoStroke(redoableStrokeId);
    }

    /**
     * 擦除笔迹
     * @param eraserUid 橡皮Uid
     * @param eraseStrokeId 橡皮擦Id
     * @param relatedStrokeId 笔迹Id
     */
    public void eraseStroke(long eraserUid, String eraseStrokeId, String relatedStrokeId) {
        // An empty related id is only logged, and the eraser stroke is still added.
        if (TextUtils.isEmpty(relatedStrokeId)) {
            Logger.w(this, String.format("Erase stroke id can not be empty!"));
        }
        // The eraser is a brush with modify type Erase that points at the erased stroke. putStroke
        // also clears eraserUid's redo list.
        StrokeBrush eraseStroke = new StrokeBrush(eraserUid, eraseStrokeId, 0, (byte) 0);
        eraseStroke.setModifyType((byte) Stroke.ModifyType.Erase);
        eraseStroke.setRelatedStrokeId(relatedStrokeId);
        putStroke(eraseStroke);
    }

    /**
     * The last key in map order counts as latest. In the drawn map that is the greatest id string,
     * e.g. "a9" comes after "a10"; in the canceled map it is the most recently undone. Frozen
     * strokes and other users' strokes are skipped, and null means none.
     */
    private String getLatestUnfreezingStrokeId(long uid, Map<String, Stroke> strokeMap) {
        if (strokeMap != null && !strokeMap.isEmpty()) {
            // Keys are copied first so the backward scan works on a snapshot; entries removed
            // since then come back null and are skipped.
            Object[] keys = strokeMap.keySet().toArray();
            for (int i = keys.length - 1; i >= 0; i--) {
                Stroke fstroke = strokeMap.get(keys[i]);
                if (fstroke != null && fstroke.getUid() == uid && !fstroke.isFreezing()) {
                    return fstroke.getStrokeId();
                }
            }
        }
        return null;
    }

    /**
     * For a converted shape, the related original is moved first, recursively along any chain, and
     * then the shape itself; an empty id returns null, and a missing id is logged and returns
     * null.
     */
    private Stroke moveStrokeTo(String strokeId, Map<String, Stroke> fromMap, Map<String, Stroke> toMap) {
        Stroke stroke;
        if (!TextUtils.isEmpty(strokeId)) {
            stroke = fromMap.get(strokeId);
            if (null != stroke) {
                if (stroke.isTransShape()) {
                    moveStrokeTo(stroke.getRelatedStrokeId(), fromMap, toMap);
                }
                // Put happens before remove, so the stroke is never absent from both maps; the
                // removed value is what callers receive.
                toMap.put(strokeId, stroke);
                return fromMap.remove(strokeId);
            } else {
                Logger.w(this, String.format("moveStroke empty, strokeId=%s", strokeId));
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Lists only drawn strokes, not the canceled ones.
        String str = "";

        str += "PaintedStrokes: {";
        for (Map.Entry<String, Stroke> stroke : strokes.entrySet()) {
            str += String.format("%s : %s, ",
                    (stroke.getKey() != null ? stroke.getKey() : "null"),
                    (stroke.getValue() != null ? stroke.getValue() : "null"));
        }
        str += "}";

        return str;
    }

    public void addStrokeUpdateListener(StrokeUpdateListener listener) {
        if (listener == null)
            return;
        // Duplicates are detected by identity, so registering the same listener twice keeps one
        // entry.
        boolean isExist = false;
        for (WeakReference<StrokeUpdateListener> wl : strokeUpdateListeners) {
            if (wl != null && wl.get() == listener) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            strokeUpdateListeners.add(new WeakReference<StrokeUpdateListener>(listener));
        }
    }

    public void removeStrokeUpdateListener(StrokeUpdateListener listener) {
        if (listener == null)
            return;

        WeakReference<StrokeUpdateListener> temp;
        for (Iterator<WeakReference<StrokeUpdateListener>> it = strokeUpdateListeners.iterator(); it.hasNext();) {
            temp = it.next();
            // Removing one listener also prunes every reference whose target has been collected.
            if (temp.get() == null || temp.get() == listener) {
                it.remove();
            }
        }
    }

    /** 获取全部画笔的数量 */
    public int getStrokesCount() {
        // For a ConcurrentSkipListMap, size walks the map rather than reading a counter.
        return strokes.size();
    }
}

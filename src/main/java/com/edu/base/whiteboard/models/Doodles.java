/*
 * Holds a whiteboard's painted strokes and a separate map of undone strokes, and tells weakly held
 * listeners about each change. Strokes enter through putStroke, which also drops that user's redo
 * history. strokeTo grows a brush stroke, and undo and redo move strokes between the two maps
 * through moveStrokeTo. Transformed shapes and eraser strokes refer to another stroke by its
 * related id, and undo and redo act on those links. fireStrokeUndoRedoAvailable must run for a
 * user before the no-argument undoStroke and redoStroke, because those use the ids it caches.
 */
package com.edu.base.whiteboard.models;

import android.graphics.Point;
import android.text.TextUtils;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.strokes.Stroke;
import com.edu.base.whiteboard.strokes.StrokeBrush;
import com.edu.base.whiteboard.strokes.StrokeType;
import com.google.gson.annotations.Expose;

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
 * Any change for this file, make sure to handle concurrency.
 */
public class Doodles {

    /**
     * The stroke most recently looked up or added by putStroke, strokeTo or changeBrushToShape. It
     * is set even when the lookup fails or the stroke is rejected, and it is reset to null by the
     * clear methods.
     */
    @Expose(serialize = false, deserialize = false)
    private Stroke currentStroke = null;

    /**
     * Painted and current painting strokes.
     */
    private final ConcurrentSkipListMap<String, Stroke> strokes = new ConcurrentSkipListMap<>();

    /**
     * Undone strokes, kept so they can be redone.<br>
     * Use [Collections.synchronizedMap] to generate a synchronized map for support iterator.
     */
    private final Map<String, Stroke> canceledStrokes = Collections.synchronizedMap(new LinkedHashMap<String, Stroke>());

    /**
     * Computed only in fireStrokeUndoRedoAvailable, so these ids may be stale or null. A null id
     * makes the no-argument undoStroke and redoStroke return false, because moveStrokeTo ignores
     * empty ids.
     */
    private String undoableStrokeId;
    private String redoableStrokeId;
    /** Doodles Update listeners. */
    private final List<WeakReference<StrokeUpdateListener>> strokeUpdateListeners = new ArrayList<>();

    public Doodles() {
    }

    /**
     * Copies only the map entries, so both Doodles share the same Stroke objects. Listeners,
     * currentStroke and the cached undo and redo ids start empty in the copy.
     */
    public Doodles(Doodles doodles) {
        this();
        if (doodles == null)
            return;

        if (doodles.strokes != null &&
                !doodles.strokes.isEmpty())
            strokes.putAll(doodles.strokes);
        if (doodles.canceledStrokes != null &&
                !doodles.canceledStrokes.isEmpty())
            canceledStrokes.putAll(doodles.canceledStrokes);
    }

    /**
     * Interface definition for a callback to be invoked when Doodles update.
     */
    public interface StrokeUpdateListener {

        /** Add stroke. */
        void onStroke(Stroke stroke);

        /**
         * A point was added to a brush stroke.
         * @param point the new point.
         */
        void onStrokeTo(String strokeId, Point point);

        /**
         * Stroke finished.
         */
        void onStrokeFinish(String strokeId);

        void onStrokeErase(String strokeId);

        void onStrokeClear(long uid);

        /** Refresh all strokes. */
        void onStrokeRefresh();
    }

    /** Notifies listeners to refresh all strokes. */
    public void refresh() {
        // Listeners whose referent has been collected are skipped but stay in the list. Only
        // removeStrokeUpdateListener purges them.
        for (WeakReference<StrokeUpdateListener> ref : strokeUpdateListeners) {
            if (ref != null && ref.get() != null)
                ref.get().onStrokeRefresh();
        }
    }

    /**
     * Add a stroke.
     * @param stroke add one new stroke.
     */
    public void putStroke(Stroke stroke) {
        // currentStroke is updated before the size check, so it points at the incoming stroke even
        // when that stroke is then ignored.
        if (stroke == null) return;

        currentStroke = stroke;
        // Big pointSize include small range.
        Stroke storedStroke = stroke instanceof StrokeBrush ? strokes.get(stroke.getStrokeId()) : null;
        if (stroke instanceof StrokeBrush &&
                storedStroke != null && ((StrokeBrush) storedStroke).getPointSize() > ((StrokeBrush) stroke).getPointSize())
            return;

        // The put is reached when the id is new, when the stroke is not a brush, or when the
        // stored brush's point size is not larger. For example, with a stored size of 10, an
        // incoming size of 6 returns early with no listener call, while an incoming size of 10
        // replaces it.
        strokes.put(stroke.getStrokeId(), stroke);
        // A new stroke drops this user's undone strokes, so they can no longer be redone.
        clearCanceledStrokes(stroke.getUid());
        // Listeners are notified only after the map is updated, so a listener that reads getStroke
        // sees the new stroke.
        for (WeakReference<Doodles.StrokeUpdateListener> ref : strokeUpdateListeners) {
            if (ref != null && ref.get() != null)
                ref.get().onStroke(stroke);
        }
    }

    /**
     * Add one point to a brush stroke.
     * @param point the new point.
     */
    public void strokeTo(String strokeId, Point point) {
        // A null point returns before currentStroke changes. After that, currentStroke is set to
        // whatever the id maps to, even null or a non-brush stroke, and only a brush receives the
        // point and notifies listeners.
        if (point == null) return;

        currentStroke = strokes.get(strokeId);
        if (!(currentStroke instanceof StrokeBrush))
            return;

        ((StrokeBrush) currentStroke).addPoint(point);
        for (WeakReference<StrokeUpdateListener> ref : strokeUpdateListeners) {
            if (ref != null && ref.get() != null)
                ref.get().onStrokeTo(strokeId, point);
        }
    }

    /**
     * Notifies listeners that the stroke is finished.
     */
    public void finishStroke(String strokeId) {
        // Only notifies listeners; no map or stroke state changes here.
        for (WeakReference<StrokeUpdateListener> ref : strokeUpdateListeners) {
            if (ref != null && ref.get() != null)
                ref.get().onStrokeFinish(strokeId);
        }
    }

    /**
     * Change brush stroke to shape stroke.
     * @param strokeId current stroke id, pointer changed, stroke changed to transform stroke.
     * @param points current points.
     * @param trancShapeId the new transfer shape id.
     * @return transformed stroke.
     */
    public Stroke changeBrushToShape(String strokeId, StrokeType shapeType, List<Point> points, String trancShapeId) {
        // A missing or non-brush stroke returns null, but currentStroke is still set from the
        // lookup. For a brush, the painted stroke briefly takes the shape points and type so that
        // newInstance is built from them, and then its saved points and type are put back. The
        // result is stored through putStroke with modify type 4, the new id, and a link to the
        // original, which stays in the map.
        Stroke paintedStroke = currentStroke = strokes.get(strokeId);
        if (paintedStroke instanceof StrokeBrush) {
            List<Point> pointList = new ArrayList<>(((StrokeBrush) paintedStroke).getPoints());
            StrokeType oldStrokeType = paintedStroke.getType();
            ((StrokeBrush) paintedStroke).getPoints().clear();
            ((StrokeBrush) paintedStroke).getPoints().addAll(points);
            paintedStroke.setType(shapeType);

            Stroke transformStroke = paintedStroke.newInstance();
            transformStroke.setStrokeId(trancShapeId);
            transformStroke.setModifyType((byte) 4);
            transformStroke.setRelatedStrokeId(strokeId);
            ((StrokeBrush) paintedStroke).setPoints(pointList);
            paintedStroke.setType(oldStrokeType);
            putStroke(transformStroke);
            return transformStroke;
        }
        return null;
    }

    /**
     * Remove stroke by strokeId.
     * @param strokeId stroke id to be erased.
     */
    public Stroke removeStroke(String strokeId) {
        // The stroke is removed outright and not moved to the undone strokes, so it cannot be
        // redone. Listeners are told only if the id was present.
        Stroke stroke = strokes.remove(strokeId);
        if (stroke != null) {
            for (WeakReference<StrokeUpdateListener> ref : strokeUpdateListeners) {
                if (ref != null && ref.get() != null)
                    ref.get().onStrokeErase(strokeId);
            }
        }
        return stroke;
    }

    /**
     * Empties both maps but keeps the cached undo and redo ids. Those ids then resolve to null in
     * getUndoStroke and getRedoStroke because the lookups find nothing.
     */
    public void clearAllStrokes() {
        currentStroke = null;
        strokes.clear();
        canceledStrokes.clear();
        refresh();
    }

    /**
     * Removes only this user's painted strokes but empties the undone strokes of every user.
     * Removing through the values iterator deletes the entry from the underlying skip-list map.
     */
    public void clearPaintByUid(long uid) {
        currentStroke = null;
        Iterator<Stroke> iterator = strokes.values().iterator();
        while (iterator.hasNext()) {
            Stroke stroke = iterator.next();
            if (stroke.getUid() == uid)
                iterator.remove();
        }
        canceledStrokes.clear();

        clearPaintUpdate(uid);
    }

    /**
     * Notifies listeners that the strokes of a user were cleared.
     * @param uid the user whose strokes were cleared.
     */
    public void clearPaintUpdate(long uid) {
        for (WeakReference<StrokeUpdateListener> ref : strokeUpdateListeners) {
            if (ref != null && ref.get() != null)
                ref.get().onStrokeClear(uid);
        }
    }

    /**
     * Drops undone entries whose value is null or belongs to uid, keeping other users' redo
     * history.
     */
    private void clearCanceledStrokes(long uid) {
        synchronized (canceledStrokes) {
            Iterator<Map.Entry<String, Stroke>> iterator = canceledStrokes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Stroke> entry = iterator.next();
                if (entry.getValue() == null || entry.getValue().getUid() == uid) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Only stores the ids for the given user; no listener is called. Call it again after any
     * change so that the no-argument undo and redo act on current data.
     */
    public void fireStrokeUndoRedoAvailable(long uid) {
        undoableStrokeId = getNextUndoableStrokeId(uid);
        redoableStrokeId = getNextRedoableStrokeId(uid);
    }

    /**
     * Undo doodle stroke.
     * @param strokeId the stroke to move from the painted strokes to the canceled strokes.
     */
    public boolean undoStroke(String strokeId) {
        // On success the stroke now sits in canceledStrokes, and each live listener gets one
        // callback.
        Stroke stroke = moveStrokeTo(strokeId, strokes, canceledStrokes);
        if (stroke != null) {
            for (WeakReference<StrokeUpdateListener> ref : strokeUpdateListeners) {
                if (ref != null && ref.get() != null) {
                    // Undoing an eraser stroke calls onStroke with the erased stroke if it is
                    // still painted. Otherwise it falls back to onStrokeErase with the eraser's
                    // own id.
                    if (stroke.isErase()) {
                        // Undoing an eraser stroke shows the erased stroke again.
                        Stroke relatedStroke = stroke.getRelatedStrokeId() == null ? null : strokes.get(stroke.getRelatedStrokeId());
                        if (relatedStroke != null)
                            ref.get().onStroke(relatedStroke);
                        else
                            ref.get().onStrokeErase(strokeId);
                    } else {
                        ref.get().onStrokeErase(strokeId);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public Stroke getUndoStroke() {
        return (undoableStrokeId == null ? null : strokes.get(undoableStrokeId));
    }

    public boolean undoStroke() {
        return undoStroke(undoableStrokeId);
    }

    /**
     * Put a stroke into the canceled strokes.
     * @param redoStroke put the back stroke into doodles redo stack.
     */
    public void putRedoStroke(Stroke redoStroke) {
        // Adds to the undone strokes without touching the painted map, so the caller decides
        // whether it was painted. A null stroke throws NullPointerException at getStrokeId.
        canceledStrokes.put(redoStroke.getStrokeId(), redoStroke);
    }

    /**
     * Redo doodle stroke.
     * @param strokeId the stroke is from canceledStrokes doodle stack.
     */
    public boolean redoStroke(String strokeId) {
        // Redone strokes are reported through onStroke, the same callback used for new strokes.
        Stroke stroke = moveStrokeTo(strokeId, canceledStrokes, strokes);
        if (stroke != null) {
            for (WeakReference<StrokeUpdateListener> ref : strokeUpdateListeners) {
                if (ref != null && ref.get() != null)
                    ref.get().onStroke(stroke);
            }
            return true;
        }
        return false;
    }

    public boolean redoStroke() {
        return redoStroke(redoableStrokeId);
    }

    public Stroke getRedoStroke() {
        Stroke stroke = null;
        if (redoableStrokeId != null) {
            stroke = canceledStrokes.get(redoableStrokeId);
        }
        return stroke;
    }

    /**
     * <p>Move stroke from fromMap to toMap.<br>
     * If stroke is a transformed shape, its related stroke is moved too.</p>
     *
     * @param fromMap from Map.
     * @param toMap to Map.
     *
     * @return the moved stroke.
     */
    private Stroke moveStrokeTo(String strokeId, Map<String, Stroke> fromMap, Map<String, Stroke> toMap) {
        // An empty or null id returns null without logging, and an id missing from fromMap logs a
        // warning and returns null. For a transformed shape, the related stroke is moved first,
        // recursively, so the shape and its source travel together. The return value comes from
        // the removal, so it is null if the entry disappeared in between.
        Stroke stroke = null;
        if (!TextUtils.isEmpty(strokeId)) {
            stroke = fromMap.get(strokeId);
            if (stroke != null) {
                if (stroke.isTransShape()) {
                    moveStrokeTo(stroke.getRelatedStrokeId(), fromMap, toMap);
                }
                toMap.put(strokeId, stroke);
                return fromMap.remove(strokeId);
            } else {
                BaseLog.w(this, String.format("moveStroke empty, strokeId=%s", strokeId));
            }
        }
        return stroke;
    }

    /**
     * Erase one stroke by strokeId.
     * @param eraser uid of the eraser stroke.
     */
    public void eraseStroke(long eraser, String eraseTag, String strokeId) {
        // An empty id is only logged. An eraser brush is still created with that id as its related
        // stroke and added through putStroke, so listeners get onStroke and the eraser's uid loses
        // its redo history.
        if (TextUtils.isEmpty(strokeId)) {
            BaseLog.w(this, String.format("Erase stroke id can not be empty!"));
        }
        StrokeBrush brush = new StrokeBrush(eraser, eraseTag, 0, (byte) 0);
        brush.setModifyType((byte) 1);
        brush.setRelatedStrokeId(strokeId);
        putStroke(brush);
    }

    /**
     * Get the latest unfreezing stroke of the given user in the map.
     */
    private String getLatestUnfreezingStrokeId(long uid, Map<String, Stroke> doodlesMap) {
        // Walks a snapshot of the keys from last to first, which is descending key order for the
        // skip-list map and newest-first insertion order for the undone map. Entries removed since
        // the snapshot come back null and are skipped, as are other users' strokes. A freezing
        // stroke is passed over rather than stopping the search. For example, with keys a, b, c,
        // where c belongs to another user, b is freezing and a is the user's unfrozen stroke, the
        // result is a.
        String latestUnfreezingStrokeId = null;
        if (doodlesMap != null && !doodlesMap.isEmpty()) {
            // Note: keys not in value, so it will happen that stroke Id has been removed.
            Object[] keys = doodlesMap.keySet().toArray();
            for (int i = keys.length - 1; i >= 0; i--) {
                Stroke paintedStroke = doodlesMap.get(keys[i]);
                if (paintedStroke == null || paintedStroke.getUid() != uid)
                    continue;

                if (!paintedStroke.isFreezing()) {
                    latestUnfreezingStrokeId = paintedStroke.getStrokeId();
                    break;
                }
            }
        }
        return latestUnfreezingStrokeId;
    }

    public String getNextRedoableStrokeId(long uid) {
        return getLatestUnfreezingStrokeId(uid, canceledStrokes);
    }

    public String getNextUndoableStrokeId(long uid) {
        return getLatestUnfreezingStrokeId(uid, strokes);
    }

    /**
     * Returns the live values view, so later changes to the map show through it.
     */
    public Collection<Stroke> getStrokes() {
        return strokes.values();
    }

    public int getStrokesCount() {
        return strokes.size();
    }

    public Stroke getStroke(String strokeId) {
        return strokes.get(strokeId);
    }

    /**
     * Duplicates are detected by identity against the live referents. Cleared references are not
     * purged here.
     */
    public void addStrokeUpdateListener(StrokeUpdateListener listener) {
        if (listener == null) return;

        boolean exists = false;
        for (WeakReference<Doodles.StrokeUpdateListener> ref : strokeUpdateListeners) {
            if (ref != null && ref.get() == listener) {
                exists = true;
                break;
            }
        }
        if (!exists)
            strokeUpdateListeners.add(new WeakReference<Doodles.StrokeUpdateListener>(listener));
    }

    /**
     * Removes the given listener and also every reference whose referent has been collected.
     */
    public void removeStrokeUpdateListener(StrokeUpdateListener listener) {
        if (listener == null) return;

        Iterator<WeakReference<Doodles.StrokeUpdateListener>> iterator = strokeUpdateListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<StrokeUpdateListener> ref = iterator.next();
            if (ref.get() == null || ref.get() == listener)
                iterator.remove();
        }
    }

    @Override
    public String toString() {
        // Lists only the painted strokes, not the undone ones.
        String docInfo = "";
        docInfo += "PaintedStrokes: {";
        for (Map.Entry<String, Stroke> entry : strokes.entrySet()) {
            docInfo += String.format("%s : %s, ", entry.getKey() != null ? entry.getKey()  : "null", entry.getValue() != null ? entry.getValue() : "null");
        }
        return docInfo + "}";
    }
}

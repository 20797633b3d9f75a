/*
 * Models one doodle stroke as an owner uid, stroke id, color and point list, plus a type, related
 * stroke id and freezing flag marked @Expose(serialize = false, deserialize = false), which Gson
 * honors only when built with excludeFieldsWithoutExposeAnnotation. Both constructors fill the
 * stroke's own point list rather than keeping the caller's list. StrokeType enumerates the kinds a
 * stroke can take, and new strokes start as Brush.
 */
package com.yy.android.tutor.common.models.doodle;

import android.graphics.Point;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦的笔迹
 */
public class Stroke {

  /** 笔迹ID */
  private String strokeId;
  /** 用户ID */
  private long uid;
  /** 颜色 */
  private int color;
  /** 数据点 */
  private final List<Point> points = new ArrayList<>();
  /** 关联的笔迹ID */
  @Expose(serialize = false, deserialize = false)
  private String relatedStrokeId;
  /** 笔迹类型 */
  @Expose(serialize = false, deserialize = false)
  private StrokeType type = StrokeType.Brush;
  /** 是否冻结 */
  @Expose(serialize = false, deserialize = false)
  private boolean freezing = false;

  /**
   * Copies the given points into the internal list, so a null list yields a stroke with no points;
   * the Point objects themselves are shared, not cloned.
   */
  public Stroke(long uid, String strokeId, int color, List<Point> points) {
    this.uid = uid;
    this.strokeId = strokeId;
    this.color = color;
    if (points != null) {
      this.points.addAll(points);
    }
  }

  /**
   * Copies every field, including the unexposed type, related id and freezing flag; the new list
   * holds the same Point references as the source.
   */
  public Stroke(Stroke other) {
    if (other == null) {
      throw new NullPointerException("stroke is null");
    }

    uid = other.uid;
    strokeId = other.strokeId;
    color = other.color;
    points.addAll(other.points);
    type = other.type;
    relatedStrokeId = other.relatedStrokeId;
    freezing = other.freezing;
  }

  public long getUid() {
    return uid;
  }

  /**
   * Takes an int, which is widened into the long uid field.
   */
  public void setUid(int uid) {
    this.uid = uid;
  }

  public String getStrokeId() {
    return strokeId;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public StrokeType getType() {
    return type;
  }

  public void setType(StrokeType type) {
    this.type = type;
  }

  public String getRelatedStrokeId() {
    return relatedStrokeId;
  }

  public void setRelatedStrokeId(String strokeId) {
    relatedStrokeId = strokeId;
  }

  /**
   * Returns the internal list itself, so adding or removing points through it changes this stroke.
   */
  public List<Point> getPoints() {
    return points;
  }

  public boolean isFreezing() {
    return freezing;
  }

  public void setFreezing(boolean freezing) {
    this.freezing = freezing;
  }

  @Override
  public String toString() {
    // Prints only uid, id, color and points; type, related id and freezing are left out.
    return String.format("%s uid=%d, strokeId=\"%s\", color=%d, points=%s", getClass().getName(),
        uid, strokeId, color, points);
  }

  public static enum StrokeType {
    /** 未知笔迹类型 */
    UnKnown,
    /** 矩形笔迹 */
    Rectangle,
    /** 椭圆笔迹 */
    Ellipse,
    /** 箭头笔迹 */
    Arrow,
    /** 刷子笔迹 */
    Brush,
    /** 编辑笔迹 */
    Edit,
    /** 橡皮笔迹 */
    Erase,
  }
}

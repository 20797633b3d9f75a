/*
 * Holds one decoded result as a plain bean: a background image, lists of effects and shapes,
 * height and width, an index and a slide count. Each getter and setter just reads or stores its
 * field with no check, so the lists stay null and the ints stay zero until they are set.
 */
package com.yy.android.tutor.common.rpc.wb;

import java.util.List;

/**
 * json解析包装类
 */
public class PakRstJson {
    private FileInfo backgroundImage;
    /**
     * Getters hand back the stored list itself, so a caller that edits it also changes this
     * object's list.
     */
    private List<EffectInfo> effectList;
    private List<ShapeInfo> shapeInfoList;
    /**
     * 高度
     */
    private int height;
    /**
     * 宽度
     */
    private int width;
    /**
     * 当前
     */
    private int index;

    /**
     * No code here ties index to slideCount or checks that the index lies below it.
     */
    private int slideCount;

    public FileInfo getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(FileInfo backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public List<EffectInfo> getEffectList() {
        return effectList;
    }

    public void setEffectList(List<EffectInfo> effectList) {
        this.effectList = effectList;
    }

    public List<ShapeInfo> getShapeInfoList() {
        return shapeInfoList;
    }

    public void setShapeInfoList(List<ShapeInfo> shapeInfoList) {
        this.shapeInfoList = shapeInfoList;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSlideCount() {
        return slideCount;
    }

    public void setSlideCount(int slideCount) {
        this.slideCount = slideCount;
    }


    /**
     * Lists print through their own toString, and unset fields print as null or 0.
     */
    @Override
    public String toString() {
        return "PakRstJson{" +
                "backgroundImage=" + backgroundImage +
                ", effectList=" + effectList +
                ", shapeInfoList=" + shapeInfoList +
                ", height=" + height +
                ", width=" + width +
                ", index=" + index +
                ", slideCount=" + slideCount +
                '}';
    }
}

package com.yy.android.tutor.common.rpc.wb;

import java.util.List;

/**
 * Plain mutable holder for a background image, lists of effects and shapes, a width and height, an
 * index and a slide count. It has no logic of its own. Fields that are never set stay null or 0,
 * and the list getters return the stored lists themselves.
 */
public class PakJson {
    private FileInfo backgroundImage;
    private List<EffectInfo> effectList;
    private List<ShapeInfo> shapeInfoList;
    /**
     * Height and width have no range check, and each stays 0 until it is set.
     */
    private int height;
    private int width;
    /**
     * Nothing ties index to slideCount, so an index beyond the count is kept unchanged.
     */
    private int index;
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

    @Override
    public String toString() {
        return "PakJson{" +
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

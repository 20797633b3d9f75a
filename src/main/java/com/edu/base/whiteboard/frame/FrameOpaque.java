/*
 * Data holder for a frame's opaque payload: image and package urls, their crc values, page type,
 * frame size and a msec value, with plain getters and setters. Instances come from the data field
 * of a FrameOpaqueCmd. WhiteboardInfoExtendCommandExecuteListener uses frame width and height to
 * size a new frame's scene, jpgUrl as its image url and pageType as its image type.
 */
package com.edu.base.whiteboard.frame;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.google.gson.annotations.SerializedName;

public class FrameOpaque implements MinifyDisabledObject {

    /**
     * Set as the rebuilt frame's image url; ConversationFrame ignores it when null or empty.
     */
    @SerializedName("jpgUrl") private String jpgUrl;
    @SerializedName("pakUrl") private String pakUrl;
    @SerializedName("backgroundPakUrl") private String backgroundPakUrl;
    @SerializedName("PakCrc") private int pakCrc;
    @SerializedName("backgroundPakCrc") private int backgroundPakCrc;
    /**
     * Passed unchanged to the rebuilt frame's setImageType.
     */
    @SerializedName("pageType") private int pageType;
    /**
     * Width and height are passed unchecked to Scene.createDefault when a missing frame is
     * rebuilt.
     */
    @SerializedName("frameWidth") private int frameWidth;
    @SerializedName("frameHeight") private int frameHeight;
    @SerializedName("msec") private long msec;

    public int getBackgroundPakCrc() {
        return backgroundPakCrc;
    }

    public String getBackgroundPakUrl() {
        return backgroundPakUrl;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public String getJpgUrl() {
        return jpgUrl;
    }

    public long getMsec() {
        return msec;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPakCrc() {
        return pakCrc;
    }

    public String getPakUrl() {
        return pakUrl;
    }

    public void setBackgroundPakCrc(int backgroundPakCrc) {
        this.backgroundPakCrc = backgroundPakCrc;
    }

    public void setBackgroundPakUrl(String backgroundPakUrl) {
        this.backgroundPakUrl = backgroundPakUrl;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setJpgUrl(String jpgUrl) {
        this.jpgUrl = jpgUrl;
    }

    public void setMsec(long msec) {
        this.msec = msec;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPakCrc(int pakCrc) {
        this.pakCrc = pakCrc;
    }

    public void setPakUrl(String pakUrl) {
        this.pakUrl = pakUrl;
    }

    @Override
    public String toString() {
        return "FrameOpaque{" +
                "jpgUrl='" + jpgUrl + '\'' +
                ", pakUrl='" + pakUrl + '\'' +
                ", backgroundPakUrl='" + backgroundPakUrl + '\'' +
                ", PakCrc=" + pakCrc +
                ", backgroundPakCrc=" + backgroundPakCrc +
                ", pageType=" + pageType +
                ", frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                ", msec=" + msec +
                '}';
    }
}

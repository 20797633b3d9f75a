/*
 * Gson data holder for one page response of a presentation or lesson replay, with its slides read
 * from the JSON "pages" array.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.SlideInfo;

import java.util.List;

/**
 * ppt 或者 课程回放的页
 */
public class PptPage implements MinifyDisabledObject {
    @SerializedName("sessionid")
    private String sessionid;

    @SerializedName("result")
    private int result;

    @SerializedName("md5")
    private String md5;

    @SerializedName("totalpage")
    private int totalpage;

    @SerializedName("message")
    private String message;

    @SerializedName("curpage")
    private int curpage;

    @SerializedName("background")
    private String background;

    @SerializedName("resourceId")
    private int resourceId;

    /**
     * Mapped from "pages", not "info"; it stays null when the JSON lacks that field, and getInfo
     * returns it as is.
     */
    @SerializedName("pages")
    private List<SlideInfo> info;

    /**
     * 获得幻灯片页
     * @return 幻灯片页
     */
    public List<SlideInfo> getInfo() {
        return info;
    }

    @Override
    public String toString() {
        // Logs only the total page count, the background and the slide count, and counts a null
        // list as 0.
        return "PptPage{" +
                "totalPage:" + totalpage +
                ",background:" + background +
                ",slideInfo size:" + (info != null ? info.size() : 0) +
                '}';
    }
}

/*
 * A serializable pair of an int control code and a content string. Gson maps the JSON keys
 * "control" and "content" onto the two public fields through @SerializedName, so renaming a field
 * does not change those keys. The C-prefixed constants are int codes, and toString prints both
 * fields.
 */
package com.yy.android.tutor.common.views.controls;

import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.google.gson.annotations.SerializedName;

public class WebControl implements MinifyDisabledObject {
    public static final int CUnk = 0;
    public static final int CShowTitleLeft = 1;
    public static final int CHideTitleLeft = 2;
    public static final int CChangeTitleLeftText = 3;
    public static final int CShowTitleRight = 4;
    public static final int CHideTitleRight = 5;
    public static final int CChangeTitleRightText = 6;
    public static final int CHideMainTab = 7;
    public static final int CShowMainTab = 8;

    @SerializedName("control")
    public int control;

    @SerializedName("content")
    public String content;

    @Override
    public String toString() {
        return "WebControl{" +
            "control=" + control +
            ",content=" + content +
            '}';
    }

}

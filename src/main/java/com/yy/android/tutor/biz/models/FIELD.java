/*
 * Maps each UI area to the short string returned by getValue.
 */
package com.yy.android.tutor.biz.models;

public enum FIELD {
    HOME("home"),
    WHITEBOARD("wb"),
    LESSON_PREVIEW("preview");
    private String mValue;

    private FIELD(String value) {
        mValue = value;
    }

    public final String getValue() {
        return mValue;
    }
}

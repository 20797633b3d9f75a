package com.yy.android.tutor.common.models;

/**
 * One banner of the home page, as /api/v2/banner lists them: a title, the picture, the page it
 * opens, how it opens it (action_type 1: any app that views the URL; else the in-app browser) and
 * when it ends (end_time, epoch seconds).
 */
public class ADInfo implements MinifyDisabledObject {
    private String title;
    private String img;
    private String url;
    private int action_type;
    private long end_time;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getAction_type() {
        return action_type;
    }

    public long getEnd_time() {
        return end_time;
    }
}

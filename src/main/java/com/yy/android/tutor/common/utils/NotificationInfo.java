package com.yy.android.tutor.common.utils;

import android.app.PendingIntent;

/**
 * One notification for {@link NotificationHelper}: its id (a new one replaces the shown one of the
 * same id), title, text, picture (a drawable resource, 0 for none) and what a tap opens.
 */
public class NotificationInfo {

    public final int id;
    public final String content;
    public final PendingIntent intent;
    public String title;
    public int avatar;

    public NotificationInfo(int id, String content, PendingIntent intent) {
        this.id = id;
        this.content = content;
        this.intent = intent;
    }
}

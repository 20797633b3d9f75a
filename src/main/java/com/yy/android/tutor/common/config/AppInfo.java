package com.yy.android.tutor.common.config;

import com.yy.android.tutor.common.SharedObjects;

/** Facts about this app that requests carry. */
public final class AppInfo {
    private AppInfo() {
    }

    /** Where a registration comes from: the app's distribution channel id. */
    public static int getSource() {
        return SharedObjects.INSTANCE.getApplication().getChannelId();
    }
}

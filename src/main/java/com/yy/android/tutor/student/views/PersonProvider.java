package com.yy.android.tutor.student.views;

import android.content.Context;

import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.SharedObjects;

/**
 * The signed-in person's own data as the app holds it locally (no server call), for screens that
 * show it while offline.
 */
public final class PersonProvider {
    private static PersonProvider sInstance;

    private PersonProvider(Context context) {
    }

    public static synchronized PersonProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersonProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The avatar URL of the signed-in user, or "" when there is none. */
    public String getAvatar() {
        User user = SharedObjects.INSTANCE.getCurrentUser();
        return user == null || user.getAvatar() == null ? "" : user.getAvatar();
    }
}

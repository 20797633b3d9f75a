package com.yy.android.tutor.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.android.tutor.biz.models.UrlForward;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;

/**
 * Opens the screen a web page asks for (the "cd" bridge's createActivity): the class named by the
 * UrlForward, with its page data (url, query, data) and title as extras.
 */
final class UrlForwardLauncher {
    private static final String TAG = "TApp:Web:UrlForwardLauncher";

    private UrlForwardLauncher() {
    }

    static void launch(Context context, UrlForward forward, Class<?> cls) {
        Intent intent = forward.createIntent(context, cls);
        if (!StringUtils.isEmpty(forward.getTitle())) {
            intent.putExtra("title_tag", forward.getTitle());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Logger.info(TAG, "launch " + cls.getName() + ", " + forward);
        context.startActivity(intent);
    }
}

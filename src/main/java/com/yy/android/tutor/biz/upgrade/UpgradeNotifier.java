package com.yy.android.tutor.biz.upgrade;

import com.yy.android.tutor.common.utils.EventBus;

/** Posted on the EventBus when a newer app version waits to be installed. */
public class UpgradeNotifier {

    public static void notifyUpgrade() {
        EventBus.getInstance().post(new UpgradeNotifier());
    }
}

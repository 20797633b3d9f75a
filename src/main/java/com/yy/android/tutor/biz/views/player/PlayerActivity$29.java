/*
 * Error handler of the debounced seek subscription; it only logs, so seeks stop until onResume
 * subscribes again.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class PlayerActivity$29 implements Action1 {

    PlayerActivity$29(PlayerActivity activity) {
    }

    @Override
    public void call(Object throwable) {
        Logger.error("TPlay:PlayerActivity", "stopTrackingTouchSubject error ", (Throwable) throwable);
    }

}

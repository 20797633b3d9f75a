/*
 * Error handler of the list-click subscription in listenTag; it only logs, and the stream ends
 * after the error.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class PlayerActivity$27 implements Action1 {

    PlayerActivity$27(PlayerActivity activity) {
    }

    @Override
    public void call(Object throwable) {
        Logger.error("TPlay:PlayerActivity", "TagOnClickEvent failed.", (Throwable) throwable);
    }
}

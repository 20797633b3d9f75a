/*
 * Clears the activity's animation flag when a hide animation ends, so touchChange and
 * changedMenuLevel act on taps again.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.views.controls.LayoutHelper;

final class PlayerActivity$23 implements LayoutHelper.OnAnimationFinished {
    private PlayerActivity activity;

    PlayerActivity$23(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {

        activity.animation = false;
    }
}

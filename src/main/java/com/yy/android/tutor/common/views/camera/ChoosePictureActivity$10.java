package com.yy.android.tutor.common.views.camera;

import android.view.animation.Animation;

final class ChoosePictureActivity$10 implements Animation.AnimationListener {
    private ChoosePictureActivity activity;

    ChoosePictureActivity$10(ChoosePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Binds the folder data when the animation starts, not when it ends. This way the card is
        // filled as soon as the animation begins.
        activity.ImageTypeBriefCardBindData();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}

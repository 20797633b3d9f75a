package com.yy.android.tutor.common.views.camera;

import android.view.animation.Animation;

/**
 * Every callback is empty, so this listener reacts to no animation event.
 */
final class ChoosePictureActivity$9 implements Animation.AnimationListener {
    ChoosePictureActivity$9(ChoosePictureActivity activity) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}

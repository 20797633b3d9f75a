/*
 * Blocks tag clicks while the tags list fades in after a tap, and allows them again when the fade
 * ends. TapGestureListener attaches it to the container's animation.
 */
package com.yy.android.tutor.biz.views;

import android.view.animation.Animation;

class TagsAnimationListener implements Animation.AnimationListener {
    private TapGestureListener parent;

    TagsAnimationListener(TapGestureListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.activity.setTagClickable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.setTagClickable(true);
    }
}

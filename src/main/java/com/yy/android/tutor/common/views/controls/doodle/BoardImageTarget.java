package com.yy.android.tutor.common.views.controls.doodle;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * The Glide target of a doodle board's background picture. By default a loaded drawable is shown
 * in the view; DoodleBoardView's loads override onResourceReady to set it themselves on the
 * view's thread, together with the board's strokes and load state.
 */
public class BoardImageTarget<V extends ImageView, Z> extends ViewTarget<V, Z> {

    public BoardImageTarget(V view) {
        super(view);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        if (resource instanceof Drawable) {
            view.setImageDrawable((Drawable) resource);
        }
    }
}

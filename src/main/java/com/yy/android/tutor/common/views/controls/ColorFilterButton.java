/*
 * On every drawable-state change, mutates the background and sets on it a pressed-state colour
 * filter and an alpha that depends on enabled.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that darkens its background while pressed (and fades it while disabled) with a colour
 * filter, so one background picture serves every state.
 */
public class ColorFilterButton extends Button {
    private static final int PRESSED_FILTER = 0x33000000;
    private static final int DISABLED_ALPHA = 0x80;

    public ColorFilterButton(Context context) {
        super(context);
    }

    public ColorFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background == null) {
            return;
        }
        // mutate() gives this button its own drawable state, so the filter and alpha do not spread
        // to other views that share the same background resource.
        background = background.mutate();
        if (isPressed()) {
            // SRC_ATOP draws the filter colour only where the background has pixels, so its
            // transparent parts stay transparent.
            background.setColorFilter(PRESSED_FILTER, PorterDuff.Mode.SRC_ATOP);
        } else {
            background.clearColorFilter();
        }
        // 0xFF is fully opaque; a disabled button gets 0x80, about half.
        background.setAlpha(isEnabled() ? 0xFF : DISABLED_ALPHA);
        invalidate();
    }
}

package com.yy.android.tutor.common.views.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Styles a dialog's window: {@code DialogStyleBuilder.create().setAlpha(60).setColor(c).apply(d)}.
 * The colour (with the alpha, in percent) becomes the window's background; a size, in percent
 * of the screen width, sets the window's width.
 */
public final class DialogStyleBuilder {

    private int alphaPercent = 100;
    private int sizePercent = 0;
    private int color = Color.TRANSPARENT;

    private DialogStyleBuilder() {
    }

    public static DialogStyleBuilder create() {
        return new DialogStyleBuilder();
    }

    /** Opacity of the colour, 0 to 100. */
    public DialogStyleBuilder setAlpha(int percent) {
        this.alphaPercent = Math.max(0, Math.min(100, percent));
        return this;
    }

    /** Width of the dialog in percent of the screen width; 0 keeps the dialog's own width. */
    public DialogStyleBuilder setSize(int percent) {
        this.sizePercent = Math.max(0, Math.min(100, percent));
        return this;
    }

    public DialogStyleBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public void apply(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int alpha = Color.alpha(color) * alphaPercent / 100;
        window.setBackgroundDrawable(new ColorDrawable(
                Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))));
        if (sizePercent > 0) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels
                    * sizePercent / 100;
            window.setAttributes(params);
        }
    }

    public void applyTo(Dialog dialog) {
        apply(dialog);
    }
}

package com.yy.android.tutor.common.views.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that shifts the canvas before drawing so the compound drawable and the text sit
 * centred instead of against the edge.
 */
public class DrawableCenterTextView extends AppCompatTextView{
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        float textWidth;
        float bodyWidth;
        float bodyHeight;
        if (drawables != null) {
            Drawable topDrawable = drawables[1];
            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable == null) {
                    continue;
                }
                // For a left drawable, centres a block as wide as a fixed four-character sample
                // plus the icon and the padding. The real text is not measured. With a 300 px view
                // and a 100 px block, the shift is 100 px. A right drawable sits at the view's
                // right edge, so this shift would push it out; it is left where it is.
                if (i == 0) {
                    float textIntrinsicWidth = getPaint().measureText("正正正正");
                            bodyWidth = textIntrinsicWidth + drawable.getIntrinsicWidth() + getCompoundDrawablePadding();
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                }
                // For a top drawable, centres vertically, using one character's width as the text
                // height plus the top icon height and the padding.
                if (i == 1 || i == 4) {
                    textWidth = getPaint().measureText("正");
                            bodyHeight = textWidth + topDrawable.getIntrinsicHeight() + getCompoundDrawablePadding();
                    canvas.translate(0, (getHeight() - bodyHeight) / 2);
                }
            }
        }
        // Drawn after the translate, so super paints in the shifted coordinates.
        super.onDraw(canvas);
    }
}

package com.yy.android.tutor.common.views.controls.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop window drawn over a picture: the area outside the window is dimmed and the window
 * gets a border. Whether the window keeps a fixed aspect ratio is one setting for all windows,
 * which the crop geometry reads.
 */
public class CropOverlayView extends View {

    private static boolean fixedAspectRatio = false;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect window = new Rect();

    public CropOverlayView(Context context) {
        super(context);
        init();
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dimPaint.setColor(0xB0000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xAAFFFFFF);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public static boolean isFixedAspectRatio() {
        return fixedAspectRatio;
    }

    public static void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    /** The crop window in view coordinates. */
    public void setCropWindow(Rect rect) {
        window.set(rect);
        invalidate();
    }

    public Rect getCropWindow() {
        return new Rect(window);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (window.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, window.top, dimPaint);
        canvas.drawRect(0, window.bottom, w, h, dimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, w, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }
}

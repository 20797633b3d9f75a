/*
 * Layout helpers of two kinds. A static animateVisibility shows or hides a view with an animation
 * resource. An instance made by from() is bound to a context, and its methods read screen size,
 * soft-key presence, action bar height and tab width from that context's resources and
 * configuration. The instance keeps only the context and caches nothing, so each call reads
 * current values.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.ApTokenUtils;

public class LayoutHelper {
    private Context context;

    /**
     * For a show, the view becomes VISIBLE before the animation starts. For a hide, it becomes
     * GONE only when the animation ends, and then the listener, if any, is told.
     */
    public static void animateVisibility(final boolean show, final View v, int animRes,
                                         final LayoutHelper.OnAnimationFinished listener) {
        // Drop any animation still running on v before starting the new one. This comes first:
        // clearing ends a running hide, whose end sets GONE, before a show sets VISIBLE.
        v.clearAnimation();
        if (show) {
            v.setVisibility(View.VISIBLE);
        }

        Animation fadeAnimation = AnimationUtils.loadAnimation(v.getContext(), animRes);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                if (!show) {
                    v.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }

            public final void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(fadeAnimation);
    }

    private LayoutHelper(Context context) {
        this.context = context;
    }

    public static LayoutHelper from(Context context) {
        return new LayoutHelper(context);
    }

    /**
     * How many action buttons fit, by screen size in dp (the served appcompat has no resource for
     * it any more).
     */
    public int getMaxActionButtons() {
        // Sizes are in dp from the current configuration and are tested from largest to smallest.
        // Example: smallest width 400, width 400, height 700 meets none of the 5 or 4 cases, and
        // 400 >= 360 gives 3; a width under 360 gives 2.
        android.content.res.Configuration config = this.context.getResources().getConfiguration();
        int width = config.screenWidthDp;
        int height = config.screenHeightDp;
        if (config.smallestScreenWidthDp > 600 || width > 600 || (width > 960 && height > 720)
                || (width > 720 && height > 960)) {
            return 5;
        } else if (width >= 500 || (width > 640 && height > 480) || (width > 480 && height > 640)) {
            return 4;
        } else if (width >= 360) {
            return 3;
        }
        return 2;
    }

    public boolean hasSoftKeys() {
        // Always true on KitKat and later; before that, true only when the device reports no
        // permanent menu key.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || !ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context));
    }

    public int getHalfScreenWidth() {
        // Integer division: 1081 px gives 540.
        return this.context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public boolean isLargeScreenLayout() {
        if (this.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return this.context.getResources().getBoolean(android.support.v7.appcompat.R.bool.abc_action_bar_embed_tabs);
        } else {
            return this.context.getResources().getBoolean(android.support.v7.appcompat.R.bool.abc_action_bar_embed_tabs);
        }
    }

    public int getActionBarHeight() {
        // Reads the height from the theme's action bar style, or 0 if the style sets none. On
        // layouts that are not large it is capped by the dimension ApTokenUtils.MAX_HEIGHT_DIMEN;
        // e.g. a 64 px style under a 56 px cap gives 56. The TypedArray is recycled before
        // returning.
        TypedArray a = this.context.obtainStyledAttributes(null,
                android.support.v7.appcompat.R.styleable.ActionBar, android.support.v7.appcompat.R.attr.actionBarStyle, 0);
        int height = a.getLayoutDimension(android.support.v7.appcompat.R.styleable.ActionBar_height, 0);
        if (!isLargeScreenLayout()) {
            Resources r = context.getResources();
            height = Math.min(height, r.getDimensionPixelSize(ApTokenUtils.MAX_HEIGHT_DIMEN));
        }
        a.recycle();
        return height;
    }

    public boolean targetsBelowIcs() {
        // Checks the app's target SDK from its manifest, not the device's version.
        return this.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getStackedTabMaxWidth() {
        return this.context.getResources().getDimensionPixelSize(ApTokenUtils.STACKED_TAB_MAX_WIDTH_DIMEN);
    }

    public interface OnAnimationFinished {
        void onFinished();
    }
}

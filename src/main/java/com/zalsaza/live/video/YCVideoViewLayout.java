/*
 * Holds a single video view picked at run time, starting with a placeholder SurfaceView.
 * clearAndCreateNewView replaces all children with a hardware-decoding view when Hw264Config
 * enables it and HwVideoDecoder reports it available (the GL play view if the static 360 flag is
 * set), otherwise a GLES 2.0 view, otherwise the canvas-based YCVideoView. getExistingView returns
 * the remembered view or finds the first child that implements YCSpVideoView. For the plain
 * hardware view, reported picture sizes are posted to the UI thread to resize it to the video's
 * aspect ratio inside this layout.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zalsaza.live.utils.Hw264Config;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.glutils.tools.GLVersionUtils;
import com.zalsaza.live.video.glvideo.YCGLVideoView;

public class YCVideoViewLayout extends FrameLayout {

    /**
     * Static, so it applies to every layout; it is read only when the hardware branch is taken.
     */
    private static boolean m360Render = false;

    public static void switch360Render (boolean enabled) {
        m360Render = enabled;
    }

    /**
     * The plain SurfaceView placeholder does not implement YCSpVideoView, so getExistingView skips
     * it.
     */
    public YCVideoViewLayout (Context context, AttributeSet attrs) {
        super (context, attrs);

        // one default surface view
        addView(new SurfaceView(context));
    }

    public YCVideoViewLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // one default surface view
        addView(new SurfaceView(context));
    }

    public YCVideoViewLayout(Context context) {
        super(context);

        // one default surface view
        addView(new SurfaceView(context));
    }

    // removes all children and adds a new video view suited to the device
    public YCSpVideoView clearAndCreateNewView()
    {
        // Clearing first leaves exactly one video view; the old view is not released here.
        removeAllViews();
        Hw264Config.doH264ConfigOnce();
        if (Hw264Config.isHw264Enabled() && HwVideoDecoder.isAvail()) {
            if (!m360Render) {
                final YCPlayVideoView2 yv	= new YCPlayVideoView2(getContext());
                yv.setDecodePicInfoLis(new YCPlayVideoView2.DecodePicInfoListener() {
                    @Override
                    public void DecodePicInfo(final int picWidth,
                                              final int picHeight,
                                              int linesize,
                                              int height) {
                        YCLog.info(this, "YCSpVideoView: YTXVideoView: DecodePicInfo, width:"
                                + picWidth + ", heigh:" + picHeight + ", stride:" + linesize
                                + ", sliceHeight:" + height);
                        // Zero sizes are skipped, which also keeps updateVideoLayout from dividing
                        // by zero; post runs the resize on this view's UI thread, whatever thread
                        // reports the size.
                        if (picWidth != 0 && picHeight != 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    updateVideoLayout(yv, picWidth, picHeight);
                                }
                            });
                        }
                    }
                });
                addView(yv);
                mVideoView = yv;
                YCLog.info(this, "YCSpVideoView: YTXVideoView selected");
            } else {
                final YCGLPlayVideoView ycGLPlayVideoView = new YCGLPlayVideoView(getContext(), m360Render);
                addView(ycGLPlayVideoView);
                ycGLPlayVideoView.setZOrderMediaOverlay(true);
                mVideoView = ycGLPlayVideoView;

                YCLog.info(this, "YCGLPlaYCVideoView: YCGLPlaYCVideoView selected");
            }
        }
        else if (GLVersionUtils.isGLES20Supported()) {
            YCGLVideoView videoView = new YCGLVideoView(getContext());
            addView(videoView);
            // Keeps the screen on while this view is shown.
            videoView.setKeepScreenOn (true);
            mVideoView = videoView;
            YCLog.info(this, "YCSpVideoView: YCGLVideoView selected");
        } else {
            YCVideoView videoView = new YCVideoView(getContext());
            addView(videoView);
            videoView.setKeepScreenOn (true);
            mVideoView = videoView;
            YCLog.info(this, "YCSpVideoView: YCVideoView selected");
        }

        return mVideoView;
    }

    public YCSpVideoView getExistingView()
    {
        // The cached view is returned when set; clearAndCreateNewView replaces it.
        if (mVideoView == null) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof YCSpVideoView) {
                    mVideoView = (YCSpVideoView) getChildAt(i);
                    return mVideoView;
                }
            }
            return null;
        } else
            return mVideoView;
    }

    /**
     * Works out the width when the video is scaled to the parent's height and the height when it
     * is scaled to the parent's width, then sets the one with the smaller percentage change and
     * leaves the other as MATCH_PARENT. Parent 1080 by 1920 with 1280 by 720 video gives 3413 and
     * 607, gaps of 216% and 68.4%, so the height becomes 607 and the video shows at 1080 by 607,
     * centred.
     */
    private void updateVideoLayout(View videoView, int videoWidth, int videoHeight) {
        YCLog.info(this, "YCVideoViewLayout::updateVideoLayout, width:" + videoWidth + ", height:" + videoHeight);
        double videoRatio = videoHeight/(double) videoWidth;

        ViewParent pParent = videoView.getParent();
        if (pParent != null && pParent instanceof View) {
            View pParentView = (View) pParent;
            FrameLayout.LayoutParams layoutParams = (LayoutParams) videoView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;

            int setWidth = (int) ((double) pParentView.getHeight() * videoWidth / videoHeight);
            int setHeight = (int) (videoRatio * pParentView.getWidth());
            double diffWidth = (100.0 * Math.abs(setWidth - pParentView.getWidth())) / pParentView.getWidth();
            double diffHeight = (100.0 * Math.abs(setHeight - pParentView.getHeight())) / pParentView.getHeight();

            /**
             * Set width or height according to more diff value.
             */
            boolean preferWidth = false;
            // When the two gaps are within 3 points, the side that overflows the parent is picked,
            // so the video fills the parent with a little cropped rather than leaving a thin
            // border.
            if (Math.abs(diffHeight - diffWidth) < 3) {
                if ((setWidth - pParentView.getWidth()) >= 0 && (setHeight - pParentView.getHeight() < 0)) {
                    preferWidth = true;
                } else if ((setWidth - pParentView.getWidth()) < 0 && (setHeight - pParentView.getHeight() >= 0)) {
                    preferWidth = false;
                } else {
                    preferWidth = diffHeight > diffWidth;
                }
            } else {
                // Otherwise the side with the smaller gap is set.
                preferWidth = diffHeight > diffWidth;
            }

            // Center gravity already centres a side that overflows the parent, so no margin is set.
            if (preferWidth) {
                layoutParams.width = setWidth;
            } else {
                layoutParams.height = setHeight;
            }

            // A parent that is not laid out can make the computed size 0, which would hide the
            // view, so MATCH_PARENT is used instead.
            if (layoutParams.width == 0) {
                layoutParams.width = LayoutParams.MATCH_PARENT;
            }

            if (layoutParams.height == 0) {
                layoutParams.height = LayoutParams.MATCH_PARENT;
            }

            videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Set by clearAndCreateNewView, or found lazily by getExistingView.
     */
    YCSpVideoView mVideoView = null;
}

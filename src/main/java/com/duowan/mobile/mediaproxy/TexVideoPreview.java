/*
 * A TextureView used as a VideoPreview that fits a video picture into its own bounds only through
 * view rotation and scale. Setters record picture size, source size, surface size, scale mode and
 * orientation; adjustScale posts a job that reads these fields when it runs and calls setRotation,
 * setScaleX and setScaleY. onSizeChanged always triggers that job with the new view size, while
 * setOrientation does so only when its delay flag is true; setPicSize and setScaleMode never
 * trigger it. getPreviewScreenshot captures the view at the picture size.
 */
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.duowan.mobile.Constant;
import com.duowan.mobile.utils.VideoSizeUtils;

public class TexVideoPreview extends TextureView implements VideoPreview {

    Constant.ScaleMode mScaleMode = Constant.ScaleMode.AspectFit;
    VideoSizeUtils.Size mEncodeSize;
    int mPicWidth = 0;
    int mPicHeight = 0;
    /**
     * adjustScale multiplies the final scale by srcWidth/picWidth and srcHeight/picHeight.
     */
    int mSrcPicWidth = 0;
    int mSrcPicHeight = 0;
    int mSurfaceWidth = 0;
    int mSurfaceHeight = 0;

    YSpVideoView.OrientationType mOrientationType = YSpVideoView.OrientationType.Normal;
    /**
     * Degrees passed to setRotation when the picture must be turned.
     */
    int mRotateAngle = 90;

    public TexVideoPreview(Context context) {
        super(context);
    }

    @Override
    public void setPicSize(int width, int height, int srcWidth, int srcHeight) {
        mPicWidth = width;
        mPicHeight = height;
        mSrcPicWidth = srcWidth;
        mSrcPicHeight = srcHeight;
    }

    @Override
    public VideoSizeUtils.Size getVideoEncodeSize() {
        return mEncodeSize;
    }

    @Override
    public void setVideoEncodeSize(VideoSizeUtils.Size encodeSize) {
        mEncodeSize = encodeSize;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void setScaleMode(Constant.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
    }

    @Override
    public Constant.ScaleMode getScaleMode(){
        return mScaleMode;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        mSurfaceWidth = width;
        mSurfaceHeight = height;
        adjustScale();
    }

    @Override
    public void setOrientation(YSpVideoView.OrientationType orientationType, int nRotateAngle, boolean delay) {
        mOrientationType = orientationType;
        mRotateAngle = nRotateAngle;

        if (delay) {
            adjustScale();
        }
    }

    @Override
    public void adjustScale() {
        // Posted, so the work runs later on the UI thread with the field values current at that
        // time; each call queues its own run.
        post(new Runnable() {
            @Override
            public void run() {

                // Nothing changes until picture and surface sizes are all positive, which also
                // guards every division below.
                if (mPicHeight > 0 && mPicWidth > 0 && mSurfaceWidth > 0 && mSurfaceHeight > 0) {
                    double videoRatio = mPicWidth * 1.0 / mPicHeight;
                    double screenRatio;
                    float nScreenScalePostX = 1.0f;
                    float nScreenScalePostY = 1.0f;


                    boolean bRotate = false;

                    // Force always rotates; Auto rotates only when picture and surface differ in
                    // orientation, e.g. a 640x480 picture on a 1080x1920 surface.
                    if (mOrientationType == YSpVideoView.OrientationType.Force
                            || mOrientationType == YSpVideoView.OrientationType.Auto &&
                            ((mPicWidth < mPicHeight) != (mSurfaceWidth < mSurfaceHeight))) {
                        bRotate = true;
                    }

                    if (bRotate) {
                        // Rotation swaps the view's axes visually, so the ratio is taken as
                        // height/width and the post scales stretch X by H/W and Y by W/H; for
                        // 1080x1920 that is about 1.78 and 0.5625.
                        screenRatio = mSurfaceHeight * 1.0 / mSurfaceWidth;
                        nScreenScalePostX = mSurfaceHeight * 1.0f / mSurfaceWidth;
                        nScreenScalePostY = mSurfaceWidth * 1.0f / mSurfaceHeight;

                        //rotate for TextureView
                        setRotation(mRotateAngle);

                    } else {
                        screenRatio = mSurfaceWidth * 1.0 / mSurfaceHeight;
                        setRotation(0);
                    }

                    float nPrevScaleX = 1.0f, nPrevScaleY = 1.0f;
                    // AspectFit shrinks the axis on which the picture would overflow; ClipToBounds
                    // enlarges the other axis so the picture covers the box. For 4:3 video (1.333)
                    // on 1920x1080 (1.778), AspectFit gives X 0.75 and ClipToBounds gives Y 1.333.
                    if (mScaleMode == Constant.ScaleMode.AspectFit) {
                        if (videoRatio > screenRatio) {
                            nPrevScaleY = (float) (screenRatio / videoRatio);

                        } else {
                            nPrevScaleX = (float) (videoRatio / screenRatio);
                        }
                    } else if (mScaleMode == Constant.ScaleMode.ClipToBounds) {

                        if (videoRatio > screenRatio) {
                            nPrevScaleX = (float) (videoRatio / screenRatio);
                        } else {
                            nPrevScaleY = (float) (screenRatio / videoRatio);
                        }
                    }

                    // Combines rotation compensation, fit mode and source-to-picture ratio; with
                    // no rotation, AspectFit and equal source and picture sizes, the 4:3 case
                    // above ends at X 0.75, Y 1.
                    float scaleRatioX = nScreenScalePostX * nPrevScaleX * mSrcPicWidth / mPicWidth;
                    float scaleRatioY = nScreenScalePostY * nPrevScaleY * mSrcPicHeight / mPicHeight;
                    setScaleX(scaleRatioX);
                    setScaleY(scaleRatioY);
                }
            }
        });
    }

    @Override
    public Bitmap getPreviewScreenshot() {
        // Requests a bitmap at the picture's width and height rather than the view's size.
        return getBitmap(mPicWidth, mPicHeight);
    }

}

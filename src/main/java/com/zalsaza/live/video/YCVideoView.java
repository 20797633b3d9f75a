/*
 * Shows decoded video on a SurfaceView, either through a native view handle or by copying pixels
 * into a Bitmap and drawing it on the holder's canvas. init gets the handle from CreateView, every
 * native call takes it, and release sets it back to 0, so release must come after all other use.
 * The surface callbacks pass the surface, its size and its created or destroyed state to native
 * code. createByteBuffer must run before drawCanvas: it sizes a Bitmap and a direct buffer that
 * the caller fills, and drawCanvas copies that buffer into the Bitmap and paints it, turning it 90
 * degrees when auto orientation is on and the picture and view shapes differ. A PlayNotify is told
 * about linking, unlinking and each drawn frame.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class YCVideoView extends SurfaceView implements SurfaceHolder.Callback, YCSpVideoView
{
    /**
     * State codes that surfaceCreated and surfaceDestroyed pass to SetSurfaceState.
     */
    private final static int kSurfaceCreated = 0;
    private final static int kSurfaceDestroyed = 1;

    /**
     * Values for setScaleMode(int); the ScaleMode enum overload maps onto these.
     */
    public final static int kScaleModeFillParent = 0;       ///< 铺满播放窗口
    public final static int kScaleModeAspectFit = 1;        ///< 根据视频分辨率适应显示
    public final static int kScaleModeClipToBounds = 2;     ///< 裁剪视频边缘保证显示内容不变形

    /**
     * Values for setRotateAngle count quarter turns, not degrees.
     */
    public final static int kRotateAngle0 = 0;              ///< 不旋转
    public final static int kRotateAngle90 = 1;             ///< 旋转90度
    public final static int kRotateAngle180 = 2;
    public final static int kRotateAngle270 = 3;

    static {
        // The libraries load once, when the class is first initialised, before any native method
        // here can run.
        System.loadLibrary ("audioengine");
        System.loadLibrary ("mediacodec");
        System.loadLibrary ("mediatrans");
        System.loadLibrary ("ZalsaZaLive");
    }

    /**
     * Native handle from CreateView; it is 0 before init and after release.
     */
    private long context = 0;
    /**
     * Full ARGB colour used to clear the canvas in drawCanvas; only its RGB channels reach native
     * code.
     */
    private int bgColor = 0;
    /**
     * drawBmp and bmpByteBuffer are sized together by createByteBuffer, and each drawCanvas copies
     * the buffer's bytes into the bitmap.
     */
    private Bitmap drawBmp = null;
    private ByteBuffer bmpByteBuffer = null;

    /**
     * Set by the last createByteBuffer call; picHeight bounds the source rectangle in drawCanvas.
     */
    private int picWidth = 0;
    private int picHeight = 0;

    //
    // 截图的宽高
    //
    public int screenshotWidth = 0;
    /**
     * Both must be positive and match the native picture size, or getVideoScreenshot returns null,
     * or copyPixelsFromBuffer throws when the data is shorter than the bitmap needs.
     */
    public int screenshotHeight = 0;

    /**
     * Whether the picture is rotated 90 degrees to match the view orientation.
     */
    private boolean landscapeView = false;
    /**
     * Set by enableAutoOrientation; landscapeView can only become true while this is true.
     */
    private boolean autoOrientationMode = false;

    /**
     * Receives link, unlink and per-frame draw notifications; release releases it and sets it to
     * null.
     */
    PlayNotify playNotify;

    public YCVideoView (Context context)
    {
        super (context);
        init (true);
    }

    public YCVideoView (Context context, AttributeSet attrs)
    {
        super (context, attrs);
        init (true);
    }

    public YCVideoView (Context context, boolean openSL)
    {
        super (context);
        init (openSL);
    }

    @Override
    public void init ()
    {
        init (true);
    }

    private void init (boolean openSL)
    {
        YCLog.info (this, "[call] YVideoView.init");
        getHolder ().addCallback (this);
        setFocusable (true);

        // During construction the view is not yet laid out, so the size is usually 0 here; the
        // real size arrives later through surfaceChanged.
        context = CreateView (getWidth (), getHeight (), openSL);

        // If the notifier fails, the error is logged and the view is still created.
        try {
            playNotify = new PlayNotify ();
            playNotify.Init ();
        } catch (Exception e) {

            YCLog.error (this, "[call] failed to init notifier");
        }
    }

    /**
     * Teardown runs in order: notifier, holder callback (so later surface events do not reach the
     * freed handle), bitmap, then native view, and the handle is set to 0.
     */
    @Override
    public void release ()
    {
        YCLog.info (this, "[call] YVideoView.release");

        try {
            if (playNotify != null) {

                playNotify.Release ();
                playNotify = null;
            }
        } catch (Exception e) {

            YCLog.error (this, e);
        }

        getHolder ().removeCallback (this);

        if (drawBmp != null) {

            drawBmp.recycle ();
            drawBmp = null;
            bmpByteBuffer = null;
        }

        ReleaseView (context);
        context = 0;

        if (drawBmp != null) {

            drawBmp.recycle ();
            drawBmp = null;
            bmpByteBuffer = null;
        }
    }

    @Override
    public void onPause ()
    {

    }

    @Override
    public void onResume ()
    {

    }

    public long getViewContext ()
    {
        return context;
    }

    public boolean setScaleMode (int scaleMode)
    {
        // The int goes to native code unchanged; native code decides whether it is valid.
        return SetScaleMode (context, scaleMode);
    }

    public boolean setRotateAngle (int angle)
    {
        return SetRotageAngle (context, angle);
    }

    public boolean setClearColor (int color)
    {
        bgColor = color;

        // Color.red and the others return 0 to 255, and the byte cast keeps the bits, so 200
        // (0xC8) is passed as -56.
        byte r = (byte) Color.red   (bgColor);
        byte g = (byte) Color.green (bgColor);
        byte b = (byte) Color.blue  (bgColor);

        return SetClearColor (context, r, g, b);
    }

    public boolean linkToVideo (long deviceId, long videoId)
    {
        // Native code returns 0 on success; any other code is logged and reported as false.
        int ret = LinkToVideoStream (context, deviceId, videoId);

        // Only the upper 32 bits of videoId are logged, so 0x0000000500000007 logs as 5.
        YCLog.info (this, "[call] YVideoView linkFromVideo %d %d %d", deviceId, videoId >> 32, ret);

        return (ret == 0);
    }

    public boolean unlinkFromVideo (long deviceId, long videoId)
    {
        int ret = UnlinkFromVideoStream (context, deviceId, videoId);

        YCLog.info (this, "[call] YVideoView unlinkFromVideo %d %d %d", deviceId, videoId >> 32, ret);

        return (ret == 0);
    }

    public boolean isLinkToVideo (long deviceId, long videoId)
    {
        return IsLinkToVideoStream (context, deviceId, videoId);
    }

    @Override
    public void surfaceCreated (SurfaceHolder holder)
    {
        YCLog.info (this, "Surface created, context: %d.", context);
        // The surface is passed before the state changes to created.
        ChangeSurface (context, holder.getSurface ());
        SetSurfaceState (context, kSurfaceCreated);
    }

    @Override
    public void surfaceChanged (SurfaceHolder holder, int format, int width, int height)
    {
        YCLog.info (this, "change frame, width: %d, height: %d, context: %d", width, height, context);
        // The native frame starts at the origin and covers the whole surface.
        ChangeFrame (context, 0, 0, width, height);
    }

    @Override
    public void surfaceDestroyed (SurfaceHolder holder)
    {
        YCLog.info (this, "Surface destroyed, context: %d.", context);
        SetSurfaceState (context, kSurfaceDestroyed);
    }

    /**
     * Recycles any earlier bitmap, then makes one of pixWidth by pixHeight, ARGB_8888 for 32 bits
     * and RGB_565 for 16; any other depth returns null and leaves no bitmap. The buffer holds
     * width times height times bytes per pixel, so 640 by 480 at 32 bits is 1,228,800 bytes.
     */
    public ByteBuffer createByteBuffer (int pixWidth, int pixHeight, int pixBits)
    {
        if (drawBmp != null) {

            drawBmp.recycle ();
            drawBmp = null;
            bmpByteBuffer = null;
        }

        picWidth  = pixWidth;
        picHeight = pixHeight;

        if (pixBits == 32) {

            drawBmp = Bitmap.createBitmap (pixWidth, pixHeight, Bitmap.Config.ARGB_8888);
        } else if (pixBits == 16) {

            drawBmp = Bitmap.createBitmap (pixWidth, pixHeight, Bitmap.Config.RGB_565);
        } else {

            return null;
        }

        if (bmpByteBuffer != null) {

            return bmpByteBuffer;
        }

        // If allocation fails, the error is logged and null is returned once orientation is worked
        // out, and drawCanvas then refuses to draw.
        try {

            bmpByteBuffer    = ByteBuffer.allocateDirect (pixWidth * pixHeight * (pixBits / 8));
        } catch (Throwable e) {

            YCLog.error(this, e.getMessage());
        }

        // With a 1080 by 1920 view and a 1280 by 720 picture the shapes differ, so landscapeView
        // becomes true if auto orientation is on; a square counts as portrait because the test is
        // strict.
        boolean viewIsLandscape = this.getWidth () > this.getHeight ();
        boolean picIsLandscape  = pixWidth > pixHeight;

        if (viewIsLandscape != picIsLandscape && autoOrientationMode) {

            landscapeView = true;
        } else {

            landscapeView = false;
        }

        return bmpByteBuffer;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFView;
    }

    /**
     * The enum is stored even if the native call fails; null or an unmatched value returns false
     * without a native call.
     */
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    @Override
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode) {
        mScaleMode = scaleMode;

        boolean ret = false;
        if (scaleMode == YCConstant.ScaleMode.AspectFit)
            ret = setScaleMode(kScaleModeAspectFit);
        else if (scaleMode == YCConstant.ScaleMode.ClipToBounds)
            ret = setScaleMode(kScaleModeClipToBounds);
        else if (scaleMode == YCConstant.ScaleMode.FillParent)
            ret = setScaleMode(kScaleModeFillParent);
        return ret;
    }

    @Override
    public void setOrientation(OrientationType type, int width, boolean flip) {
    }

    @Override
    public YCConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    public Bitmap getVideoScreenshot() {
        // The native data is copied into a new ARGB_8888 bitmap of the screenshot size; the result
        // is null if the data is null or the size is unset.
        byte[] data = GetCurrentPictureData (context);
        Bitmap bmp = null;

        if (data != null) {
            if (screenshotWidth > 0 && screenshotHeight > 0) {
                bmp = Bitmap.createBitmap(screenshotWidth, screenshotHeight, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            }
        }

        return bmp;
    }

    @Override
    public void setPlayListner (PlayNotify.PlayListner playListner)
    {
        playNotify.setPlayListner (playListner);
    }

    @Override
    public void linkToStream (long deviceId, long videoId)
    {
        // The link result is not checked: the notifier gets the ids and EndPlay(false) either way.
        this.linkToVideo (deviceId, videoId);
        playNotify.setVideoIds (deviceId, videoId);
        playNotify.EndPlay (false);
    }

    @Override
    public void unLinkFromStream(long deviceId, long videoId)
    {
        this.unlinkFromVideo (deviceId, videoId);
        if (playNotify != null)
            playNotify.EndPlay (true);
    }

    public void enableAutoOrientation (boolean enable) {
        this.autoOrientationMode = enable;
    }

    /**
     * Calculate the new render rectangle width and height according with output view.
     * @param renderDstRect the render rect need to be set.
     */
    private void caculateNewRenderDstRect (RectF renderDstRect) {
        // Original dest rectangle.
        float renderDstRectHeight = renderDstRect.bottom - renderDstRect.top;
        float renderDstRectWidth = renderDstRect.right - renderDstRect.left;

        // View size.
        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();

        // The ratios set the rect's height against the view width and its width against the view
        // height, which is the rect as it will look after a 90 degree turn.
        float widthRatio = renderDstRectHeight / viewWidth;
        float heightRatio = renderDstRectWidth / viewHeight;

        float newViewWidth, newViewHeight;

        /**
         * Rotate 90 degree.
         */
        if (widthRatio >= heightRatio) {
            // Example: view 1000 by 2000, rect 1000 wide and 500 high, so both ratios are 0.5 and
            // the new size is 2000 by 1000; centred, that gives (-500,500) to (1500,1500), which
            // fills the view once turned about its centre.
            newViewWidth = (renderDstRectWidth / widthRatio);
            newViewHeight = viewWidth;
        } else {
            newViewHeight = (renderDstRectHeight / heightRatio);
            newViewWidth = viewHeight;
        }

        // The new rect is centred in the view, so left or top can be negative.
        float left = (viewWidth - newViewWidth) / 2;
        float top = (viewHeight - newViewHeight) / 2;
        renderDstRect.left = left;
        renderDstRect.right = left + newViewWidth;
        renderDstRect.top = top;
        renderDstRect.bottom = top + newViewHeight;
    }

    /**
     * cx and cy are the right and bottom edges, not width and height, since they form RectF(left,
     * top, right, bottom); the source width is linesize, so only that many bitmap columns are
     * drawn.
     */
    public void drawCanvas (int x, int y, int cx, int cy, int linesize)
    {
        // These checks make a call before createByteBuffer, after release, or after a failed
        // allocation log an error and do nothing.
        if (bmpByteBuffer == null) {

            YCLog.error (this, "Invalid draw canvas request, byte buffer is not found!");
            return;
        }

        if (drawBmp == null || drawBmp.isRecycled ()) {

            YCLog.error (this, "Invalid draw canvas request, draw bitmap is not found!");
            return;
        }

        Rect drawSrcRect = new Rect (0, 0, linesize, picHeight);
        RectF drawDestRect = new RectF (x, y, cx, cy);
        try
        {
            ((Buffer) bmpByteBuffer).rewind ();
            drawBmp.copyPixelsFromBuffer (bmpByteBuffer);
            // The notifier fires once the frame is in the bitmap, before the canvas is locked, so
            // it fires even when locking fails.
            playNotify.DrawNotify ();
            // lockCanvas returns null when no surface is available, for example after
            // surfaceDestroyed, and the frame is then skipped.
            Canvas canvas = this.getHolder ().lockCanvas ();
            if (canvas != null) {

                // SRC replaces every pixel with bgColor, alpha included, so the clear colour
                // shows here.
                canvas.drawColor (bgColor, PorterDuff.Mode.SRC);
                /*
                 * If the picture orientation does not match the canvas orientation,
                 * rotate 90 degree automatically
                 */
                if (landscapeView && (linesize < picHeight) != (canvas.getWidth() < canvas.getHeight())) {
                    // The turn happens only when landscapeView is set and the source shape
                    // (linesize against picHeight) differs from the canvas shape; the rect is
                    // reshaped first, then the canvas turns about its centre.
                    caculateNewRenderDstRect(drawDestRect);
                    canvas.rotate(90, (drawDestRect.left + drawDestRect.right) / 2, (drawDestRect.top + drawDestRect.bottom) / 2);
                }
                canvas.drawBitmap(drawBmp, drawSrcRect, drawDestRect, null);
                this.getHolder().unlockCanvasAndPost(canvas);
            } else {
                YCLog.error(this, "Lock canvas failed!");
            }
        }
        catch (Throwable e)
        {
            // Any throwable, such as a buffer shorter than the bitmap needs, is logged and the
            // frame is dropped.
            YCLog.error(this, e.getMessage());
        }

    }

    /**
     * Every native method except CreateView takes the handle that CreateView returns.
     */
    private native long CreateView (int width, int height, boolean openSL);
    private native boolean SetScaleMode (long context, int mode);
    private native boolean SetRotageAngle (long context, int angle);
    private native boolean SetClearColor (long context, byte red, byte green, byte blue);
    private native void ChangeFrame (long context, int x, int y, int cx, int cy);
    private native void ChangeSurface (long context, Object surface);
    private native void SetSurfaceState (long context, int state);
    private native void ReleaseView (long context);
    private native int  LinkToVideoStream (long context, long deviceId, long videoId);
    private native int  UnlinkFromVideoStream (long context, long deviceId, long videoId);
    private native boolean  IsLinkToVideoStream (long context, long deviceId, long videoId);
    private native byte[]  GetCurrentPictureData (long context);


}

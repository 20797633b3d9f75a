/*
 * Wraps a native render context, held as a long handle, that is linked to a video stream and asked
 * to render frames. The constructor creates the context, linkToStream and unLinkFromStream attach
 * and detach a channel pair, and render asks native code for a frame. createByteBufferIfNeed and
 * setYUVBufferInfo record the direct buffer, frame size, format and plane layout that the getters
 * hand to a consumer. Most wrappers first check MediaVideoImp.isInitialized() and turn an
 * UnsatisfiedLinkError into a log line and a failure result. release frees the native context and
 * clears the buffer and handle.
 */
package com.duowan.mobile.mediaproxy;

import android.util.Log;

import com.media.callback.MediaVideoImp;
import com.duowan.mobile.utils.YLog;

import java.nio.ByteBuffer;

public class RenderFrameBuffer {
    /**
     * Values stored in mFrameFormat; setYUVBufferInfo stores whatever formatType it is given
     * without checking it against these.
     */
    public static final int FORMAT_RGB      = 0;
    public static final int FORMAT_NV12     = 1;
    public static final int FORMAT_I420     = 2;
    public static final int FORMAT_RGB565   = 3;
    public static final int FORMAT_UNKNOWN  = 4;

    /**
     * Native context handle: -1 until creation succeeds, so it stays -1 if the library is not
     * initialized or creation throws, and release sets it to 0.
     */
    private long mContext = -1;

	private java.nio.ByteBuffer mFrameBuffer = null;

    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Recorded with the size but not used to size the buffer; it is only returned by getPixWidth.
     */
    private int mPixWidth = 0;

    /**
     * The constructor sets RGB565 when RGBA is unsupported; otherwise it stays UNKNOWN until
     * setYUVBufferInfo overwrites it.
     */
    private int mFrameFormat = FORMAT_UNKNOWN;

    // y plane
    private int mWidthY = 0;
    private int mHeightY = 0;

    // uv plane
    private int mWidthUV = 0;
    private int mHeightUV = 0;

    /**
     * Plane offsets inside the frame buffer, set only through setYUVBufferInfo.
     */
    private int mOffsetY = 0;
    private int mOffsetU = 0;
    private int mOffsetV = 0;

    /**
     * Plain carrier for an RGB565 picture; setImage stores the array reference itself, not a copy.
     */
    public static class RGB565ImageWithNoPadding
    {
        public byte[] mData;

        public int mWidth;
        public int mHeight;

        public void setImage(byte[] data, int width, int height)
        {
            mData = data;
            mWidth = width;
            mHeight = height;
        }
    }

	/**
	 * supportRGBA is passed to native creation and, when false, fixes the reported format to
	 * RGB565 before the context exists.
	 */
	public RenderFrameBuffer(boolean supportRGBA) {
        if (!MediaVideoImp.isInitialized()) {
            YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.RenderFrameBuffer");
            // Returning here skips context creation and leaves mContext at -1.
            return;
        }

        if(!supportRGBA)
        {
            mFrameFormat = FORMAT_RGB565;
        }

		try {
			mContext = createRenderFrameBufferContext(supportRGBA);
		} catch (UnsatisfiedLinkError e) {
			YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.createRenderFrameBufferContext "
					+ e.getMessage());
		}
	}

	public boolean linkToStream(long videoChannel, long videoSubChannel) {
		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.linkToStream");
			return false;
		}

        int result = 0;
		try {
			result = linkToVideoStream(mContext, videoChannel, videoSubChannel);
            // The shifts by 32 log the upper half of each 64-bit id beside the full value, e.g.
            // 0x0000000500000007 logs 5 and then 21474836487.
            YLog.info(this, "[call] RenderFrameBuffer.linkFromVideo groupId %d %d, streamId %d %d, res %d context: %d", (videoChannel >> 32), videoChannel, (videoSubChannel >> 32), videoSubChannel, result, mContext);
		} catch (UnsatisfiedLinkError e) {
			YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.linkToVideoStream "
					+ e.getMessage());
		}

        // Native code reports success as 0.
        return result == 0;
	}

    public boolean unLinkFromStream(long videoChannel, long videoSubChannel) {
        if (!MediaVideoImp.isInitialized()) {
            YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.unLinkFromStream");
            return false;
        }

        int result = 0;
        try {
            result = unLinkFromVideoStream(mContext, videoChannel, videoSubChannel);
            YLog.info(this, "[call] RenderFrameBuffer.unLinkFromStream groupId %d %d, streamId %d %d, res %d context: %d", (videoChannel >> 32), videoChannel, (videoSubChannel >> 32), videoSubChannel, result, mContext);
        } catch (UnsatisfiedLinkError e) {
            YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.unLinkFromVideoStream "
                + e.getMessage());
        }

        return result == 0;
    }

    public boolean render() {
        if (!MediaVideoImp.isInitialized()) {
            YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.render");
            return false;
        }

        boolean result = false;
        try {
            // False is returned both when native renderFrame reports no frame and when the native
            // method is missing.
            result = renderFrame(mContext);
        } catch (UnsatisfiedLinkError e) {
            YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.renderFrame "
                    + e.getMessage());
        }
        return result;
    }

    public ByteBuffer getFrame() {
        return mFrameBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPixWidth() {
        return mPixWidth;
    }

    public int getFrameFormat(){
        return mFrameFormat;
    }

    public int getWidthY() {
        return mWidthY;
    }

    public int getHeightY() {
        return mHeightY;
    }

    public int getWidthUV() {
        return mWidthUV;
    }

    public int getHeightUV() {
        return mHeightUV;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public int getOffsetU() {
        return mOffsetU;
    }

    public int getOffsetV() {
        return mOffsetV;
    }

	// reallocates the frame buffer only when the size changed or none exists yet
	public java.nio.ByteBuffer createByteBufferIfNeed(int width, int height, int bit, int pixelWidth) {
		
		// pixelWidth is not part of this check, so a change in it alone keeps the old buffer and
		// the old mPixWidth.
		if (mWidth != width || mHeight != height || mFrameBuffer == null ) {
			mWidth = width;
			mHeight = height;
			mPixWidth = pixelWidth;

            Log.d("createByteBufferIfNeed", "width " + width + " height " + height + " pixwidth " + pixelWidth);

            try {
                // Capacity is bit/8 bytes per pixel times width times height, e.g. 1280x720 at 32
                // bits gives 4 * 921600 = 3686400 bytes; if allocation throws, the previous buffer
                // or null is returned.
                mFrameBuffer = ByteBuffer.allocateDirect(bit / 8 * width * height);
            }catch (Throwable e){
                YLog.error(this, e.getMessage());
            }
		}

        return mFrameBuffer;
	}

	/**
	 * Stores the format and plane layout that readers of getFrame use through the getters; nothing
	 * here is validated.
	 */
	public void setYUVBufferInfo(int formatType, int widthY, int heightY, int widthUV, int heightUV, int yOffset, int uOffset, int vOffset) {
        mFrameFormat = formatType;
        mWidthY = widthY;
        mHeightY = heightY;
        mWidthUV = widthUV;
        mHeightUV = heightUV;
        mOffsetY = yOffset;
        mOffsetU = uOffset;
        mOffsetV = vOffset;
    }
	
	public void release() {
		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.release");
			return;
		}

        YLog.info(this, "[call] RenderFrameBuffer.release");

        try {
            release(mContext);
        } catch (UnsatisfiedLinkError e) {
            YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.release "
                    + e.getMessage());
        }

        // Clearing the buffer makes the next createByteBufferIfNeed allocate again, even at the
        // same size.
        mFrameBuffer = null;
        mContext = 0;
	}

	public static native int LoadTest();
	
	private native long createRenderFrameBufferContext(boolean suportRGBA);
	
	private native int linkToVideoStream(long context, long videoStream, long videoSubStream);
	
	private native boolean renderFrame(long context);
	
	private native void release(long context);

    private native boolean GetCurrentPictureDataRGB565(long context, RGB565ImageWithNoPadding ip);

    private native int unLinkFromVideoStream(long context, long videoStream, long videoSubStream);

    /**
     * Unlike the other wrappers this one does not check MediaVideoImp.isInitialized() and passes
     * whatever mContext holds.
     */
    public boolean GetCurrentPictureDataRGB565(RGB565ImageWithNoPadding ip)
    {
        boolean result = false;
        try {
            result = GetCurrentPictureDataRGB565(mContext, ip);
        } catch (UnsatisfiedLinkError e) {
            YLog.error(this, "[call] LoadLibarary failed, RenderFrameBuffer.GetCurrentPictureDataRGB565 " + e.getMessage());
        }
        return result;
    }

    public long getContext() {
        return mContext;
    }
}

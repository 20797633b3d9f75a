// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves.
// RTC media is a plain stand-in: only what mediaproxy.TexVideoPreview, ChannelSession and
// com.media.callback.MediaVideoImp use.
package com.duowan.mobile;

/** The media engine's constants. */
public final class Constant {
    private Constant() {
    }

    /** How a picture fills its view. */
    public enum ScaleMode {
        FillParent, AspectFit, ClipToBounds
    }

    /** Which camera films. */
    public enum CameraType {
        FACING_FRONT, FACING_BACK
    }

    /** How far the camera's picture is turned. */
    public enum RotationAngle {
        ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
    }

    /** The corner a watermark is placed from. */
    public enum WaterMarkOrigin {
        LeftTop, LeftBottom, RightTop, RightBottom
    }
}

package com.yy.android.tutor.common.views.camera.bean;

import com.yy.android.tutor.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * One picture on the device: its file path (the "url" of the upload), whether it is picked in the
 * picker, and its thumbnail, either as a file path or as JPEG bytes. A list of these goes back to
 * the caller under the "IMAGEINFO" extra.
 */
public class PictureInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "TApp:PictureInfo";

    private String path;

    private String thumbnail;

    private boolean selected;

    private byte[] pictureData;

    public PictureInfo() {
    }

    public PictureInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The local file of the picture, the one that is uploaded (the same as the path). */
    public String getUrl() {
        return path;
    }

    public void setUrl(String url) {
        this.path = url;
    }

    /**
     * The thumbnail file. A picture that carries only thumbnail bytes (the picker's) gets them
     * written to a file in the temporary folder the first time this is asked.
     */
    public String getThumbnail() {
        if (thumbnail == null && pictureData != null) {
            try {
                File out = File.createTempFile("thumb_", ".jpg");
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    stream.write(pictureData);
                }
                thumbnail = out.getAbsolutePath();
            } catch (IOException e) {
                Logger.error(TAG, "getThumbnail, write failed for " + path, e);
            }
        }
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The thumbnail as JPEG bytes (see PictureFileUtils.getPictureData). */
    public byte[] getPictureData() {
        return pictureData;
    }

    public void setPictureData(byte[] pictureData) {
        this.pictureData = pictureData;
    }
}

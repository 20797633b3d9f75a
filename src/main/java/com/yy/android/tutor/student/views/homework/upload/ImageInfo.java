/*
 * One grid image; imagePath starts as a local path, and modifyImage swaps in the uploaded URL.
 */
package com.yy.android.tutor.student.views.homework.upload;

public final class ImageInfo {
    public String imagePath;
    public int status = 0;
    public ImageInfo() {
    }
}

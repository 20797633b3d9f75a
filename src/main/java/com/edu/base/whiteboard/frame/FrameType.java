/*
 * Int codes for frame kinds: blank, PPT, picture and student picture, numbered 0 to 3.
 */
package com.edu.base.whiteboard.frame;

public class FrameType {

    /**
     * 空白
     */
    public static final int BLANK = 0;

    /**
     * PPT
     */
    public static final int PPT = 1;

    /**
     * 图片
     */
    public static final int PICTURE = 2;

    public static final int STUDENT_PICTURE = 3;
}

/*
 * Carries the adapter position of the image the user confirmed deleting.
 */
package com.yy.android.tutor.student.views.homework.upload;

/**
 * 删除图片事件
 */
public class DeleteImageEvent {
    public int position;
}

/*
 * Starts the player with a recording of the course's nearest lesson when that lesson is completed.
 * Otherwise, and also when there is no nearest lesson, it shows a long info toast saying no
 * recording exists yet.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.view.View;
import android.widget.Toast;

import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.biz.views.player.PlayerActivity;
import com.yy.android.tutor.common.views.controls.ToastUtils;

final class PlayRecordingClickListener implements View.OnClickListener {
    private CourseButtonLayout layout;

    PlayRecordingClickListener(CourseButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        Lesson lesson = layout.course.getNearLesson();
        // Only the Completed status allows playback; every other status falls through to the
        // toast.
        if (lesson != null && lesson.getStatus() == Lesson.Status.Completed) {
            PlayerActivity.play(layout.getContext(), new RecordingData(lesson));
            return;
        }
        ToastUtils.showInfo("学生未进行试听，暂无录播", Toast.LENGTH_LONG);
    }
}

/*
 * On click, asks the user manager for the main teacher, waits at most 3000 ms for it, and then on
 * the main thread posts a CallAction with a CALL_TEACHER request for this layout's course to the
 * event bus. A failure or a timeout shows a long error toast instead.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.view.View;
import android.widget.Toast;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.action.CallTeacherRequest;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.controls.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

final class CallTeacherClickListener implements View.OnClickListener {
    final CourseButtonLayout layout;
    CallTeacherClickListener(CourseButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        SharedObjects.INSTANCE.getUserManager().getMainTeacher().timeout(3000, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
            @Override
            public void call(User teacher) {
                CallTeacherClickListener self = CallTeacherClickListener.this;
                CallTeacherRequest request = new CallTeacherRequest(
                        CourseAction.ActionIds.CALL_TEACHER, self.layout.course.getId(), teacher);
                EventBus.getInstance().post(new CallAction(request, layout, layout.getContext()));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Reached on the timeout as well as on any error from the user manager.
                ToastUtils.showError("呼叫失败，请稍后重试～", Toast.LENGTH_LONG);
            }
        });
    }
}

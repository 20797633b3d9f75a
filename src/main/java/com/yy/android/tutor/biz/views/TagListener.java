/*
 * Turns a tag added in a conversation into a lesson tag request. The tag time is sent as a
 * whole-second offset from server time. Failure is logged with a toast, and success is handed to
 * TagSuccessCallback, which reaches the activity through the activity field.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.tag.AddTagView;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.Collection;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

final class TagListener implements AddTagView.OnAddTagListener {
    /**
     * Read by TagSuccessCallback to reach the conversation's view model.
     */
    final ConversationActivity activity;

    TagListener(ConversationActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onAddTag(long tagTime, Lesson lesson, Collection<String> tags) {
        // Both times are cut to whole seconds before subtracting. For example, a tag time of
        // 125500 ms and a server time of 120900 ms give 125 − 120 = 5.
        long diff = (tagTime / 1000) - (AppSession.getServerTime() / 1000);
        lesson.createTag(tags, 0, diff).observeOn(AndroidSchedulers.mainThread()).subscribe(new TagSuccessCallback(this), new Action1() {

            public final void call(Object throwable) {
                Logger.error("TCN:ConversationActivity", "on throwable", (Throwable) throwable);
                ToastUtils.show(R.string.add_tag_fail);
            }
        });
    }
}

/*
 * After a lesson tag is created, shows a success toast and sends a "msg.addtag" message through
 * the conversation activity's view model, reached through the TagListener that created this
 * callback.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class TagSuccessCallback implements Action1 {
    private TagListener listener;

    TagSuccessCallback(TagListener tagListener) {
        listener = tagListener;
    }

    @Override
    public final void call(Object result) {
        ToastUtils.show(R.string.add_tag_success);
        listener.activity.mViewModel.sendMessage(0L, "msg.addtag", "");
    }
}

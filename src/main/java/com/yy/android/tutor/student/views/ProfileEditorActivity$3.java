package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;

/**
 * Avatar row click: reports the click with the current page path, then opens the image source
 * chooser.
 */
final class ProfileEditorActivity$3 implements View.OnClickListener {
    private ProfileEditorActivity activity;

    ProfileEditorActivity$3(ProfileEditorActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(final View view) {
        ActionStat.reportClick(StatEvent.PERSONCENTER_AVATOR.eventId(), activity.getPath());
        activity.doSelectImage();
    }
}

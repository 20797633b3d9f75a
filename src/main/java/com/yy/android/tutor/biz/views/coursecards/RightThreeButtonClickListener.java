/*
 * Posts a RIGHT_BUTTON_ACTION CourseActionRequest for the layout's course to the event bus,
 * wrapped in a CallAction with the layout and its context, for the right button of the
 * three-button row.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.view.View;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.action.CourseActionRequest;
import com.yy.android.tutor.common.utils.EventBus;

final class RightThreeButtonClickListener implements View.OnClickListener {
    private CourseButtonLayout layout;

    RightThreeButtonClickListener(CourseButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        CourseActionRequest request = new CourseActionRequest(
                CourseAction.ActionIds.RIGHT_BUTTON_ACTION, layout.course, 0);
        CallAction callAction = new CallAction(request, layout, layout.getContext());
        EventBus.getInstance().post(callAction);
    }
}

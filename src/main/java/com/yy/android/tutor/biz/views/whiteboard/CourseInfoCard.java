/*
 * Builds the course-information card. It inflates the course info layout and runs the shared
 * WhiteboardCard binding for teacher info and the close button. It then fills the title and the
 * lesson counts from the whiteboard object's course. Its key is fixed, so the close action always
 * hides the fragment registered as kCourseFragment.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.WhiteboardObject;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.student.R;

final class CourseInfoCard<T extends WhiteboardObject> extends WhiteboardCard<T> {
    CourseInfoCard() {}

    @Override
    public final View createView(Context context, T whiteboardObject, LayoutInflater inflater,
            ViewGroup container) {
        // attachToRoot is false, so the caller must add the returned view to the container itself.
        return bindView(context, whiteboardObject, inflater.inflate(R.layout.white_board_course_info,
                container, false));
    }

    @Override
    protected final View bindView(Context context, T whiteboardObject, View rootView) {
        // Must run first: it stores the context, object and root view that the getters return.
        super.bindView(context, whiteboardObject, rootView);
        TextView orderLessonNum = (TextView) rootView.findViewById(R.id.order_lessonNum);
        TextView remainderLs = (TextView) rootView.findViewById(R.id.remainder_ls);
        ((ImageView) rootView.findViewById(R.id.title_icon)).setImageResource(R.drawable
                .lesson_info);
        ((TextView) rootView.findViewById(com.edu.edumediasdk.R.id.title)).setText(context.getString(R.string.course_info));
        // Remaining lessons are total minus used; for example, 20 total and 7 used shows 13.
        remainderLs.setText(String.valueOf(whiteboardObject.course().getTotalLessons() -
                whiteboardObject.course().getUsedLessons()));
        orderLessonNum.setText(String.valueOf(whiteboardObject.course().getTotalLessons()));
        View container = rootView.findViewById(R.id.container);
        container.setBackgroundResource(R.drawable.bg_orderpaper);
        View lessonNumLayout = rootView.findViewById(R.id.lesson_num_layout);
        // The two lesson-count backgrounds are optional in the layout and are skipped when absent.
        if (lessonNumLayout != null) {
            lessonNumLayout.setBackgroundDrawable(ImageLoader.createDrawable(context, R.drawable.w_import_bg,
                    DensityUtils.dp2px(context, 8.0f)));
        }
        View remainderLsLayout = rootView.findViewById(R.id.remainder_ls_layout);
        if (remainderLsLayout != null) {
            remainderLsLayout.setBackgroundDrawable(ImageLoader.createDrawable(context, R.drawable.w_import_bg,
                    DensityUtils.dp2px(context, 8.0f)));
        }

        return rootView;
    }

    @Override
    public final String getCardKey() {
        return "kCourseFragment";
    }

    /**
     * The key cannot be changed, and the given value is ignored.
     */
    @Override
    public final void setCardKey(String key) {}
}

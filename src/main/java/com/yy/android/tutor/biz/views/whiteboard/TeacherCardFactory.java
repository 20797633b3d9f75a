/*
 * Whiteboard card that inflates the teacher-info layout without attaching it to parent, then hands
 * it to the base bindView. Its key is always kTeacherCardFragment, and setCardKey ignores the
 * given key.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.biz.models.WhiteboardObject;
import com.yy.android.tutor.student.R;

final class TeacherCardFactory<T extends WhiteboardObject> extends WhiteboardCard<T> {
    TeacherCardFactory() {

    }

    @Override
    public final View createView(Context context, T whiteboardObject, LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.white_board_teacher_info, parent, false);
        return bindView(context, whiteboardObject, root);
    }

    @Override
    public final String getCardKey() {
        return "kTeacherCardFragment";
    }

    @Override
    public final void setCardKey(String key) {

    }
}

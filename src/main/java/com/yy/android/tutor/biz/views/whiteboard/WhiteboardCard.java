/*
 * Base of the whiteboard cards: a subclass inflates its layout in createView and passes it to
 * bindView. bindView remembers the context, object and view for the getters and prepares the parts
 * that card layouts may share. The teacher section is hidden, filled from the object's teacher, or
 * filled after fetching the teacher by uid. If a close button is present, it hides the card
 * through the hosting activity using getCardKey. Fetched teachers and clicks are observed on the
 * main thread, so their view updates run there.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.yy.android.tutor.biz.models.Teacher;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.models.WhiteboardObject;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;

public abstract class WhiteboardCard<T extends WhiteboardObject> {
    private View rootView;
    private Context context;
    private T whiteboardObject;

    /**
     * Implementations inflate their layout and are expected to return the result of bindView on
     * it.
     */
    abstract View createView(Context context, T whiteboardObject,
            LayoutInflater inflater, ViewGroup container);

    protected View bindView(Context context, T whiteboardObject, View rootView) {
        this.context = context;
        this.whiteboardObject = whiteboardObject;
        this.rootView = rootView;
        if (null != rootView) {
            View divCardTeacher = rootView.findViewById(R.id.teacher_info_div);
            View cardTeacherInfo = rootView.findViewById(R.id.teacher_info_ll);
            // Both the divider and the info block are optional in a layout, so each is
            // null-checked before its visibility is changed.
            if (whiteboardObject.shouldHideTeacherInfo()) {
                if (null != divCardTeacher) {
                    divCardTeacher.setVisibility(View.GONE);
                }
                if (null != cardTeacherInfo) {
                    cardTeacherInfo.setVisibility(View.GONE);
                }
            } else {
                if (null != divCardTeacher) {
                    divCardTeacher.setVisibility(View.VISIBLE);
                }
                if (null != cardTeacherInfo) {
                    cardTeacherInfo.setVisibility(View.VISIBLE);
                }
                // Without a loaded teacher, the user is fetched by uid and bound later by
                // TeacherLoadAction; a failed fetch is only logged.
                if (!whiteboardObject.hasTeacher()) {
                    UserManager.INSTANCE().getUserById(whiteboardObject.getTeacherUid())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TeacherLoadAction(this, context, rootView),
                                    new TeacherLoadErrorAction(this));
                } else {
                    bindTeacherInfo(context, whiteboardObject.teacher(), rootView);
                }
            }
        }
        // Clicks are delivered to CloseClickAction, which hides the fragment stored under this
        // card's key.
        View closeButton = rootView.findViewById(R.id.close_button);
        if (closeButton != null) {
            RxView.clicks(closeButton).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CloseClickAction(this, context), new CloseErrorAction(this));
        }
        return rootView;
    }

    public final T getWhiteboardObject() {
        return whiteboardObject;
    }

    public final View getRootView() {
        return rootView;
    }

    public final Context getContext() {
        return context;
    }

    public abstract String getCardKey();

    public abstract void setCardKey(String key);

    /**
     * 填充老师信息
     */
    protected final void bindTeacherInfo(Context context, User user, View cardTeacherView) {
        // A null user leaves the teacher views untouched, and every view below is optional and
        // null-checked.
        if (null != user) {
            TextView tvTeacherDesc = (TextView) cardTeacherView.findViewById(R.id.teacher_desc);
            ImageView teacherAvatar = (ImageView) cardTeacherView.findViewById(R.id.teacher_avatar);
            TextView level = (TextView) cardTeacherView.findViewById(R.id.level);
            TextView tvTeacherName = (TextView) cardTeacherView.findViewById(R.id.teacher_name);
            TextView tvGradeText = (TextView) cardTeacherView.findViewById(R.id.grade_text);

            if (null != teacherAvatar) {
                ImageLoader.loadImage(this.context, user.getAvatar(), true, teacherAvatar,
                        R.drawable.default_teacher_avatar);
            }
            // An empty display name keeps whatever the name view already shows.
            if (null != tvTeacherName && !TextUtils.isEmpty(user.getDisplayName())) {
                tvTeacherName.setText(user.getDisplayName());
            }
            if (user instanceof Teacher) {
                Teacher teacher = (Teacher) user;
                if (tvGradeText != null) {
                    // Grade and subject descriptions are joined without a separator, and a missing
                    // part becomes empty, so a null grade with subject "Math" shows just "Math".
                    tvGradeText.setText((teacher.getGrade() == null ? "" : teacher.getGrade().getDesc())
                            .concat(teacher.getSubject() == null ? "" : teacher.getSubject().getDesc()));
                }
                // The level line is teacher_level plus concat_sep plus the title description, and
                // it is set only when a title exists.
                if (null != level && teacher.getTitle() != null) {
                    level.setText(context.getString(R.string.teacher_level)
                            .concat(context.getString(R.string.concat_sep))
                            .concat(teacher.getTitle().getDesc()));
                }
                if (null != tvTeacherDesc) {
                    tvTeacherDesc.setText(teacher.getOfficialIntroduct());
                }
            }
        }
    }
}

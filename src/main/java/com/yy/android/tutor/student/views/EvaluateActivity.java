/*
 * Screen where a student evaluates a lesson's teacher. A like radio group, four checkboxes and a
 * free-text box feed the shared mComment model, and the submit listener then posts it for mLesson.
 * Listener objects call updateRadio and updateChecked, and each of these edits the comment
 * returned by mComment.createComment(). Tapping the content area clears focus from the text box
 * and hides the keyboard.
 */
package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.CommentToTeacher;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.AssociateActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

/** 评价界面
 *
 */
public class EvaluateActivity extends AssociateActivity {

    private ViewGroup ll_root;
    private ViewGroup ll_content;
    /**
     * Package-private so the submit listener can read the text and the counter watcher can update
     * tv_text_counts.
     */
    EditText ed_eva_comment;
    TextView tv_text_counts;

    private RadioGroup rg_eva_like;
    private CheckBox bt_eva_td_ask;
    private CheckBox bt_eva_td_question;
    private CheckBox bt_eva_td_help;
    private CheckBox bt_eva_td_audio;

    @Override
    public void onClick(View v) {
        // Tapping the content area moves focus away and hides the keyboard
        if (v.getId() == R.id.layout_content) {
            // Focus moves to the root first so the text box loses it, and hideSoftInput then gets
            // the view that now has focus.
            ll_root.requestFocus();
            DensityUtils.hideSoftInput(this, getCurrentFocus());
        }
    }
    @Override
    protected native void onCreate(Bundle savedInstanceState);
    private TitleBar titleBar;
    protected native void initView();
    @Override
    public native void onBackPressed();

    /**
     * The good radio sets like to 1 and the mid radio sets it to 0. Any other id leaves like
     * unchanged.
     */
    final void updateRadio(final int id) {
        CommentToTeacher.Comment comment = mComment.createComment();
        if (id == R.id.bt_eva_like_good_radio) {
            comment.like = 1;
        } else if (id == R.id.bt_eva_like_mid_radio) {
            comment.like = 0;
        }
    }

    /**
     * Each checkbox owns one flag value: ask 1, question 2, help 4, audio 8. The current done
     * value is wrapped in a TeacherDone, that one value is added or removed by the checked state,
     * and getFlags() is written back. Ids not listed go through only the wrap and write-back.
     */
    final void updateChecked(final int viewId /* 选中哪条评语 */, final boolean checked) {
        CommentToTeacher.Comment comment = mComment.createComment();
        CommentToTeacher.TeacherDone done = new CommentToTeacher.TeacherDone(comment.done);
        if (viewId == R.id.bt_eva_td_ask) {
            if (checked) {
                done.addFlag(1);
            } else {
                done.removeFlag(1);
            }
        } else if (viewId == R.id.bt_eva_td_question) {
            if (checked) {
                done.addFlag(2);
            } else {
                done.removeFlag(2);
            }
        } else if (viewId == R.id.bt_eva_td_help) {
            if (checked) {
                done.addFlag(4);
            } else {
                done.removeFlag(4);
            }
        } else if (viewId == R.id.bt_eva_td_audio) {
            if (checked) {
                done.addFlag(8);
            } else {
                done.removeFlag(8);
            }
        }
        comment.done = done.getFlags();
    }

    /**
     * The lesson being evaluated and the comment model the listeners fill in. Both are
     * package-private so the submit listener can reach them.
     */
    Lesson mLesson;
    CommentToTeacher mComment;

    final native void completedEvaluation();

    final native void failureEvaluation();
}

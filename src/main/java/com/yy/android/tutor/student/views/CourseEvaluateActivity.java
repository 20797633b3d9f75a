/*
 * Shows a lesson-rating screen where a student picks one to three stars, ticks reason boxes and
 * types an optional comment, then posts the result for the lesson and moves to a success screen.
 * onCreate resolves the lesson, from the cache first and then from the server, before initViews
 * wires up the views. The star listener, the checkbox listener and the submit handler all read and
 * write one shared CommentToTeacher, through its like value and its done bitmask. Star taps choose
 * which reason group is shown and reset the reasons when the rating class changes. Checkbox
 * changes toggle bits in the mask, and submit checks mStarCount and the mask before posting.
 */
package com.yy.android.tutor.student.views;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.models.CommentToTeacher;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.AssociateActivity;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CourseEvaluateActivity extends AssociateActivity {
    private static final String TAG = "TLesson:EvaluateScoreActivity";
    /**
     * Null until onCreate resolves it. initViews (trial check) and the submit handler dereference
     * it, so neither may run before it is set.
     */
    Lesson mLesson;
    /**
     * Holds the rating being built. Every handler reaches its Comment through createComment() and
     * reads or writes like and done there.
     */
    CommentToTeacher mCommentToTeacher;
    /**
     * Read from the teacher_id extra, 0 when absent. It is only passed on to the success screen.
     */
    protected long mTeacherUid;
    int mStarCount = 0;//0:no choose 1:one star 2:two star 3: three star

    private TitleBar mTitleBar;
    private ImageView evaluateScoreEmpty;
    private TextView mEvaluateTips;
    ImageView mStar1;
    ImageView mStar2;
    ImageView mStar3;
    private LinearLayout mLinearLayout2;
    private LinearLayout mLinearLayout3;
    CheckBox mCheckbox1;
    CheckBox mCheckbox2;
    CheckBox mCheckbox3;
    CheckBox mCheckbox4;
    CheckBox mCheckbox5;
    private CheckBox mCheckbox6;
    private CheckBox mCheckbox7;
    private CheckBox mCheckbox8;
    private CheckBox mCheckbox9;
    private CheckBox mCheckbox10;
    EditText mEditComment;
    private TextView mEditCounter;
    /**
     * Read from the associateCode extra, 0 when absent, and passed on to the success screen.
     */
    protected int mAssociateSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate);
        mTeacherUid = getIntent().getLongExtra("teacher_id", 0L);
        mAssociateSource = getIntent().getIntExtra("associateCode", 0);

        mCommentToTeacher = new CommentToTeacher();
        // Set up before any view exists, so the star and checkbox listeners always find a Comment
        // to update.
        mCommentToTeacher.createComment();

        // initViews reads mLesson, so it runs once the lesson is known: from the cache, else from
        // the server.
        mLesson = CourseManager.INSTANCE().getCachedLessonById(mLessonId);
        if (mLesson != null) {
            initViews();
        } else {
            // Server path. Results are observed on the main thread because initViews touches
            // views. On failure the screen closes instead of showing a form with no lesson behind
            // it.
            CourseManager.INSTANCE().getLessonById(mLessonId, false).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Lesson>() {
                        @Override
                        public void call(Lesson lesson) {
                            mLesson = lesson;
                            initViews();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.error(TAG, "getLessonById failed: " + mLessonId, throwable);
                            ToastUtils.makeText(R.string.evaluate_commit_error, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        }
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The submit text starts grey. It turns orange when three stars are picked or when the
        // reason mask becomes nonzero, and back to grey when the mask drops to zero.
        mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
        mTitleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStarCount == 0) {
                    // no star chosen yet: hint and shake the stars
                    ToastUtils.makeText(R.string.student_evaluate_submit_tip1, Toast.LENGTH_SHORT).show();
                    startShakeByPropertyAnim(mStar1, 1.0f, 1.1f, 10.0f, 500L);
                    startShakeByPropertyAnim(mStar2, 1.0f, 1.1f, 10.0f, 500L);
                    startShakeByPropertyAnim(mStar3, 1.0f, 1.1f, 10.0f, 500L);
                } else if (mStarCount != 1 && mStarCount != 2 || mCommentToTeacher.getComment().done != 0) {
                    showLoadingTips(R.string.evaluate_committing);
                    // The comment text is copied from the edit box only here, so typing never
                    // touches the model until submit.
                    mCommentToTeacher.setContent(mEditComment.getText().toString());
                    // Success leads to completedEvaluation and failure to failureEvaluation. Any
                    // throwable raised inside failureEvaluation is caught there and does not leave
                    // the error callback.
                    mLesson.postCommentToTeacher(mCommentToTeacher).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    completedEvaluation();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    try {
                                        failureEvaluation();
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                } else {
                    // low rating without any reason checked: hint and shake the reasons
                    ToastUtils.makeText(R.string.student_evaluate_submit_tip2, Toast.LENGTH_SHORT).show();
                    // Only the first five reason boxes are shaken. Boxes 6 to 10 stay still.
                    startShakeByPropertyAnim(mCheckbox1, 1.0f, 1.1f, 3.0f, 500L);
                    startShakeByPropertyAnim(mCheckbox2, 1.0f, 1.1f, 3.0f, 500L);
                    startShakeByPropertyAnim(mCheckbox3, 1.0f, 1.1f, 3.0f, 500L);
                    startShakeByPropertyAnim(mCheckbox4, 1.0f, 1.1f, 3.0f, 500L);
                    startShakeByPropertyAnim(mCheckbox5, 1.0f, 1.1f, 3.0f, 500L);
                }
            }
        });
        mEvaluateTips = (TextView) findViewById(R.id.star_tips);
        evaluateScoreEmpty = (ImageView) findViewById(R.id.evaluate_score_empty);
        mStar1 = (ImageView) findViewById(R.id.star1);
        mStar1.setOnClickListener(mStarOnClickListener);
        mStar2 = (ImageView) findViewById(R.id.star2);
        mStar2.setOnClickListener(mStarOnClickListener);
        mStar3 = (ImageView) findViewById(R.id.star3);
        mStar3.setOnClickListener(mStarOnClickListener);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        mLinearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        mCheckbox1 = (CheckBox) findViewById(R.id.checkbox1);
        mCheckbox1.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox2 = (CheckBox) findViewById(R.id.checkbox2);
        mCheckbox2.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox3 = (CheckBox) findViewById(R.id.checkbox3);
        mCheckbox3.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox4 = (CheckBox) findViewById(R.id.checkbox4);
        mCheckbox4.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox5 = (CheckBox) findViewById(R.id.checkbox5);
        mCheckbox5.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox6 = (CheckBox) findViewById(R.id.checkbox6);
        mCheckbox6.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox7 = (CheckBox) findViewById(R.id.checkbox7);
        mCheckbox7.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox8 = (CheckBox) findViewById(R.id.checkbox8);
        mCheckbox8.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox9 = (CheckBox) findViewById(R.id.checkbox9);
        mCheckbox9.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCheckbox10 = (CheckBox) findViewById(R.id.checkbox10);
        mCheckbox10.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Trial lessons hide boxes 1 and 6, so the user cannot tick them and their flags stay
        // clear.
        if (mLesson.isTrial()) {
            mCheckbox1.setVisibility(View.GONE);
            mCheckbox6.setVisibility(View.GONE);
        }
        mEditComment = (EditText) findViewById(R.id.ed_eva_comment);
        mEditComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // remaining characters out of 200
                    mEditCounter.setText(String.valueOf(200 - s.length()));
                }
            }
        });
        // Looked up after the watcher is registered. The watcher reads it only on later edits, so
        // no text may be set on mEditComment before this line.
        mEditCounter = (TextView) findViewById(R.id.tv_text_counts);
    }


    /**
     * 点击关联的操作
     */
    @Override
    protected void onConfirmDialog() {
        // Cancel just closes the dialog. The leave button goes through LeaveConfirmActionListener,
        // which dismisses the dialog and then calls onConfirmButtonPressed on this activity.
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setMessage(R.string.evaluate_leave_confirm).setLeftButton(R.string.views_dialog_cancel);
        dialog.setRightButton(R.string.associate_leave, new LeaveConfirmActionListener(this, dialog));
        dialog.show();
    }

    final void completedEvaluation() {
        hideLoadingTips();
        // 进入评价成功界面; finish keeps back from returning to the submitted form.
        Intent intent = new Intent(this, EvaluateSuccessActivity.class);
        intent.putExtra("associateCode", mAssociateSource);
        intent.putExtra("teacher_id", mTeacherUid);
        intent.putExtra("lesson_id", mLessonId);
        startActivity(intent);
        finish();
    }

    final void failureEvaluation() {
        // The loading overlay from submit stays up showing the error text and is hidden after a
        // delay of 2000. The form is left as it was, so the user can submit again.
        setLoadingTips(getResources().getString(R.string.evaluate_commit_error));
        hideDelayLoadingTips(2000);
    }


    /**
     * Unticks every reason box (their listener clears the bits) and drops the reason mask.
     */
    private void clearCheckboxResult() {
        // Each setChecked(false) on a ticked box fires mOnCheckedChangeListener, which removes
        // that box's bit and turns its text black. Boxes that are already unticked fire nothing.
        mCheckbox1.setChecked(false);
        mCheckbox2.setChecked(false);
        mCheckbox3.setChecked(false);
        mCheckbox4.setChecked(false);
        mCheckbox5.setChecked(false);
        mCheckbox6.setChecked(false);
        mCheckbox7.setChecked(false);
        mCheckbox8.setChecked(false);
        mCheckbox9.setChecked(false);
        mCheckbox10.setChecked(false);
        // Zeroes the mask directly as well, so it is 0 even if a bit was set that no box's
        // listener removed.
        mCommentToTeacher.createComment().done = 0;
    }

    final void startShakeByPropertyAnim(final View view, final float scale, final float scale_small,
                                        final float shake_degrees, final long durationTime) {
        // A null view is ignored, so callers may pass a view that was never found.
        if (null == view) {
            return;
        }
        // Scale stays at 1.0 at the start, reaches scale at one quarter, holds scale_small from
        // half to three quarters, and returns to 1.0. Rotation swings -d, +d, -d, +d at 0.2-step
        // marks and ends at 0. Example: the star call (1.0, 1.1, 10, 500) stays at normal size for
        // 125 ms, grows to 1.1 by 250 ms, and tilts ±10 degrees every 100 ms.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1.0f),
                        Keyframe.ofFloat(.25f, scale), Keyframe.ofFloat(.5f, scale_small), Keyframe.ofFloat(.75f, scale_small),
                        Keyframe.ofFloat(1f, 1.0f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1.0f),
                        Keyframe.ofFloat(.25f, scale), Keyframe.ofFloat(.5f, scale_small), Keyframe.ofFloat(.75f, scale_small),
                        Keyframe.ofFloat(1f, 1.0f)),
                PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0),
                        Keyframe.ofFloat(.2f, -(shake_degrees)), Keyframe.ofFloat(.4f, shake_degrees), Keyframe.ofFloat(.6f, -(shake_degrees)),
                        Keyframe.ofFloat(.8f, (shake_degrees)), Keyframe.ofFloat(1f, 0)));
        // The view ends at scale 1 and rotation 0, so repeated shakes leave no offset behind.
        animator.setDuration(durationTime);
        animator.start();
    }

    /**
     * Shared by all three stars. It hides the empty-score image, shows the tip text and lights
     * stars up to the tapped one. The first two stars show linearLayout2 and hide linearLayout3;
     * the third star does the opposite.
     */
    private View.OnClickListener mStarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentToTeacher.Comment comment = mCommentToTeacher.createComment();
            evaluateScoreEmpty.setVisibility(View.GONE);
            mEvaluateTips.setVisibility(View.VISIBLE);
            if (v == mStar1 || v == mStar2) {
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.GONE);
                if (v == mStar1) {
                    mStarCount = 1;
                    mStar1.setImageResource(R.drawable.evaluate_score_selected);
                    mStar2.setImageResource(R.drawable.evaluate_score_normal);
                    mStar3.setImageResource(R.drawable.evaluate_score_normal);
                    mEvaluateTips.setText(R.string.student_evaluate_leval1);
                    // Star 1 stores like = 2, star 2 stores like = 0 and star 3 stores like = 1.
                    // Reasons are cleared and the submit color is reset only when like changes.
                    // Example: tapping star 1 twice keeps the ticked reasons, while tapping star 1
                    // and then star 2 clears them.
                    if (comment.like != 2) {
                        clearCheckboxResult();
                        // Runs after clearCheckboxResult, whose unticking already set the color
                        // from the zeroed mask. This sets it again explicitly.
                        mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
                        comment.like = 2;
                    }
                } else {
                    mStarCount = 2;
                    mStar1.setImageResource(R.drawable.evaluate_score_selected);
                    mStar2.setImageResource(R.drawable.evaluate_score_selected);
                    mStar3.setImageResource(R.drawable.evaluate_score_normal);
                    mEvaluateTips.setText(R.string.student_evaluate_leval2);
                    if (comment.like != 0) {
                        clearCheckboxResult();
                        mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
                        comment.like = 0;
                    }
                }
            } else {
                // Three stars also lets submit post with no reason ticked, see the submit check.
                mStarCount = 3;
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mStar1.setImageResource(R.drawable.evaluate_score_selected);
                mStar2.setImageResource(R.drawable.evaluate_score_selected);
                mStar3.setImageResource(R.drawable.evaluate_score_selected);
                mEvaluateTips.setText(R.string.student_evaluate_leval3);
                if (comment.like != 1) {
                    clearCheckboxResult();
                    // Orange here even with an empty mask. A later untick that leaves the mask at
                    // 0 turns it grey again, though submit still posts with three stars.
                    mTitleBar.setRightTextColor(getResourceColor(R.color.base_orange));
                    comment.like = 1;
                }
            }
        }
    };


    /**
     * Fires for user taps and for the setChecked(false) calls in clearCheckboxResult. It toggles
     * one bit of comment.done and recolors that box's text.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //noinspection ResourceType
            CommentToTeacher.Comment comment = mCommentToTeacher.createComment();
            // Wraps the current mask so only the tapped box's flag changes and the other bits are
            // kept.
            CommentToTeacher.TeacherDone teacherDone = new CommentToTeacher.TeacherDone(comment.done);
            // Boxes 1 to 10 map one-to-one to the TeacherDone flags in the order below. A ticked
            // box gets white text and an unticked box gets black text.
            if (buttonView == mCheckbox1) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.NO_HOMEWORK_EXPLAIN);
                    mCheckbox1.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.NO_HOMEWORK_EXPLAIN);
                    mCheckbox1.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox2) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.VOICE_NOT_CLEAR);
                    mCheckbox2.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.VOICE_NOT_CLEAR);
                    mCheckbox2.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox3) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.NOT_ENOUGH_QUESTION);
                    mCheckbox3.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.NOT_ENOUGH_QUESTION);
                    mCheckbox3.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox4) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.NOT_UNDERSTAND_MY_STUDIES);
                    mCheckbox4.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.NOT_UNDERSTAND_MY_STUDIES);
                    mCheckbox4.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox5) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.CLASS_HELPLESS);
                    mCheckbox5.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.CLASS_HELPLESS);
                    mCheckbox5.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox6) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.TEACHER_PROFESSIONAL);
                    mCheckbox6.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.TEACHER_PROFESSIONAL);
                    mCheckbox6.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox7) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.TEACHER_EFFICIENT);
                    mCheckbox7.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.TEACHER_EFFICIENT);
                    mCheckbox7.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox8) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.TEACHER_PATIENT);
                    mCheckbox8.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.TEACHER_PATIENT);
                    mCheckbox8.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox9) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.TEACHER_INTERACTION);
                    mCheckbox9.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.TEACHER_INTERACTION);
                    mCheckbox9.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox10) {
                if (isChecked) {
                    teacherDone.addFlag(CommentToTeacher.TeacherDone.TEACHER_THOROUGH);
                    mCheckbox10.setTextColor(getResourceColor(R.color.white));
                } else {
                    teacherDone.removeFlag(CommentToTeacher.TeacherDone.TEACHER_THOROUGH);
                    mCheckbox10.setTextColor(getResourceColor(R.color.text_black));
                }
            }
            // Writes the updated mask back to the shared Comment, where the submit handler reads
            // it.
            comment.done = teacherDone.getFlags();
            // Grey when no reason is left ticked and orange otherwise, whatever star count is
            // chosen.
            if (comment.done == 0) {
                mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
            } else {
                mTitleBar.setRightTextColor(getResourceColor(R.color.base_orange));
            }
        }
    };

    /**
     * Static nested class that holds the activity and dialog it needs as fields.
     */
    static final class LeaveConfirmActionListener
        implements DialogBuilder.OnActionListener
    {
        private CourseEvaluateActivity activity;
        private DialogBuilder dialog;

        @Override
        public final void onAction(int i)
        {
            // The action code i is ignored. The dialog is dismissed before control passes to the
            // base activity's onConfirmButtonPressed.
            dialog.dismiss();
            activity.onConfirmButtonPressed();
        }

        LeaveConfirmActionListener(CourseEvaluateActivity activity, DialogBuilder dialog)
        {
            this.activity = activity;
            this.dialog = dialog;
        }
    }
}

/*
 * Landscape screen where a student rates a lesson with one to three stars, ticks option boxes and
 * types a comment, then submits through the title bar's right-hand text. Star clicks set mRaceStar
 * and the comment's like code, switch which option group is visible, and clear earlier ticks when
 * the like code changes. Checkbox toggles rebuild the comment's done flags and recolor the submit
 * text. The submit handler requires a star, and for one or two stars a nonzero done, shaking the
 * unmet controls otherwise. A valid submission copies the text into mCommentToTeacher and posts it
 * through mLesson, handing the outcome to completedEvaluation or failureEvaluation on the main
 * thread.
 */
package com.yy.android.tutor.biz.views;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Configuration;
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
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 评价界面：星级、评价选项和文字评论。
 */
public class EvaluateLandscapeActivity extends AssociateActivity {

    /**
     * Its right-hand text is the submit control; the listeners color it grey (color_999999) while
     * the form is not ready and base_orange once it can be submitted.
     */
    private TitleBar mTitleBar;
    private TextView mEvaluateTips;
    /**
     * The three rating stars share mStarOnClickListener, which fills every star up to the clicked
     * one and empties the rest.
     */
    ImageView mStar1;
    ImageView mStar2;
    ImageView mStar3;

    /**
     * Shown for one- or two-star ratings, while mLinearLayout3 is shown for three stars; after any
     * star click exactly one of the two is visible.
     */
    private LinearLayout mLinearLayout2;
    private LinearLayout mLinearLayout3;
    /**
     * Ten option boxes, each tied to one done flag that doubles per box, from 16 for box 1 up to
     * 8192 for box 10.
     */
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
    /**
     * Its text is copied into mCommentToTeacher only when a submission passes the checks.
     */
    EditText mEditComment;

    /**
     * Shows how many of 200 characters remain.
     */
    private TextView mEditCounter;

    /**
     * Must be set before initViews runs, since it calls isTrial(); it also performs the post on
     * submit.
     */
    Lesson mLesson;
    /**
     * Carries the like code, the done flags and the text content that are posted; it must be set
     * before any star, box or submit click.
     */
    CommentToTeacher mCommentToTeacher;
    /**
     * Stars chosen, 0 to 3; it is changed only by star clicks, and 0 blocks submission.
     */
    int mRaceStar = 0;

    /**
     * Binds each view and listener; the listeners read the fields bound here, so this must
     * complete before the user can interact.
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No star picked: warn and shake all three stars with 10-degree swings over 500
                // ms.
                if (mRaceStar == 0) {
                    ToastUtils.makeToast(R.string.student_evaluate_submit_tip1, Toast.LENGTH_SHORT).show();
                    startShakeByPropertyAnim(mStar1, 1, 1.1f, 10, 500);
                    startShakeByPropertyAnim(mStar2, 1, 1.1f, 10, 500);
                    startShakeByPropertyAnim(mStar3, 1, 1.1f, 10, 500);
                } else {
                    // Low ratings (1 or 2 stars) need at least one option flag; a three-star
                    // rating passes with done at 0.
                    if ((mRaceStar == 1 || mRaceStar == 2) && mCommentToTeacher.getComment().done == 0) {
                        ToastUtils.makeToast(R.string.student_evaluate_submit_tip2, Toast.LENGTH_SHORT).show();
                        // Only boxes 1 to 5 shake, and with a smaller 3-degree swing; boxes 6 to
                        // 10 stay still.
                        startShakeByPropertyAnim(mCheckbox1, 1, 1.1f, 3, 500);
                        startShakeByPropertyAnim(mCheckbox2, 1, 1.1f, 3, 500);
                        startShakeByPropertyAnim(mCheckbox3, 1, 1.1f, 3, 500);
                        startShakeByPropertyAnim(mCheckbox4, 1, 1.1f, 3, 500);
                        startShakeByPropertyAnim(mCheckbox5, 1, 1.1f, 3, 500);
                    } else {
                        // The loading tip appears before the async post; completedEvaluation or
                        // failureEvaluation take over once it finishes.
                        showLoadingTips(R.string.evaluate_committing);
                        // The text is read only here, so the posted comment holds exactly what the
                        // field contains at the moment of submission.
                        mCommentToTeacher.setContent(mEditComment.getText().toString());
                        // observeOn moves both callbacks onto the Android main thread, so they may
                        // touch views.
                        mLesson.postCommentToTeacher(mCommentToTeacher).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object o) {
                                        completedEvaluation();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Any throwable from failureEvaluation is caught and
                                        // dropped so the error callback itself does not throw back
                                        // into the Rx chain.
                                        try {
                                            failureEvaluation();
                                        } catch (Throwable ignored) {
                                            // CHECKSTYLE IGNORE check FOR 1 LINE
                                        }
                                    }
                                });
                    }
                }
            }
        });

        // Star clicks update this tip text along with the star images.
        mEvaluateTips = (TextView) findViewById(R.id.star_tips);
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
        // With box 1 hidden, a trial lesson's user cannot set flag 16.
        if (mLesson.isTrial()) {
            // 试听课程不显示第一个评价选项
            mCheckbox1.setVisibility(View.GONE);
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
                // For a 35-character text the counter shows 165, for an empty one 200.
                if (null != s) {
                    int len = s.length();
                    int maxLengthofEditText = 200;
                    mEditCounter.setText(String.valueOf(maxLengthofEditText - len));
                }
            }
        });

        // Assigned after the watcher is added; the watcher only runs on later text changes, so
        // this assignment must stay inside initViews ahead of any typing.
        mEditCounter = (TextView) findViewById(R.id.tv_text_counts);
    }

    /**
     * Unchecking a box that was checked fires mOnCheckedChangeListener for it, so this also drops
     * its flag from done and restores its black text; boxes already unchecked fire nothing.
     */
    private void clearCheckboxResult() {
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
    }

    /**
     * Maps the clicked star to mRaceStar and a like code: star 1 gives 1 and like 2, star 2 gives
     * 2 and like 0, star 3 gives 3 and like 1.
     */
    private final View.OnClickListener mStarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentToTeacher.Comment comm = mCommentToTeacher.createComment();
            // One and two stars share the same option group.
            if (v == mStar1 || v == mStar2) {
                mLinearLayout2.setVisibility(View.VISIBLE);
                mLinearLayout3.setVisibility(View.GONE);
                if (v == mStar1) {
                    mRaceStar = 1;
                    mStar1.setImageResource(R.drawable.ic_full_star);
                    mStar2.setImageResource(R.drawable.ic_empty_star);
                    mStar3.setImageResource(R.drawable.ic_empty_star);
                    mEvaluateTips.setText(R.string.student_evaluate_leval1);
                    // Ticks are cleared only when the like code changes, so clicking the same star
                    // again keeps the chosen options.
                    if (comm.like != 2) {
                        clearCheckboxResult();
                        // Set explicitly because clearing fires no checkbox callback when nothing
                        // was ticked, and a low rating without options cannot be submitted yet.
                        mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
                        comm.like = 2;
                    }

                } else {
                    mRaceStar = 2;
                    mStar1.setImageResource(R.drawable.ic_full_star);
                    mStar2.setImageResource(R.drawable.ic_full_star);
                    mStar3.setImageResource(R.drawable.ic_empty_star);
                    mEvaluateTips.setText(R.string.student_evaluate_leval2);

                    // Moving from star 1 (like 2) to star 2 (like 0) also clears, even though both
                    // ratings use the same option group.
                    if (comm.like != 0) {
                        clearCheckboxResult();
                        mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
                        comm.like = 0;
                    }
                }
            } else {
                // Three stars switch to mLinearLayout3.
                mRaceStar = 3;
                mLinearLayout2.setVisibility(View.GONE);
                mLinearLayout3.setVisibility(View.VISIBLE);
                mStar1.setImageResource(R.drawable.ic_full_star);
                mStar2.setImageResource(R.drawable.ic_full_star);
                mStar3.setImageResource(R.drawable.ic_full_star);
                mEvaluateTips.setText(R.string.student_evaluate_leval3);

                if (comm.like != 1) {
                    clearCheckboxResult();
                    // Orange straight away, since three stars need no option; it runs after
                    // clearing, so it overrides the grey the checkbox listener sets when clearing
                    // drops done to 0.
                    mTitleBar.setRightTextColor(getResourceColor(R.color.base_orange));
                    comm.like = 1;
                }
            }
        }
    };
    /**
     * Wraps the current done in a TeacherDone, adds or removes the single flag for the toggled
     * box, writes getFlags back into done, and colors that box's text white when checked or
     * text_black when not.
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CommentToTeacher.Comment comm = mCommentToTeacher.createComment();
            CommentToTeacher.TeacherDone td = new CommentToTeacher.TeacherDone(comm.done);
            // Each box matches exactly one branch; a view that is none of the ten changes no flag
            // but still rewrites done and the title color.
            if (buttonView == mCheckbox1) {
                if (isChecked) {
                    td.addFlag(16);
                    mCheckbox1.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(16);
                    mCheckbox1.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox2) {
                if (isChecked) {
                    td.addFlag(32);
                    mCheckbox2.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(32);
                    mCheckbox2.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox3) {
                if (isChecked) {
                    td.addFlag(64);
                    mCheckbox3.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(64);
                    mCheckbox3.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox4) {
                if (isChecked) {
                    td.addFlag(128);
                    mCheckbox4.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(128);
                    mCheckbox4.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox5) {
                if (isChecked) {
                    td.addFlag(256);
                    mCheckbox5.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(256);
                    mCheckbox5.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox6) {
                if (isChecked) {
                    td.addFlag(512);
                    mCheckbox6.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(512);
                    mCheckbox6.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox7) {
                if (isChecked) {
                    td.addFlag(1024);
                    mCheckbox7.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(1024);
                    mCheckbox7.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox8) {
                if (isChecked) {
                    td.addFlag(2048);
                    mCheckbox8.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(2048);
                    mCheckbox8.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox9) {
                if (isChecked) {
                    td.addFlag(4096);
                    mCheckbox9.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(4096);
                    mCheckbox9.setTextColor(getResourceColor(R.color.text_black));
                }
            } else if (buttonView == mCheckbox10) {
                if (isChecked) {
                    td.addFlag(8192);
                    mCheckbox10.setTextColor(getResourceColor(R.color.white));
                } else {
                    td.removeFlag(8192);
                    mCheckbox10.setTextColor(getResourceColor(R.color.text_black));
                }
            }
            // Written back before the color check so the check below sees the updated flags.
            comm.done = td.getFlags();
            // 如果没有选择任何一项的话，就灰色喽
            if (comm.done == 0) {
                mTitleBar.setRightTextColor(getResourceColor(R.color.color_999999));
            } else {
                mTitleBar.setRightTextColor(getResourceColor(R.color.base_orange));
            }
        }
    };

    /**
     * Drives one animator that scales X and Y together and rocks the rotation; a null view is
     * ignored. The submit handler calls it with scale 1 to 1.1 over 500 ms.
     */
    final void startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees,
            long duration) {
        //得到一个Keyframe的数据，就是费多少时间干了什么
        if (null != view) {
            // Scale keyframes at fractions 0, 0.25, 0.5, 0.75 and 1: with scaleSmall 1, scaleLarge
            // 1.1 and 500 ms, the view stays at 1 until 125 ms, grows to 1.1 by 250 ms, holds
            // until 375 ms and returns to 1 at 500 ms.
            Keyframe kf0 = Keyframe.ofFloat(0, 1);
            Keyframe kf1 = Keyframe.ofFloat(0.25f, scaleSmall);
            Keyframe kf2 = Keyframe.ofFloat(0.5f, scaleLarge);
            Keyframe kf3 = Keyframe.ofFloat(0.75f, scaleLarge);
            Keyframe kf4 = Keyframe.ofFloat(1, 1);
            //创建作用在scaleX上的PropertyValueHolder
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_X, kf0, kf1, kf2, kf3, kf4);

            // Fresh keyframes with the same values are built for scaleY rather than reusing the
            // scaleX ones.
            kf0 = Keyframe.ofFloat(0, 1);
            kf1 = Keyframe.ofFloat(0.25f, scaleSmall);
            kf2 = Keyframe.ofFloat(0.5f, scaleLarge);
            kf3 = Keyframe.ofFloat(0.75f, scaleLarge);
            kf4 = Keyframe.ofFloat(1, 1);

            //创建作用在scaleY上的PropertyValueHolder
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(
                    View.SCALE_Y, kf0, kf1, kf2, kf3, kf4);

            kf0 = Keyframe.ofFloat(0f, 0f);
            // Rotation swings at each fifth: 0, -d, +d, -d, +d, 0; with d = 10 over 500 ms the
            // swings land at 100, 200, 300 and 400 ms, and the view is upright again at 500 ms.
            float frac = (float) 1 / 5;
            kf1 = Keyframe.ofFloat(frac, -shakeDegrees);
            kf2 = Keyframe.ofFloat(frac * 2, shakeDegrees);
            kf3 = Keyframe.ofFloat(frac * 3, -shakeDegrees);
            kf4 = Keyframe.ofFloat(frac * 4, shakeDegrees);
            Keyframe kf5 = Keyframe.ofFloat(1, 0);
            //创建作用在rotation上的PropertyValueHolder
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(
                    View.ROTATION, kf0, kf1, kf2, kf3, kf4, kf5);

            //使用ObjectAnimator.ofPropertyValuesHolder作为值构造动画，这样原来我们可能需要三个动画去搞，但是现在只需要一个。
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation);
            // The duration covers the scale and rotation tracks together, since they share this
            // one animator.
            objectAnimator.setDuration(duration);
            objectAnimator.start();
        }
    }

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    protected native void onConfirmDialog();

    @Override
    public native void onBackPressed();

    /**
     * Invoked on the main thread after a successful post.
     */
    final native void completedEvaluation();

    /**
     * Invoked on the main thread when the post fails; the caller swallows anything it throws.
     */
    final native void failureEvaluation();
}

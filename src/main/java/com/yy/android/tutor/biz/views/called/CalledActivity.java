/*
 * Shows an incoming tutoring call over the lock screen, lets the user accept or decline it, and
 * closes once the call connects, fails or is turned down. A CalledViewModel created in onCreate
 * drives the screen through the CalledView callbacks. Countdown ticks arrive off the UI thread and
 * are posted to mHandler as CountdownTickRunnable. State codes are stored in mState before their
 * UI work is posted. Final states post JoinClassRunnable or FinishRunnable after one second, and
 * both, like onDestroy, release the view model.
 */
package com.yy.android.tutor.biz.views.called;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.utils.ClassroomHelper;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.RippleBackground;
import com.yy.android.tutor.student.R;

public class CalledActivity extends BaseActivity implements CalledView {

    private static final String TAG = "TCall:CalledActivity";

    /**
     * Package-private so CountdownTickRunnable can write the countdown and the connecting dots
     * into these views.
     */
    TextView mTimerText;
    TextView mCallTipText;
    private TextView mSubjectText;
    private ImageView mCallerAvatar;
    private Button mLaterButton;
    private Button mEnterButton;
    private RippleBackground mRippleBackground;

    /**
     * Last call state from stateChanged: 0 while ringing, 1 connected, 2 failed or timed out, 3
     * cancelled by the caller, 4 declined here, 5 connecting after accept. CountdownTickRunnable
     * reads it to choose what to draw.
     */
    int mState = 0;
    CalledViewModel mViewModel;

    /**
     * Holds the latest countdown text built by CountdownTickRunnable.
     */
    SpannableString spanText;

    @Override
    protected void onResume() {
        super.onResume();
        // The ripple runs only while the screen is in front.
        if (mRippleBackground != null && !mRippleBackground.isRippleAnimationRunning()) {
            mRippleBackground.startRippleAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRippleBackground != null && mRippleBackground.isRippleAnimationRunning()) {
            mRippleBackground.stopRippleAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that skip the delayed finish runnables; destroyViewModel may run twice.
        destroyViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startWhenScreenLocked();
        setContentView(R.layout.called_activity);

        mTimerText = (TextView) findViewById(R.id.time_text);
        mCallTipText = (TextView) findViewById(R.id.call_tip_text);
        mSubjectText = (TextView) findViewById(R.id.subject_text);
        mCallerAvatar = (ImageView) findViewById(R.id.head_image);
        mLaterButton = (Button) findViewById(R.id.cancel_button);
        mEnterButton = (Button) findViewById(R.id.enter_button);
        mRippleBackground = (RippleBackground) findViewById(R.id.called_ripple_background);

        mViewModel = new CalledViewModel(this);
        // Ring time comes from the calling_time extra, or 60 when it is absent; the view model
        // counts it down and reports the remainder through onTimerChanged.
        mViewModel.startCountdown(getIntent().getIntExtra("calling_time", 60));

        final CalledActivity activity = this;
        mEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The view model is null once released, so a press after that does nothing.
                if (activity.mViewModel != null) {
                    activity.mTimerText.setVisibility(View.INVISIBLE);
                    activity.mViewModel.acceptCall();
                    // Both buttons are disabled and dimmed so neither accept nor decline can be
                    // sent a second time.
                    activity.mEnterButton.setEnabled(false);
                    activity.mLaterButton.setEnabled(false);
                    activity.mEnterButton.setAlpha(0.5f);
                    activity.mLaterButton.setAlpha(0.5f);
                }
            }
        });

        mLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (activity.mViewModel != null) {
                    activity.mTimerText.setVisibility(View.INVISIBLE);
                    // The ringtone is stopped here as well as inside rejectCall.
                    ClassroomHelper.ringtone.stop();
                    activity.mViewModel.rejectCall();
                    activity.mEnterButton.setEnabled(false);
                    activity.mLaterButton.setEnabled(false);
                    activity.mEnterButton.setAlpha(0.5f);
                    activity.mLaterButton.setAlpha(0.5f);
                }
            }
        });

        //无wifi网络时提示用户
        if (DensityUtils.getNetworkType(this) != DensityUtils.NETWORK_WIFI) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.not_wifi_tips), Toast.LENGTH_LONG);
            // Placed at the top, offset by 50dp converted to pixels for this screen's density.
            toast.setGravity(android.view.Gravity.TOP, 0, DensityUtils.dp2px(this, 50.0f));
            toast.show();
        }

        Logger.info(TAG, "Starting...");
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly: the dialog's left button only closes it, and its right
        // button declines the call, which finishes the screen later through state 4.
        DialogBuilder dialog = DialogBuilder.create(this)
                .setMessageRes(R.string.called_force_quit)
                .setLeftTextRes(R.string.cancel)
                .setRightTextRes(R.string.accept);
        dialog.setRightListener(new CalledActivityRejectListener(this));
        dialog.show();
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onTimerChanged(int seconds) {
        // Ticks come from the timer thread; the views are drawn on the UI thread.
        mHandler.post(new CountdownTickRunnable(this, seconds));
    }

    @Override
    public void setCallee(User callee) {
        // A null callee, as sent when the user lookup fails, gives an empty name and avatar and
        // the Anonymous placeholder image.
        String avatar = (callee != null) ? callee.getAvatar() : "";
        String name = (callee != null) ? callee.getDisplayName() : "";
        Role role = (callee != null) ? callee.getRole() : Role.Anonymous;
        // The name and the being_called string are joined with no separator.
        mCallTipText.setText(String.format("%s%s", name, getResources().getString(R.string.being_called)));
        ImageLoader.loadAvatar(this, avatar, true, mCallerAvatar, role.getAvatarPlaceholder(), true);
    }

    @Override
    public void stateChanged(final int state) {
        // A repeated state is ignored, so each change posts its UI work once. mState is set here
        // on the calling thread, before the post, so ticks that run afterwards see the new state.
        if (mState != state) {
            mState = state;
            final CalledActivity activity = this;
            this.mHandler.post(new Runnable() {
                @Override
                public final void run() {
                    switch (state) {
                        // Connected: show success, then join the class after one second.
                        case 1:
                            activity.mCallTipText.setText(R.string.call_connect_success);
                            activity.enterConversation();
                            break;
                        // States 2, 3 and 4 all close the screen after one second; 4 keeps the
                        // current tip text.
                        case 2:
                            activity.mCallTipText.setText(R.string.call_connect_fail);
                            activity.quitedInComing();
                            break;
                        case 3:
                            activity.mCallTipText.setText(R.string.call_connect_cancel);
                            activity.quitedInComing();
                            break;
                        case 4:
                            activity.quitedInComing();
                            break;
                        // Connecting schedules nothing; CountdownTickRunnable animates dots after
                        // this text until another state arrives.
                        case 5:
                            activity.mCallTipText.setText(R.string.connecting_to_peer);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void setSubject(Subject subject) {
        if (subject != null) {
            // The Chinese colour is the fallback for Chinese and for any subject not listed below.
            int bgColor = R.color.subject_chinese_bg;
            switch (subject) {
                case Mathematics:
                    bgColor = R.color.subject_math_bg;
                    break;
                case English:
                    bgColor = R.color.subject_english_bg;
                    break;
                case Physics:
                    bgColor = R.color.subject_physics_bg;
                    break;
                case Chemistry:
                    bgColor = R.color.subject_chemistry_bg;
                    break;
                case Biology:
                    bgColor = R.color.subject_biology_bg;
                    break;
                case Geography:
                    bgColor = R.color.subject_geography_bg;
                    break;
                case Politics:
                    bgColor = R.color.subject_politics_bg;
                    break;
                case History:
                    bgColor = R.color.subject_history_bg;
                    break;
                default:
                    break;
            }
            mSubjectText.setTextColor(getResources().getColor(bgColor));
            mSubjectText.setText(subject.getDesc());
            mSubjectText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space, so the layout does not shift.
            mSubjectText.setVisibility(View.INVISIBLE);
        }
    }

    /** Keeps the success tip up for a second, then posts CalleeJoinClass and closes. */
    private void enterConversation() {
        mHandler.postDelayed(new JoinClassRunnable(this), 1000L);
    }

    private void quitedInComing() {
        // Used for states 2, 3 and 4: the last tip stays up for one second before FinishRunnable
        // releases and closes.
        mHandler.postDelayed(new FinishRunnable(this), 1000L);
    }

    final void destroyViewModel() {
        // Guarded and nulled, so repeated calls from FinishRunnable, JoinClassRunnable and
        // onDestroy release the view model only once.
        if (mViewModel != null) {
            mViewModel.release();
            mViewModel = null;
        }
    }

    private void startWhenScreenLocked() {
        // Shows over the keyguard, wakes the display and keeps it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
}

/*
 * Runs the incoming-call screen: it wakes the device, shows over the lock screen, and lets the
 * user accept or reject the call. onCreate inflates the phone or pad layout and builds a
 * CalledViewModel with the timeout from the intent. It then updates the screen through the
 * CallView callbacks setCallee, setSubject, onTimerChanged and stateChanged. mState is written by
 * stateChanged and decides what onTimerChanged draws. While it is 0 a countdown is shown, and
 * while it is 5 animated dots are shown. Final states schedule enterConversation or
 * quitedInComing, and after one second both release the view model and finish the activity.
 */
package com.yy.android.tutor.biz.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.AppConfig;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.utils.AsyncTaskHelper;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.NetworkState;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.common.views.controls.RippleBackground;
import com.yy.android.tutor.student.R;

public class CalledActivity extends BaseActivity implements CallView {

    private static final String TAG = "TCall:CalledActivity";

    private RippleBackground mRippleBackground;
    private TextView mTimerText;
    private TextView mCallTipText;

    private TextView mSubjectText;
    private ImageView mCallerAvatar;


    private Button mLaterButton;
    private Button mEnterButton;

    private CalledViewModel mViewModel;
    private SpannableString spanText;

    /**
     * Last state passed to stateChanged, starting at 0; the meaning of each value is listed in the
     * comment inside stateChanged.
     */
    private int mState = 0;

    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds the window flags before the layout is set, so the call screen turns the screen on,
        // stays on and shows above the keyguard.
        startWhenScreenLocked();

        if (AppConfig.isPad) {
            setContentView(R.layout.called_pad_activity);
        } else {
            setContentView(R.layout.called_activity);
        }

        mTimerText = (TextView) findViewById(R.id.time_text);
        mCallTipText = (TextView) findViewById(R.id.call_tip_text);
        mSubjectText = (TextView) findViewById(R.id.subject_text);
        mCallerAvatar = (ImageView) findViewById(R.id.head_image);
        mLaterButton = (Button) findViewById(R.id.cancel_button);
        mEnterButton = (Button) findViewById(R.id.enter_button);
        mRippleBackground = (RippleBackground) findViewById(R.id.called_ripple_background);

        mViewModel = new CalledViewModel(this);

        Intent i = getIntent();
        // Falls back to 60 when the intent carries no "calling_time" extra.
        int timeout = i.getIntExtra("calling_time", 60);
        mViewModel.setTimeout(timeout);

        mEnterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mViewModel is null once destroyViewModel has run, so a late click does nothing.
                // After a click both buttons are disabled and dimmed to half alpha, so accept and
                // reject can't both be sent.
                if (mViewModel != null) {
                    mTimerText.setVisibility(View.INVISIBLE);
                    mViewModel.accept();
                    mEnterButton.setEnabled(false);
                    mLaterButton.setEnabled(false);
                    mEnterButton.setAlpha(0.5f);
                    mLaterButton.setAlpha(0.5f);
                }
            }
        });

        mLaterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mViewModel != null) {
                    mTimerText.setVisibility(View.INVISIBLE);
                    // Cancels every task tracked by AsyncTaskHelper before rejecting; accepting
                    // leaves them running.
                    AsyncTaskHelper.instance.cancelAll();
                    mViewModel.reject();
                    mEnterButton.setEnabled(false);
                    mLaterButton.setEnabled(false);
                    mEnterButton.setAlpha(0.5f);
                    mLaterButton.setAlpha(0.5f);
                }

            }
        });

        NetworkState netWorkState = AppSession.getNetworkState(this);
        // Any network type other than WIFI shows a long toast, placed at the top and offset 50dp
        // down.
        if (netWorkState != NetworkState.WIFI) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.not_wifi_tips), Toast.LENGTH_LONG);

            toast.setGravity(Gravity.TOP, 0, AppSession.dpToPx(this, 50.0f));
            toast.show();
        }

        Logger.info(TAG, "Starting...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ripple runs only while the activity is resumed; the running checks keep start and
        // stop from being repeated.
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
        // destroyViewModel nulls the field, so it is a no-op here if a delayed finish already
        // released the view model.
        destroyViewModel();
    }

    @Override
    public void setCallee(final User callee) {
        // A null callee gives an empty name and avatar and the Anonymous role's placeholder image.
        final String avatar = callee != null ? callee.getAvatar() : "";
        final String name = callee != null ? callee.getDisplayName() : "";
        final Role role = callee != null ? callee.getRole() : Role.Anonymous;
        mCallTipText.setText(String.format("%s%s", name, getResources().getString(R.string.being_called)));

        ImageLoader.load(this, avatar, true, mCallerAvatar, role.getAvatarPlaceholder(), true);
    }

    @Override
    public void setSubject(final Subject subject) {
        if (subject != null) {
            // Starts at the Chinese color, so any subject without its own case keeps that color.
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
                case politics:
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
            // INVISIBLE rather than GONE, so the subject label keeps its space in the layout.
            mSubjectText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes the activity by itself. The dialog's listener ignores which
        // and always calls reject, and the screen then closes only through the later state change.
        AlertDialog.with(this).setMessage("正在被呼叫，是否强制退出？").setCancelText("取消").setConfirmText("确定").
                setOnActionListener(new AlertDialog.OnDialogActionListener() {

                    @Override
                    public void onAction(int which) {
                        mViewModel.reject();
                    }
                });
    }

    @Override
    public void onTimerChanged(final int seconds) {
        // Wrapped in runOnUiThread, so the tick may arrive from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Timer for timeout message
                if (mState == 0) {
                    // For seconds = 45 the text is "45s" and the span covers indexes 0 to 2, so
                    // "45" is drawn 1.2 times larger and the trailing "s" stays normal.
                    String result = String.valueOf(seconds) + "s";
                    spanText = new SpannableString(result);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, result.length() - 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mTimerText.setText(spanText);
                    // In test mode with auto-accept enabled, the call is accepted through the
                    // calling manager when the count reads 52.
                    if (seconds == 52 && TestingHelper.isAutoAcceptCallEnabled()) {
                        Logger.debug(TAG, "In test mode and auto accept call is enabled");
                        AppContext.INSTANCE.getCallingManager().acceptIncomingCall();
                    }
                } else if (mState == 5) {
                    // Animate the dots after the connecting tip
                    int index = seconds % 4;
                    String callText = getString(R.string.connecting_to_peer);
                    // The dot count cycles through seconds % 4; for example, 7 gives 3, which
                    // shows "...". Spaces pad the shorter forms, so the text always has three
                    // trailing characters.
                    switch (index) {
                        case 0:
                            mCallTipText.setText(callText + "   ");
                            break;
                        case 1:
                            mCallTipText.setText(callText + ".  ");
                            break;
                        case 2:
                            mCallTipText.setText(callText + ".. ");
                            break;
                        default:
                            mCallTipText.setText(callText + "...");
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void stateChanged(final int state) {
        // Repeated states are ignored. mState is set at once, before the post, so the next timer
        // tick already draws for the new state.
        if (mState != state) {
            mState = state;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // 1: connected, 2: failed, 3: cancelled, 4: quit, 5: connecting
                    switch (state) {
                        // States 2, 3 and 4 end the screen through quitedInComing, 1 enters the
                        // conversation, and 5 only swaps the tip text. Any other value changes
                        // mState but nothing on screen.
                        case 2:
                            mCallTipText.setText(R.string.call_connect_fail);
                            quitedInComing();
                            break;
                        case 1:
                            mCallTipText.setText(R.string.call_connect_success);
                            enterConversation();
                            break;
                        case 3:
                            mCallTipText.setText(R.string.call_connect_cancel);
                            quitedInComing();
                            break;
                        case 4:
                            quitedInComing();
                            break;
                        case 5:
                            mCallTipText.setText(R.string.connecting_to_peer);
                            break;
                    }
                }
            });
        }
    }

    private void startWhenScreenLocked() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void enterConversation() {
        // The 1000 ms delay keeps the success text visible before the activity closes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posts an ENTER_CONVERSATION action with id 0 on the event bus, wrapped in a
                // CallAction that carries this activity. It then releases the view model and
                // finishes.
                CourseAction enterRoom = new CourseAction(CourseAction.ActionIds.ENTER_CONVERSATION, 0l);
                EventBus.getInstance().post(new CallAction(enterRoom, null, CalledActivity.this));
                destroyViewModel();
                finish();
            }
        }, 1000l);
    }

    private void destroyViewModel() {
        // Safe to call more than once: release runs only for the first call, because the field is
        // nulled afterwards.
        if (mViewModel != null) {
            mViewModel.release();
            mViewModel = null;
        }
    }

    private void quitedInComing() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyViewModel();
                finish();
            }
        }, 1000l);
    }

}

/*
 * Shows the in-whiteboard call panel, where the user dials the other side of a lesson, watches the
 * calling state and can cancel it. The fragment implements the WhiteboardListener callbacks
 * (setRole, onCalling, setCountdownSeconds, showCallStatus, close, onConnected), and a
 * CallViewModel built with this fragment holds the call logic. A CallFragmentListener set by the
 * host hears when a call starts and ends, and decides whether the call may be retried.
 * bindCallPresenter and bindTopic feed the view model. The first dispatchRoleAction is posted from
 * onCreateView, and later ones run from bindTopic or makeCall. Delayed work goes through one
 * handler, mostly 2000 ms after a call result.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.CallPhone;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SafeHandler;
import com.yy.android.tutor.common.views.FixedRatioLayout;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.RippleBackground;
import com.yy.android.tutor.student.R;

import java.util.Arrays;
import java.util.List;

public final class CallFragment extends BaseFragment implements WhiteboardListener {

    /**
     * Host-side hooks. onCallStarted fires after each makeCall. onCallTimeout fires from close()'s
     * delayed step and also from onConnected. canRetry decides whether the call button comes back
     * after close().
     */
    public interface CallFragmentListener {

        boolean canRetry();

        void onCallStarted();

        void onCallTimeout();

    }

    private CallViewModel presenter = new CallViewModel(this);
    /**
     * The three views hideCallViews turns off together; the cancel button is handled separately by
     * onCalling and showCallStatus.
     */
    private List<View> callViews;
    private View callingView;
    private TextView callingDescText;
    private View callingContainer;
    private Button callButton;
    private Button cancelButton;
    private TextView countdownText;
    private LayoutInflater inflater;
    private FixedRatioLayout rootContainer;
    /**
     * Set once the views exist. Until then bindTopic only stores the topic and leaves dispatching
     * to the call posted from onCreateView.
     */
    private boolean viewCreated = false;
    /**
     * Callee role, set by setRole or taken lazily from the presenter in setCalleeAvatar; it picks
     * the avatar placeholder.
     */
    private Role role;
    private ImageView avatarView;
    private RippleBackground rippleBackground;

    private CallFragmentListener callListener = null;
    private SafeHandler handler = new SafeHandler<>(this);

    public final void bindCallPresenter(Partner partner) {
        presenter.setCallInfo(partner);
    }

    public final void bindTopic(BaseConversationTopic topic) {
        presenter.setConversationTopic(topic);
        if (viewCreated) {
            presenter.dispatchRoleAction();
        }
    }

    @Override
    public final void onDestroy() {
        // Drops the click listeners so the buttons no longer hold the anonymous handlers, which
        // reference this fragment.
        callButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        super.onDestroy();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.info("TCN:TCall:CallFragment", "onCreateView");
        this.inflater = inflater;
        View root = this.inflater.inflate(R.layout.in_whiteboard_call_fragment, container, false);
        rootContainer = (FixedRatioLayout) root.findViewById(R.id.call_fragment_root_container);
        callingContainer = root.findViewById(R.id.time_to_class_container);
        callButton = (Button) root.findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes no URL, so the avatar is reloaded for the callee role before dialing.
                setCalleeAvatar(null);
                makeCall();
            }
        });
        callButton.setVisibility(View.GONE);
        cancelButton = (Button) root.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys out and disables cancel so a second tap cannot cancel again; onCalling
                // re-enables it at full alpha.
                cancelButton.setEnabled(false);
                cancelButton.setAlpha(.5f);
                callingDescText.setText(R.string.cancel_call_by_myself);
                presenter.cancelCall();
                stopRippleAnimation();
            }
        });

        callingView = root.findViewById(R.id.calling);
        callingDescText = (TextView) root.findViewById(R.id.calling_other_desc);
        countdownText = (TextView) root.findViewById(R.id.count_down_time_left);

        callViews = Arrays.asList(callingContainer, callButton, callingView);
        avatarView = (ImageView) root.findViewById(R.id.callee_avatar);
        rippleBackground = (RippleBackground) root.findViewById(R.id.called_ripple_background);

        viewCreated = true;
        // Posted rather than called directly, so it runs after onCreateView has returned the
        // inflated views that callbacks such as setRole write to.
        handler.post(new Runnable() {
            @Override
            public void run() {
                presenter.dispatchRoleAction();
            }
        });
        return root;
    }

    /**
     * 取消呼叫，老师、学生、主Support自己取消呼叫
     */
    public void cancelCall() {
        // Runs the same steps as the cancel button's click handler, for callers outside the
        // fragment.
        cancelButton.setEnabled(false);
        cancelButton.setAlpha(.5f);
        callingDescText.setText(R.string.cancel_call_by_myself);
        presenter.cancelCall();
        stopRippleAnimation();
    }

    @Override
    public final void setRole(Role role) {
        // A null role is ignored, leaving the previous texts and avatar in place.
        if (role != null) {
            this.role = role;
            loadAvatar(null, role);
            callButton.setText(String.format(
                    getResources().getString(R.string.call_somebody),
                    role.getDesc()));
            callingDescText.setText(String.format(
                    getResources().getString(R.string.calling_other_side),
                    role.getDesc()));
        }
    }

    @Override
    public final void setCountdownSeconds(int seconds) {
        // E.g. 15 shows as 15s.
        countdownText.setText(String.format("%ds", seconds));
    }

    @Override
    public final void showNotice() {
        callingDescText.setText(R.string.calling_forwarding);
    }

    public final void setCallListener(CallFragmentListener callListener) {
        this.callListener = callListener;
    }

    private void hideCallViews() {
        for (View view : callViews) {
            view.setVisibility(View.GONE);
        }
        stopRippleAnimation();
    }

    @Override
    public final void onCalling() {
        // Hides everything first, then shows only the calling view and a fresh, enabled cancel
        // button. The root becomes clickable, and its ratio is set to 0, 0 while calling; close()
        // puts it back to 4, 3.
        hideCallViews();
        rootContainer.setClickable(true);
        callingView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setAlpha(1.0f);
        cancelButton.setEnabled(true);
        rootContainer.setRatio(0, 0);
        // Guarded so a repeated onCalling does not restart a ripple that is already running.
        if (rippleBackground != null && !rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.startRippleAnimation();
        }
    }

    @Override
    public final void close() {
        // Everything waits 2000 ms, so the final status text stays visible first. Then the views
        // hide, the host hears onCallTimeout, and the call button returns only if canRetry()
        // allows it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideCallViews();
                if (callListener != null) {
                    callListener.onCallTimeout();

                    // 重新显示拨号按钮
                    if (callListener.canRetry()) {
                        callButton.setVisibility(View.VISIBLE);
                    }
                }
                rootContainer.setClickable(false);
                rootContainer.setRatio(4, 3);
            }
        }, 2000);
    }

    @Override
    public final void setCalleeAvatar(String avatarUrl) {
        // Takes the role from the presenter only when setRole has not set one; the null check
        // matters once onDestroyView has cleared the presenter.
        if (presenter != null && role == null) {
            role = presenter.getCalleeRole();
        }
        loadAvatar(avatarUrl, role);
    }

    private void loadAvatar(String avatarUrl, Role role) {
        int placeHolder = Role.getAvatarPlaceholder(role);
        Activity activity = getActivity();
        // Falls back to the application context when getActivity() returns null because the
        // fragment is not attached.
        ImageLoader.loadImage(activity == null? SharedObjects.INSTANCE.getApplication() : activity, avatarUrl, avatarView, placeHolder);
    }

    @Override
    public final void onConnected() {
        // A connected call also reports through onCallTimeout, the same hook that close() uses.
        stopRippleAnimation();
        if (callListener != null) {
            callListener.onCallTimeout();
        }
    }

    /**
     * A non-empty error message replaces the status text and never opens the dialog. Both
     * follow-ups run 2000 ms later, alongside the delayed close().
     */
    @Override
    public final void showCallStatus(CallCommand phoneCallCommand) {

        // Ends the calling state at once: the ripple stops, cancel is hidden but keeps its space,
        // and close() is scheduled.
        stopRippleAnimation();
        cancelButton.setVisibility(View.INVISIBLE);
        close();

        String callText;
        boolean showFailedCallDialog;
        if (!TextUtils.isEmpty(phoneCallCommand.getErrorMessage())) {
            callText = phoneCallCommand.getErrorMessage();
            showFailedCallDialog = false;
        } else {
            int calleeStatus;
            // Only busy and reject lead to the dialog; no answer and any other status take the
            // phone follow-up. E.g. CalleeReject with a Support callee shows callee_reject and, 2
            // s later, the head-teacher-busy dialog. CalleeNoAnswer with a Teacher callee calls
            // CallPhone.callMainTeacher instead.
            switch (phoneCallCommand.getStatus()) {
                case CalleeBusyNow:
                    calleeStatus = R.string.callee_busy;
                    showFailedCallDialog = true;
                    break;
                case CalleeReject:
                    calleeStatus = R.string.callee_reject;
                    showFailedCallDialog = true;
                    break;
                case CalleeNoAnswer:
                    calleeStatus = R.string.callee_no_answer;
                    showFailedCallDialog = false;
                    break;
                default:
                    calleeStatus = R.string.callee_cannot_connect;
                    showFailedCallDialog = false;
                    break;
            };
            // The status string takes the callee role's description as its argument.
            callText = String.format(getString(calleeStatus), presenter.getCalleeRole().getDesc());
        }
        callingDescText.setText(callText);
        // 等待2s后处理呼叫结果
        final Role calleeRole = presenter.getCalleeRole();
        final long uid = presenter.getStudentUid();
        final CallFragment fragment = this;
        final boolean failed = showFailedCallDialog;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the activity from SharedObjects instead of getActivity(); when that is null
                // the follow-up is skipped and logged.
                final Activity activity = SharedObjects.INSTANCE.getCurrentActivity();
                if (activity == null) {
                    Logger.error("TCN:TCall:CallFragment", "showFailedCallDialog Error: Current activity is null");
                    return;
                }
                if (failed) {
                    // The retry dialog exists only for a Support callee, so a busy or rejecting
                    // Teacher or Student gets neither a dialog nor a phone call.
                    if (calleeRole == Role.Support) {
                        DialogBuilder dialogBuilder = DialogBuilder.create(activity);
                        dialogBuilder.dismissOnEvent();
                        dialogBuilder.setWrapContent();
                        dialogBuilder.setMessage(activity.getString(R.string.head_teacher_busy));
                        dialogBuilder.setMessageSize(16f);

                        dialogBuilder.setLeftText(activity.getString(R.string.cancel_call));
                        dialogBuilder.setRightText(activity.getString(R.string.call_again));

                        // Call again dismisses the dialog and runs makeCall; cancel only dismisses
                        // it.
                        dialogBuilder.setRightListener(new RedialAction(fragment, dialogBuilder));
                        dialogBuilder.setLeftListener(new DismissAction(fragment, dialogBuilder));
                        dialogBuilder.show();
                    }
                } else {
                    if (calleeRole == Role.Support || calleeRole == Role.Teacher
                            || calleeRole == Role.Student) {
                        // Also reached when an error message was given, because that path leaves
                        // the dialog flag false.
                        CallPhone.callMainTeacher(activity, uid);
                    }
                }
            }
        }, 2000);

    }

    @Override
    public final void onDestroyView() {
        Logger.info("TCN:TCall:CallFragment", "onDestroyView");
        stopRippleAnimation();
        // Releases the view model and drops both the presenter and the host listener. Only
        // setCalleeAvatar checks for the null presenter afterwards.
        presenter.release();
        presenter = null;
        callListener = null;
        super.onDestroyView();
    }

    /**
     * Clears the countdown, dials, re-dispatches the role action, then tells the host the call
     * started. RedialAction also runs this from the busy dialog.
     */
    public final void makeCall() {
        Logger.info("TCN:TCall:CallFragment", "makeCall");
        countdownText.setText("");
        presenter.dial();
        presenter.dispatchRoleAction();
        if (callListener != null) {
            callListener.onCallStarted();
        }
    }

    private void stopRippleAnimation() {
        // Mirrors the start guard: it stops the ripple only if it is running.
        if (rippleBackground != null && rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }
    }
}

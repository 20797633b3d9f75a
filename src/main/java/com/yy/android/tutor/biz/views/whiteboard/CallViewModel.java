/*
 * Drives the outgoing-call screen from CallCommand events on the event bus. The constructor sets
 * up two subscriptions that run on the main thread. The first handles callee ringing: it fetches
 * the callee's info, starts a countdown timer and loops a ring tone. The second handles the final
 * outcome: it stops the tone and timer, then shows either the connected state or a failure. dial()
 * places the call and cancelCall() aborts it, and setConversationTopic must come before either of
 * them and before any ringing event. ringTimer, ringTimeoutSeconds and callView are
 * package-visible so CallRingTimeoutListener and CalleeUserInfoAction can read and update them.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.yy.android.tutor.biz.command.AudioModeController;
import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.CallTimer;
import com.yy.android.tutor.common.utils.ClassroomHelper;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.student.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public final class CallViewModel {
    /**
     * Package-visible so the helper listeners can reach the view through owner.callView.
     */
    final WhiteboardListener callView;
    /**
     * Bound to the main looper, so dispatchRoleAction always updates the view on the UI thread,
     * whatever thread calls it.
     */
    private final Handler mainHandler;
    /**
     * Read only by getCalleeRole for Class topics, with no null check, so setCallInfo must run
     * before that.
     */
    private Partner callInfo;
    /**
     * The ringing handler and getCalleeRole read this without a null check; only
     * dispatchRoleAction tolerates null, which release() sets.
     */
    private BaseConversationTopic conversationTopic;
    /**
     * 等待多少时间，取消呼叫，未收到远端的响应。
     */
    int ringTimeoutSeconds;
    /**
     * 等待的计时器，等待多少时间后取消呼叫
     */
    CallTimer ringTimer;
    /**
     * 是否用户主动关闭的。
     */
    private boolean userCanceled;
    /**
     * The callee lookup still in flight; it is replaced on each ringing event and unsubscribed in
     * release.
     */
    private Subscription userSubscription;

    public CallViewModel(final WhiteboardListener callView) {
        this.callView = callView;
        mainHandler = new Handler(Looper.getMainLooper());
        // Captured because inside the anonymous classes below, this refers to the anonymous
        // object, not to the view model.
        final CallViewModel viewModel = this;
        //订阅呼叫事件

        Observable observable = EventBus.getInstance()
                .toObservable(CallCommand.class, callView)
                .observeOn(AndroidSchedulers.mainThread());

        // Ringing events for the current call; once cancelCall has set userCanceled they are
        // filtered out, until dial() clears the flag.
        observable
                .filter(new Func1<CallCommand, Boolean>() {
                    @Override
                    public Boolean call(CallCommand c) {
                        return DensityUtils.isCurrentCall(c) && c.getState() == CallCommand.CallState.CalleeRinging &&
                                !userCanceled;
                    }
                })
                .subscribe(new Action1<CallCommand>() {
                    @Override
                    public void call(CallCommand command) {
                        Logger.info("TCN:TCall:CallViewModel", "state calleeRinging");

                        // 取消之前订阅的用户信息
                        long calleeUid = conversationTopic.getPeerUid();
                        // Drops any earlier lookup so that only the newest callee's result can
                        // arrive; CalleeUserInfoAction also checks the uid.
                        SubscriptionUtils.unsubscribe(userSubscription);
                        userSubscription = SharedObjects.INSTANCE.getUserManager()
                                .getUserById(calleeUid)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CalleeUserInfoAction(viewModel, calleeUid),
                                        new CalleeInfoErrorAction(viewModel));
                        // The command timeout is in milliseconds and is truncated to whole
                        // seconds, e.g. 30500 becomes 30.
                        ringTimeoutSeconds = command.getTimeout() / 1000;
                        if (command.needsNotice()) {
                            callView.showNotice();
                        }
                        // Stops any timer from an earlier ringing event so two timers never drive
                        // the countdown at once.
                        cancelRingTimer();
                        ringTimer = new CallTimer();
                        // On each tick the listener shows the seconds left and, once elapsed
                        // reaches ringTimeoutSeconds, shows 0, stops the timer and nulls this
                        // field.
                        ringTimer.setTimeoutListener(new CallRingTimeoutListener(viewModel));
                        ringTimer.start(0L, 1000L);
                        //出现提示音
                        ClassroomHelper.INSTANCE
                                .play(SharedObjects.INSTANCE.getApplication(), R.raw.musicbox, true);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Logger.error("TCN:TCall:CallViewModel", "Handle CallingCommand failed.", (Throwable) o);
                        // After an RxJava error this subscription ends, so later ringing events
                        // are no longer handled; failures while closing are swallowed.
                        try {
                            //退出界面
                            callView.close();
                        } catch (Throwable t) {
                            // ignore
                        }
                    }
                });

        // The final outcomes of the call; unlike the ringing filter, this one does not check
        // userCanceled.
        observable
                .filter(new Func1<CallCommand, Boolean>() {
                    @Override
                    public Boolean call(CallCommand c) {
                        return DensityUtils.isCurrentCall(c) && (c.getState() == CallCommand.CallState.CalleeBusyNow
                                || c.getState() == CallCommand.CallState.CalleeReject
                                || c.getState() == CallCommand.CallState.CalleeNoAnswer
                                || c.getState() == CallCommand.CallState.CanNotConnect
                                || c.getState() == CallCommand.CallState.Connected);
                    }
                })
                .subscribe(new Action1<CallCommand>() {
                    @Override
                    public void call(CallCommand command) {
                        Logger.info("TCN:TCall:CallViewModel", "Calling, status: " + command.getState());
                        // Every outcome sets the ringtone audio mode and stops the tone before the
                        // view changes.
                        AudioModeController.setMode(AudioManager.MODE_RINGTONE);
                        //停止提示音
                        ClassroomHelper.INSTANCE.stop();
                        cancelRingTimer();

                        // Connected goes to onConnected; busy, reject, no answer and cannot
                        // connect all show their status through showCallStatus.
                        if (command.getState() == CallCommand.CallState.Connected) {
                            callView.onConnected();
                        } else {
                            // 显示通话失败信息
                            callView.showCallStatus(command);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable t = (Throwable) o;
                        // Does the same audio and tone cleanup as the success path and then
                        // closes; anything thrown inside is swallowed.
                        try {
                            Logger.error("TCN:TCall:CallViewModel", "Handle CallingCommand failed.", t);
                            AudioModeController.setMode(AudioManager.MODE_RINGTONE);
                            //停止提示音
                            ClassroomHelper.INSTANCE.stop();
                            //退出呼叫对话框
                            callView.close();
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                });
    }

    /**
     * Clears userCanceled so ringing events are accepted again; the topic is published and the
     * view switched to calling only when callUser returns true.
     */
    public final void dial() {
        cancelRingTimer();
        userCanceled = false;
        if (SharedObjects.INSTANCE.getCallingManager().callUser(conversationTopic)) {
            SharedObjects.INSTANCE.setConversationTopic(conversationTopic);
            callView.onCalling();
        }
    }

    /**
     * The flag is set first so that ringing events arriving while the call is being aborted are
     * already filtered out.
     */
    public final void cancelCall() {
        //标示是用户主动取消的。
        userCanceled = true;
        Logger.info("TCN:TCall:CallViewModel", "user cancel call");
        AudioModeController.setMode(AudioManager.MODE_RINGTONE);
        ClassroomHelper.INSTANCE.stop();
        SharedObjects.INSTANCE.getCallingManager().abortCall();
        cancelRingTimer();
        callView.close();
    }

    public final void setCallInfo(Partner callInfo) {
        this.callInfo = callInfo;
    }

    public final void setConversationTopic(BaseConversationTopic value) {
        if (value == null) {
            Logger.warn("TCN:TCall:CallViewModel", "setConversationTopic, conversationTopic is null");
        }
        conversationTopic = value;
    }

    /**
     * Only lesson topics carry a student; any other topic gives 0.
     */
    public final long getStudentUid() {
        if (DensityUtils.isLessonTopic(conversationTopic)) {
            return ((LessonConversationTopic) conversationTopic).getLesson().getStudentUid();
        }
        return 0L;
    }

    /**
     * For Class calls this flips the partner's role, so Student gives Teacher and Teacher gives
     * Student, and any other role comes back unchanged; Register gives Consultant and
     * CallMainTeacher gives Support.
     */
    public final Role getCalleeRole() {
        switch (conversationTopic.getPurpose()) {
            case Class: {
                Role role = this.callInfo.getRole();
                if (role == Role.Student) {
                    return Role.Teacher;
                }
                if (role == Role.Teacher) {
                    return Role.Student;
                }
                return role;
            }
            case Register:
                return Role.Consultant;
            case CallMainTeacher:
                return Role.Support;
            // Any other purpose gives Support when isSupportCall() is true, and Consultant
            // otherwise.
            default: {
                if (DensityUtils.isSupportCall()) {
                    return Role.Support;
                }
                return Role.Consultant;
            }
        }
    }

    public final void dispatchRoleAction() {
        final CallViewModel viewModel = this;
        // The topic is checked inside the runnable, so a release() between posting and running
        // leaves the role untouched.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (viewModel.conversationTopic != null) {
                    switch (viewModel.conversationTopic.getPurpose()) {
                        case Class:
                            callView.setRole(viewModel.getCalleeRole());
                            break;
                        case Register:
                            callView.setRole(Role.Consultant);
                            break;
                        case CallMainTeacher:
                            callView.setRole(Role.Support);
                            break;
                        default: {
                            if (DensityUtils.isSupportCall()) {
                                callView.setRole(Role.Support);
                            } else {
                                callView.setRole(Role.Consultant);
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 取消计时器
     */
    private void cancelRingTimer() {
        // Can be called repeatedly; nulling the field also tells CallRingTimeoutListener the timer
        // is gone.
        if (this.ringTimer != null) {
            this.ringTimer.stop();
            this.ringTimer = null;
        }
    }

    /**
     * Clearing the topic makes any later dispatchRoleAction do nothing; the timer, the pending
     * lookup and the tone are stopped too.
     */
    public final void release() {
        Logger.info("TCN:TCall:CallViewModel", "release");
        conversationTopic = null;
        cancelRingTimer();
        SubscriptionUtils.unsubscribe(userSubscription);
        ClassroomHelper.INSTANCE.stop();
    }
}

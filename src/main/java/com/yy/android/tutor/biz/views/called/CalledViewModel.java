/*
 * Runs the incoming-call logic for a CalledView. It loads the caller from the shared conversation
 * topic, maps call events from the event bus to state codes, and drives a CallTimer. The timer
 * first counts down the ring time and, after accept, counts up for the connecting animation. State
 * codes go to the view as 1 connected, 2 failed or timed out, 3 cancelled, 4 declined and 5
 * connecting. The view must be an RxActivity, and release must be called to stop the timer and the
 * ringtone.
 */
package com.yy.android.tutor.biz.views.called;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.RxActivity;
import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.ClassroomHelper;
import com.yy.android.tutor.common.utils.CallTimer;
import com.yy.android.tutor.common.utils.CountdownTimer;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

final class CalledViewModel {
    private static final String TAG = "TCall:CalledViewModel";

    private final CalledView view;
    private final BaseConversationTopic topic;
    /**
     * Shared by the countdown and the connecting phase; null before startCountdown, after a ring
     * timeout and after release.
     */
    private CallTimer timer = null;

    public CalledViewModel(final CalledView view) {
        this.view = view;
        this.topic = SharedObjects.INSTANCE.getConversationTopic();

        // Call events are handled on the main thread; states not listed in the switch are only
        // logged.
        EventBus.getInstance().observe(CallCommand.class, view)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallCommand>() {
                    @Override
                    public final void call(CallCommand command) {
                        Logger.info(TAG, "calling state changed : " + command.getState().name());
                        switch (command.getState()) {
                            case CallingCanceled:
                                view.stateChanged(3);
                                break;
                            case CallingMissed:
                            case CanNotConnect:
                                view.stateChanged(2);
                                break;
                            case Connected:
                                view.stateChanged(1);
                                break;
                        }
                    }
                });

        Observable lifecycle;
        // Any other view type is rejected with IllegalArgumentException.
        if (view instanceof RxActivity) {
            lifecycle = ((RxActivity) view).lifecycle();
        } else {
            throw new IllegalArgumentException("class object is error");
        }

        // The lookup is bound to the activity lifecycle and ends on DESTROY, so a late result does
        // not reach a closed screen.
        UserManager.INSTANCE().getUserById(topic.getPeerUid())
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public final void call(User user) {
                        Logger.info(TAG, "get User");
                        view.setCallee(user);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable e) {
                        Logger.info(TAG, "get User error : ", e);
                        // A failed lookup still updates the tip, with no caller details.
                        view.setCallee(null);
                    }
                });
        // The subject is set at once, while the caller details arrive later.
        view.setSubject(topic.getSubject());
    }

    public final void startCountdown(final int totalTime) {
        // An existing timer is reused; only its listener is replaced.
        if (timer == null) {
            timer = new CallTimer();
        }

        this.timer.setTimeoutListener(new CountdownTimer.TimeoutListener() {
            @Override
            public final void onTimeout() {
                if (timer != null) {
                    // Example with totalTime 60: elapsed 8 reports 52, elapsed 60 reports 0, and
                    // elapsed 61 stops the timer and reports state 2 as a timeout.
                    if (timer.getElapsed() > totalTime) {
                        timer.stop();
                        timer = null;
                        view.stateChanged(2);
                    } else {
                        view.onTimerChanged(totalTime - timer.getElapsed());
                    }
                }
            }
        });

        // The first tick comes at once and the next ones every 1000 ms; the ringtone starts right
        // after.
        timer.start(0L, 1000L);
        ClassroomHelper.ringtone.play(SharedObjects.INSTANCE.getApplication(), R.raw.echo, true);
    }

    public final void rejectCall() {
        Logger.info(TAG, "Refuse...");
        ClassroomHelper.ringtone.stop();
        SharedObjects.INSTANCE.getCallingManager().rejectIncomingCall();
        // State 4 makes the activity finish after one second.
        this.view.stateChanged(4);
    }

    public final void acceptCall() {
        Logger.info(TAG, "Accept...");
        ClassroomHelper.ringtone.stop();

        // Reported before the timer restarts, so mState is already 5 when the new ticks arrive and
        // they draw dots instead of the countdown.
        view.stateChanged(5);

        if (this.timer != null) {
            timer.stop();
        } else {
            this.timer = new CallTimer();
        }

        this.timer.setTimeoutListener(new CountdownTimer.TimeoutListener() {
            @Override
            public final void onTimeout() {
                if (timer != null) {
                    // Reports elapsed rather than remaining; CountdownTickRunnable takes it modulo
                    // 4 for the dots.
                    view.onTimerChanged(timer.getElapsed());
                }
            }
        });
        // Half-second ticks with no limit; this phase ends only when the view model is released.
        timer.start(0L, 500L);
        SharedObjects.INSTANCE.getCallingManager().acceptIncomingCall();
    }

    /**
     * Can run more than once: the timer is nulled after stopping, and stopping the ringtone again
     * is repeated harmlessly here.
     */
    public final void release() {
        Logger.info(TAG, "Release");
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
        ClassroomHelper.ringtone.stop();

    }
}

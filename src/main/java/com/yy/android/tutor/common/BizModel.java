package com.yy.android.tutor.common;

import android.app.Activity;
import android.content.Context;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The app's screen routing: opens the main, setting and login screens and turns the commands
 * posted on the EventBus (a Command carrying a ClassEvent, a CallCommand, a CallAction carrying a
 * CourseAction, which is a ClassEvent) into screen changes.
 * StudentBizModel is the student app's one; it subscribes when it is made, and handles each
 * command on the main thread.
 */
public abstract class BizModel {

    private static final String TAG = "TApp:BizModel";

    protected BizModel() {
        EventBus.getInstance().toObservable(Command.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Command>() {
                    @Override
                    public void call(Command command) {
                        try {
                            onHandlerCommandEvent(command);
                        } catch (Throwable t) {
                            Logger.error(TAG, "handle command failed: " + command, t);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "command subscription failed", throwable);
                    }
                });
        EventBus.getInstance().toObservable(CallAction.class)
                .subscribe(new Action1<CallAction>() {
                    @Override
                    public void call(CallAction action) {
                        EventBus.getInstance().post(new Command(action.getAction(), action.getSource(), action.getContext()));
                    }
                });
        EventBus.getInstance().toObservable(CallCommand.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallCommand>() {
                    @Override
                    public void call(CallCommand command) {
                        try {
                            onHandlerCallCommandEvent(command);
                        } catch (Throwable t) {
                            Logger.error(TAG, "handle call command failed: " + command, t);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "call command subscription failed", throwable);
                    }
                });
    }

    public abstract boolean startMainActivity(Context context);

    public abstract boolean startSettingActivity(Context context);

    public abstract boolean startLoginActivity(Context context);

    /**
     * Opens the login screen from activity. With checkLogin, nothing happens while the session
     * is signed in (returns false); with finishActivity, activity is finished after.
     */
    public boolean startLoginActivityCheckLogin(Activity activity, boolean checkLogin, boolean finishActivity) {
        if (checkLogin && Session.INSTANCE().isLogin()) {
            Logger.info(TAG, "startLoginActivityCheckLogin: signed in already");
            return false;
        }
        boolean started = startLoginActivity(activity);
        if (finishActivity) {
            activity.finish();
        }
        return started;
    }

    protected void onHandlerCommandEvent(Command event) {
        Logger.info(TAG, "onHandlerCommandEvent: " + event);
    }

    protected void onHandlerCallCommandEvent(CallCommand event) {
        Logger.info(TAG, "onHandlerCallCommandEvent: " + event);
    }
}

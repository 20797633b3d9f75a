package com.yy.android.tutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.LoginActivity;
import com.yy.android.tutor.student.views.LoginDispatchActivity;
import com.yy.android.tutor.student.views.MainActivity;

import localserver.ApiServer;
import localserver.WebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in servers where the app's settings point, the app's screens
 * opened as the app starts them, the seed student's sign-in, and letting the app run.
 */
public final class TestApp {

    public static final String STUDENT = "13800000001";
    public static final String BIRTHDAY = "20080315";

    public final ApiServer api;
    private final WebServer web;
    public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final Set<Activity> paused = new HashSet<>();

    private TestApp(ApiServer api, WebServer web) {
        this.api = api;
        this.web = web;
    }

    /** Starts the API stand-in and, withWeb, the web host stand-in. */
    public static TestApp start(boolean withWeb) throws Exception {
        ApiServer api = ApiServer.start(apiPort(), ApiServer.defaultSeed());
        WebServer web = withWeb ? WebServer.start(URI.create(SharedObjects.INSTANCE.getCurrentConfig().getWebUrl()).getPort(),
                WebServer.defaultRoot()) : null;
        return new TestApp(api, web);
    }

    public static int apiPort() {
        return URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort();
    }

    /** Closes the screens, signs out and stops the servers. */
    public void stop() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Session.INSTANCE().clearSavedPassHash();
        Session.INSTANCE().logout("test");
        if (web != null) {
            web.stop();
        }
        api.stop();
    }

    /** Signs the seed student in through Session, as the sign-in screens do, and waits for it. */
    public static void signInSession() throws Exception {
        Passport passport = UserManager.INSTANCE().getStudentPassport(STUDENT, BIRTHDAY, "").toBlocking().first();
        Session.INSTANCE().login(passport.getLoginName(), null, passport.getPassword());
        waitFor(() -> Session.INSTANCE().isLogin());
    }

    /** Starts the app from its LAUNCHER intent (the splash) and follows it to the given screen. */
    public Activity launch(Class<? extends Activity> screen) throws Exception {
        Activity splash = open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return screen.isInstance(splash) ? splash : await(screen);
    }

    /** Submits the birthday sign-in from the start, agreement accepted; returns its screen. */
    public Activity birthdayLogin(String mobile, String birthday) throws Exception {
        Activity dispatch = launch(LoginDispatchActivity.class);
        dispatch.findViewById(R.id.login_other_button).performClick();
        Activity login = await(LoginActivity.class);
        type(login, R.id.user_name, mobile);
        type(login, R.id.password, birthday);
        check(login, R.id.student_login_cb_agreement);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Signs the seed student in from the app's start; returns the main screen. */
    public Activity signIn() throws Exception {
        birthdayLogin(STUDENT, BIRTHDAY);
        return await(MainActivity.class);
    }

    /** Lets the app run (main looper, server replies) until it starts the screen, and opens it. */
    public Activity await(Class<? extends Activity> screen) throws Exception {
        return open(next(screen.getName()));
    }

    /**
     * Lets the app run until it starts an activity of this class name, or with this action; the
     * intent (not opened). Other started activities are passed over.
     */
    public static Intent next(String name) throws Exception {
        for (int i = 0; i < 150; i++) {
            idle(100);
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (name.equals(next.getAction())
                        || next.getComponent() != null && name.equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        throw new AssertionError(name + " was not started; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen of the intent over the others, which stop (or, finishing, end). */
    public Activity open(Intent intent) throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            } else if (!activity.isDestroyed() && paused.add(activity)) {
                controller.pause().stop();
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Brings a stopped screen back to the front. */
    public void resume(ActivityController<? extends Activity> controller) {
        paused.remove(controller.get());
        controller.start().resume();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditTextEx2) activity.findViewById(id)).getEdit().setText(text);
    }

    public static void check(Activity activity, int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    /** Lets millis of the app's time pass, and some real time for the servers' replies. */
    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's time pass (timers, server replies) until done holds, at most 10 seconds of it. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
        }
    }

    /** Runs the main looper until done holds, at most 10 seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.H5UdbBanDialogActivity;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.views.SplashActivity;

import localserver.ApiServer;
import localserver.WebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The account jobs from the app's start, through its own screens and the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private static final String STUDENT = "13800000001";

    private ApiServer api;
    private WebServer web;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final Set<Activity> paused = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort(),
                ApiServer.defaultSeed());
        web = WebServer.start(URI.create(SharedObjects.INSTANCE.getCurrentConfig().getWebUrl()).getPort(),
                WebServer.defaultRoot());
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Session.INSTANCE().clearSavedPassHash();
        Session.INSTANCE().logout("test");
        web.stop();
        api.stop();
    }

    @Test
    public void signInWithSmsCodeAfterWrongCodes() throws Exception {
        Activity sms = fromDispatch(STUDENT, SmsLoginActivity.class);
        check(sms, R.id.sms_login_cb_agreement);
        type(sms, R.id.sms_login_et_smscode, "12345");
        sms.findViewById(R.id.sms_login_btn_commit).performClick();
        idle(300);
        assertEquals(sms.getString(R.string.login_tips_smscode_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(sms.isFinishing());

        String code = api.lastCode(STUDENT);
        type(sms, R.id.sms_login_et_smscode, "000000".equals(code) ? "111111" : "000000");
        sms.findViewById(R.id.sms_login_btn_commit).performClick();
        for (int i = 0; i < 30 && sms.getString(R.string.login_tips_smscode_error).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(100);
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(Session.INSTANCE().isLogin());

        type(sms, R.id.sms_login_et_smscode, code);
        sms.findViewById(R.id.sms_login_btn_commit).performClick();
        await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
    }

    @Test
    public void signInWithMobileAndBirthdayAfterAnEmptyNumber() throws Exception {
        Activity login = birthdayLogin("", "20080315");
        idle(300);
        assertEquals(login.getString(R.string.empty_mobile), ShadowToast.getTextOfLatestToast());
        assertFalse(Session.INSTANCE().isLogin());

        type(login, R.id.user_name, STUDENT);
        login.findViewById(R.id.login_button).performClick();
        await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
    }

    @Test
    public void registerANewNumberAndLandSignedIn() throws Exception {
        String mobile = "13900000077";
        Activity register = fromDispatch(mobile, SmsRegisterActivity.class);
        Activity dispatch = opened.get(opened.size() - 2).get();
        ShadowActivity.IntentForResult forResult = shadowOf(dispatch).getNextStartedActivityForResult();
        press((GridView) register.findViewById(R.id.student_register_grade_view), 4);
        press((GridView) register.findViewById(R.id.student_register_weaksubject_view), 2);

        register.findViewById(R.id.student_register_btn_next).performClick();
        for (int i = 0; i < 100 && api.lastCode(mobile) == null; i++) {
            idle(100);
        }
        idle(300);
        type(register, R.id.student_register_et_smsmcode, api.lastCode(mobile));
        check(register, R.id.student_register_cb_agreement);
        register.findViewById(R.id.student_register_btn_commit).performClick();
        for (int i = 0; i < 100 && !register.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(register.isFinishing());
        ShadowActivity done = shadowOf(register);
        assertEquals(Activity.RESULT_OK, done.getResultCode());
        opened.remove(opened.size() - 1).pause().stop().destroy();
        paused.remove(dispatch);
        opened.get(opened.size() - 1).start().resume();
        shadowOf(dispatch).receiveResult(forResult.intent, done.getResultCode(), done.getResultIntent());
        await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
        assertEquals(Grade.PrimaryState5th, ((Student) Session.INSTANCE().getUser()).getGrade());
    }

    @Test
    public void startAgainSignedInGoesToTheMainScreen() throws Exception {
        signIn();
        Session.INSTANCE().logout("app closed");
        assertFalse(Session.INSTANCE().isLogin());
        start(SplashActivity.class);
        await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
    }

    @Test
    public void bannedAccountGetsTheBanNoticeAndStaysSignedOut() throws Exception {
        birthdayLogin("13800000002", "20090101");
        Activity notice = await(H5UdbBanDialogActivity.class);
        assertFalse(Session.INSTANCE().isLogin());
        notice.findViewById(R.id.tvClose).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void signOutFromSettingsGoesToLoginDispatch() throws Exception {
        signIn();
        Activity settings = open(new Intent(app(), SettingActivity.class));
        settings.findViewById(R.id.setting_logout).performClick();
        await(LoginDispatchActivity.class);
        assertFalse(Session.INSTANCE().isLogin());
        assertTrue(Session.INSTANCE().getSavedPassHash() == null || Session.INSTANCE().getSavedPassHash().isEmpty());
    }

    // --- the screens as the program joins them ---

    /** Types a number on the first sign-in screen and goes on to the screen it leads to. */
    private Activity fromDispatch(String mobile, Class<? extends Activity> next) throws Exception {
        Activity dispatch = start(LoginDispatchActivity.class);
        type(dispatch, R.id.user_mobile, mobile);
        dispatch.findViewById(R.id.next_button).performClick();
        return await(next);
    }

    private Activity toBirthdayLogin() throws Exception {
        Activity dispatch = start(LoginDispatchActivity.class);
        dispatch.findViewById(R.id.login_other_button).performClick();
        return await(LoginActivity.class);
    }

    /** Submits the birthday sign-in from the start, agreement accepted; returns its screen. */
    private Activity birthdayLogin(String mobile, String birthday) throws Exception {
        Activity login = toBirthdayLogin();
        type(login, R.id.user_name, mobile);
        type(login, R.id.password, birthday);
        check(login, R.id.student_login_cb_agreement);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private void signIn() throws Exception {
        birthdayLogin(STUDENT, "20080315");
        await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
    }

    /** Starts the app from its LAUNCHER intent (the splash) and follows it to the given screen. */
    private Activity start(Class<? extends Activity> screen) throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = open(launch);
        return screen == SplashActivity.class ? splash : await(screen);
    }

    /** Lets the app run (main looper, server replies) until it starts the screen, and opens it. */
    private Activity await(Class<? extends Activity> screen) throws Exception {
        for (int i = 0; i < 150; i++) {
            idle(100);
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    return open(next);
                }
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started; last toast: "
                + ShadowToast.getTextOfLatestToast());
    }

    private Activity open(Intent intent) throws Exception {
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

    private static void type(Activity activity, int id, String text) {
        ((EditTextEx2) activity.findViewById(id)).getEdit().setText(text);
    }

    /** A finger's tap on a cell of the grid: the cell is pressed while it clicks. */
    private static void press(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        cell.setPressed(true);
        cell.performClick();
        cell.setPressed(false);
    }

    private static void check(Activity activity, int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

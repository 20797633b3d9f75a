/*
 * Drives the student account screens through TestApp. Each test starts a fresh app, launches
 * screens, types into fields, clicks buttons and waits for the next screen with app.await. The
 * tests cover SMS sign-in after wrong codes, mobile-and-birthday sign-in, registering a new
 * number, restoring a session at launch, a banned account and signing out. fromDispatch goes from
 * the number-entry screen to the screen it opens, and press taps a grid cell as a finger would.
 * Where a step waits on a toast, a code issued by the server or a finishing screen rather than a
 * new screen, it polls in bounded idle loops.
 */
package com.yy.android.tutor.student.views;

import static com.yy.android.tutor.TestApp.STUDENT;
import static com.yy.android.tutor.TestApp.app;
import static com.yy.android.tutor.TestApp.check;
import static com.yy.android.tutor.TestApp.idle;
import static com.yy.android.tutor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.common.views.H5UdbBanDialogActivity;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the app's start, through its own screens and the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void signInWithSmsCodeAfterWrongCodes() throws Exception {
        Activity sms = fromDispatch(STUDENT, SmsLoginActivity.class);
        check(sms, R.id.sms_login_cb_agreement);
        type(sms, R.id.sms_login_et_smscode, "12345");
        sms.findViewById(R.id.sms_login_btn_commit).performClick();
        // idle lets the request and its toast complete before the toast text is read.
        idle(300);
        assertEquals(sms.getString(R.string.login_tips_smscode_error), ShadowToast.getTextOfLatestToast());
        // No activity was started and the screen stays open, so a wrong code leaves the user on
        // the SMS screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(sms.isFinishing());

        // lastCode reads the code the API server last issued for this number; it is used below
        // both to avoid it and to succeed.
        String code = app.api.lastCode(STUDENT);
        // The second wrong code must differ from the real one: 111111 if the real code happens to
        // be 000000, and 000000 otherwise.
        type(sms, R.id.sms_login_et_smscode, "000000".equals(code) ? "111111" : "000000");
        sms.findViewById(R.id.sms_login_btn_commit).performClick();
        // The latest toast may still be the first error, so this polls for up to 30 rounds of
        // idle(100) until a different toast shows.
        for (int i = 0; i < 30 && sms.getString(R.string.login_tips_smscode_error).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(100);
        }
        // The second wrong code brings a different message, verify_sms_err, and the session stays
        // signed out.
        assertEquals(sms.getString(R.string.verify_sms_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(Session.INSTANCE().isLogin());

        type(sms, R.id.sms_login_et_smscode, code);
        sms.findViewById(R.id.sms_login_btn_commit).performClick();
        app.await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
    }

    @Test
    public void signInWithMobileAndBirthdayAfterAnEmptyNumber() throws Exception {
        Activity login = app.birthdayLogin("", TestApp.BIRTHDAY);
        idle(300);
        assertEquals(login.getString(R.string.empty_mobile), ShadowToast.getTextOfLatestToast());
        assertFalse(Session.INSTANCE().isLogin());

        // The same login screen is reused: the number is typed in and Login is pressed again.
        type(login, R.id.user_name, STUDENT);
        login.findViewById(R.id.login_button).performClick();
        app.await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
    }

    @Test
    public void registerANewNumberAndLandSignedIn() throws Exception {
        String mobile = "13900000077";
        Activity register = fromDispatch(mobile, SmsRegisterActivity.class);
        // opened holds activity controllers in launch order, so the second to last one is the
        // dispatch screen that started registration.
        ActivityController<? extends Activity> dispatch = app.opened.get(app.opened.size() - 2);
        // The dispatch screen started registration for a result, and this record is kept so the
        // result can be handed back to it by hand below, since Robolectric does not route results
        // between activities by itself.
        ShadowActivity.IntentForResult forResult = shadowOf(dispatch.get()).getNextStartedActivityForResult();
        // Grade cell 4 and weak-subject cell 2 are picked; cell 4 is checked at the end as
        // Grade.PrimaryState5th.
        press((GridView) register.findViewById(R.id.student_register_grade_view), 4);
        press((GridView) register.findViewById(R.id.student_register_weaksubject_view), 2);

        register.findViewById(R.id.student_register_btn_next).performClick();
        // Waits up to 100 rounds for the server to issue a code for the new number, then idles
        // once more for the code page.
        for (int i = 0; i < 100 && app.api.lastCode(mobile) == null; i++) {
            idle(100);
        }
        idle(300);
        // back to the first page and Next again within the minute: the code page comes back with no wait left over it
        register.onBackPressed();
        register.findViewById(R.id.student_register_btn_next).performClick();
        idle(300);
        // After Next is pressed the second time, no dialog may still be showing over the code
        // page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(register, R.id.student_register_et_smsmcode, app.api.lastCode(mobile));
        check(register, R.id.student_register_cb_agreement);
        register.findViewById(R.id.student_register_btn_commit).performClick();
        // Commit finishes the screen asynchronously, so this polls up to 100 rounds for it to
        // finish.
        for (int i = 0; i < 100 && !register.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(register.isFinishing());
        ShadowActivity done = shadowOf(register);
        assertEquals(Activity.RESULT_OK, done.getResultCode());
        // The finished registration controller is taken out of opened and taken through pause,
        // stop and destroy, so the dispatch screen is on top when it resumes.
        app.opened.remove(app.opened.size() - 1).pause().stop().destroy();
        app.resume(dispatch);
        // The result goes back with the intent the dispatch screen used to start registration, as
        // the framework would deliver it.
        shadowOf(dispatch.get()).receiveResult(forResult.intent, done.getResultCode(), done.getResultIntent());
        app.await(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
        // The grade picked as cell 4 comes back on the signed-in student as Grade.PrimaryState5th.
        assertEquals(Grade.PrimaryState5th, ((Student) Session.INSTANCE().getUser()).getGrade());
    }

    @Test
    public void startAgainSignedInGoesToTheMainScreen() throws Exception {
        app.signIn();
        // Only the in-memory login is dropped, so launching MainActivity has to sign the session
        // in again by itself.
        Session.INSTANCE().logout("app closed");
        assertFalse(Session.INSTANCE().isLogin());
        app.launch(MainActivity.class);
        assertTrue(Session.INSTANCE().isLogin());
    }

    @Test
    public void bannedAccountGetsTheBanNoticeAndStaysSignedOut() throws Exception {
        // The test expects this number and birthday to reach the ban notice instead of a signed-in
        // session.
        app.birthdayLogin("13800000002", "20090101");
        Activity notice = app.await(H5UdbBanDialogActivity.class);
        assertFalse(Session.INSTANCE().isLogin());
        notice.findViewById(R.id.tvClose).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void signOutFromSettingsGoesToLoginDispatch() throws Exception {
        app.signIn();
        Activity settings = app.open(new Intent(app(), SettingActivity.class));
        settings.findViewById(R.id.setting_logout).performClick();
        app.await(LoginDispatchActivity.class);
        assertFalse(Session.INSTANCE().isLogin());
        // Signing out must leave no saved password hash; null and empty both count.
        assertTrue(Session.INSTANCE().getSavedPassHash() == null || Session.INSTANCE().getSavedPassHash().isEmpty());
    }

    /** Types a number on the first sign-in screen and goes on to the screen it leads to. */
    private Activity fromDispatch(String mobile, Class<? extends Activity> next) throws Exception {
        // Types the number on LoginDispatchActivity and presses Next, then returns the screen of
        // class next once it opens.
        Activity dispatch = app.launch(LoginDispatchActivity.class);
        type(dispatch, R.id.user_mobile, mobile);
        dispatch.findViewById(R.id.next_button).performClick();
        return app.await(next);
    }

    /** A finger's tap on a cell of the grid: the cell is pressed while it clicks. */
    private static void press(GridView grid, int position) {
        // getChildAt indexes the children the grid has laid out, so position must be a cell that
        // is currently laid out.
        View cell = grid.getChildAt(position);
        cell.setPressed(true);
        cell.performClick();
        cell.setPressed(false);
    }
}

/*
 * Drives the SMS registration screen under Robolectric. It opens the screen with the phone number
 * as the "mobile" extra and waits until the test app's API has a code for that number. It then
 * types that code, ticks the agreement and presses commit. Finally it expects the next started
 * activity to be the success screen, carrying the same number.
 */
package com.yy.android.tutor.student.views;

import static com.yy.android.tutor.TestApp.app;
import static com.yy.android.tutor.TestApp.check;
import static com.yy.android.tutor.TestApp.type;
import static com.yy.android.tutor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new number gets a code, and the number with its code becomes a case: the success page opens. */
@RunWith(RobolectricTestRunner.class)
public class LeadRegistrationTest {
    /**
     * One value serves as the key for the code lookup and as the extra expected back on the
     * success intent.
     */
    private static final String PHONE = "13900000009";

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own TestApp, and tearDown stops it.
        app = TestApp.start(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void numberWithItsCodeOpensTheSuccessPage() throws Exception {
        Intent intent = new Intent(app(), SMSRegActivity.class).putExtra("mobile", PHONE);
        SMSRegActivity screen = Robolectric.buildActivity(SMSRegActivity.class, intent).setup().get();
        // Nothing in the test asks for a code, so the screen requests one once it is set up. The
        // assert reports the case where none ever arrived.
        waitFor(() -> app.api.lastCode(PHONE) != null);
        assertNotNull(app.api.lastCode(PHONE));

        type(screen, R.id.student_sms_login_et_smsmcode, app.api.lastCode(PHONE));
        check(screen, R.id.student_sms_login_cb_agreement);
        screen.findViewById(R.id.student_sms_login_btn_commit).performClick();
        // A one-slot array lets the lambda keep the intent it found, because lambdas capture only
        // effectively final locals. getNextStartedActivity removes what it returns, so the intent
        // must be stored, not fetched again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(RegSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(PHONE, next[0].getStringExtra("mobile"));
    }
}

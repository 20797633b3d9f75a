package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.student.R;

import localserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** A new number gets a code, and the number with its code becomes a case: the success page opens. */
@RunWith(RobolectricTestRunner.class)
public class LeadRegistrationTest {
    private static final String PHONE = "13900000009";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        int port = URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort();
        server = ApiServer.start(port, ApiServer.defaultSeed());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void numberWithItsCodeOpensTheSuccessPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSRegActivity.class).putExtra("mobile", PHONE);
        SMSRegActivity screen = Robolectric.buildActivity(SMSRegActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && server.lastCode(PHONE) == null; i++) {
            idle(50);
        }
        assertNotNull(server.lastCode(PHONE));

        ((EditTextEx2) screen.findViewById(R.id.student_sms_login_et_smsmcode)).getEdit().setText(server.lastCode(PHONE));
        ((CheckBox) screen.findViewById(R.id.student_sms_login_cb_agreement)).setChecked(true);
        screen.findViewById(R.id.student_sms_login_btn_commit).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(50);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(RegSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("mobile"));
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

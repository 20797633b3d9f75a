package com.yy.android.tutor.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.yy.android.tutor.PushHost;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.views.SplashActivity;

import localserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;

/** The push path: sign-in connects PushService's client to the push server, messages reach it. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final long STUDENT_UID = 20001;

    private TestApp app;
    private PushServer push;
    private final PushHost host = new PushHost(System.out);

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(false);
    }

    @After
    public void tearDown() {
        host.stop();
        if (push != null) {
            push.stop();
        }
        app.stop();
    }

    private static int pushPort() {
        return URI.create(SharedObjects.INSTANCE.getCurrentConfig().getPushServerUrl()).getPort();
    }

    private void signIn(boolean appShown) throws Exception {
        TestApp.signInSession();
        host.follow(appShown);
        TestApp.waitFor(() -> push.signedIn().contains(STUDENT_UID));
        assertEquals(1, push.signedIn().size());
    }

    @Test
    public void signInConnectsAndSignOutEnds() throws Exception {
        push = PushServer.start(pushPort());
        signIn(true);
        SharedObjects.INSTANCE.logoutPushService();
        TestApp.waitFor(() -> {
            host.follow(true);
            return push.signedIn().isEmpty();
        });
        assertTrue(push.signedIn().isEmpty());
    }

    @Test
    public void appointmentNotificationOpensTheApp() throws Exception {
        push = PushServer.start(pushPort());
        signIn(true);
        app.api.lessonMessage("appointment", "L1002");
        TestApp.waitFor(() -> !host.notifications().isEmpty());
        Notification n = host.notifications().get(0);
        assertEquals(TestApp.app().getResources().getStringArray(R.array.regular_lesson_student)[0],
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(host.tap(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(TestApp.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callStartsTheAppInTheBackground() throws Exception {
        push = PushServer.start(pushPort());
        signIn(false);
        app.api.lessonMessage("call", "L1002");
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(TestApp.app()).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void serverDownAtSignInConnectsOnNextNetworkChange() throws Exception {
        TestApp.signInSession();
        host.follow(true);
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("PushService").stream()
                .anyMatch(l -> l.msg.startsWith("MQTT client error : [10002]")));
        push = PushServer.start(pushPort());
        TestApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.waitFor(() -> push.signedIn().contains(STUDENT_UID));
        assertEquals(1, push.signedIn().size());
    }
}

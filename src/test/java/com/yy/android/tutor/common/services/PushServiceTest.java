/*
 * Drives the push path end to end against a local PushServer and a PushHost that records
 * notifications. Each test starts the app with TestApp.start(false) and starts a PushServer on the
 * port named in the current config's push URL, except where the server is meant to be down. signIn
 * then signs the session in and calls host.follow with whether the app is shown. It polls the
 * server's signedIn set until the student's uid appears. The tests cover sign-out ending the
 * connection, a lesson notification opening the app, a teacher's call reaching an app whose
 * in-memory session was dropped, and a reconnect after the server was down at sign-in.
 */
package com.yy.android.tutor.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.yy.android.tutor.PushHost;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.views.called.CalledActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.MainActivity;
import com.yy.android.tutor.views.SplashActivity;

import localserver.PushServer;
import localserver.TeacherApp;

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

    /**
     * The uid the push server should report once the test student signs in; signIn requires it to
     * be the only one.
     */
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
        // push is still null if a test failed before starting its server, so it is stopped only
        // when set.
        if (push != null) {
            push.stop();
        }
        app.stop();
    }

    private static int pushPort() {
        // The port comes from the configured push URL so the local server listens where the client
        // connects; URI.getPort gives -1 if the URL names no port.
        return URI.create(SharedObjects.INSTANCE.getCurrentConfig().getPushServerUrl()).getPort();
    }

    private void signIn(boolean appShown) throws Exception {
        TestApp.signInSession();
        host.follow(appShown);
        // The connection is made asynchronously, so the test polls for the uid; the size check
        // then rules out a second sign-in for the same student.
        TestApp.waitFor(() -> push.signedIn().contains(STUDENT_UID));
        assertEquals(1, push.signedIn().size());
    }

    @Test
    public void signInConnectsAndSignOutEnds() throws Exception {
        push = PushServer.start(pushPort());
        signIn(true);
        SharedObjects.INSTANCE.logoutPushService();
        // host.follow(true) is called again on every poll, not once, while waiting for the
        // server's signed-in set to empty.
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
        // The expected title is the first entry of the regular_lesson_student string array.
        assertEquals(TestApp.app().getResources().getStringArray(R.array.regular_lesson_student)[0],
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(host.tap(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        app.await(SplashActivity.class);
        // signed in already, the splash goes straight on
        app.await(MainActivity.class);
    }

    @Test
    public void callInTheBackgroundBringsTheAppUpAndRings() throws Exception {
        push = PushServer.start(pushPort());
        signIn(false);
        // the app's process ends (its sign-in in memory with it); the push service's lives on
        Session.INSTANCE().logout("app closed");
        new TeacherApp(app.api).callForLesson("L1002");
        app.await(SplashActivity.class);
        // The session has to be restored before the missed-message fetch described below can run.
        TestApp.waitFor(() -> Session.INSTANCE().isLogin());
        // signed in again, the app fetches the missed messages every RemedyMsgIntervalMillis (8 s)
        Thread.sleep(8000);
        // The call screen is expected only after that fetch has brought the call message in.
        Activity called = app.await(CalledActivity.class);
        String tip = ((TextView) called.findViewById(R.id.call_tip_text)).getText().toString();
        assertTrue(tip, tip.startsWith("Teacher Wang"));
    }

    @Test
    public void serverDownAtSignInConnectsOnNextNetworkChange() throws Exception {
        TestApp.signInSession();
        host.follow(true);
        // With no server listening, the client's connection fails, and the test waits for that
        // failure in the PushService log before starting the server.
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("PushService").stream()
                .anyMatch(l -> l.msg.startsWith("MQTT client error : [10002]")));
        push = PushServer.start(pushPort());
        // This broadcast simulates the network change after which the client is expected to
        // connect to the now running server.
        TestApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.waitFor(() -> push.signedIn().contains(STUDENT_UID));
        assertEquals(1, push.signedIn().size());
    }
}

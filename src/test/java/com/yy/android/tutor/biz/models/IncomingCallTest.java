/*
 * Checks an incoming teacher call against the local API server that TestApp starts without the web
 * host. Each test signs the seed student in through the screens, has a TeacherApp bound to that
 * server call for lesson L1002, and waits for the app to start CalledActivity. One test declines
 * and polls the teacher's message log for the rejection. The other accepts and checks that the
 * class screen opened as callee with the call connected.
 */
package com.yy.android.tutor.biz.models;

import static com.yy.android.tutor.TestApp.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.views.called.CalledActivity;
import com.yy.android.tutor.biz.views.whiteboard.ConversationActivity;
import com.yy.android.tutor.student.R;

import localserver.TeacherApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A teacher's call reaches the signed-in student and rings; the decline goes back to the teacher, an accept enters the class. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void callRingsAndDeclineReachesTheTeacher() throws Exception {
        app.signIn();
        TeacherApp teacher = new TeacherApp(app.api);
        teacher.callForLesson("L1002");

        Activity called = app.await(CalledActivity.class);
        String tip = ((TextView) called.findViewById(R.id.call_tip_text)).getText().toString();
        assertTrue(tip, tip.startsWith("Teacher Wang"));

        called.findViewById(R.id.cancel_button).performClick();
        // waitFor returns silently when its 400 rounds run out, so the assertion below repeats the
        // check and prints the teacher's log if it fails.
        waitFor(() -> messages(teacher).contains("RejectCall from 20001"));
        assertTrue(messages(teacher), messages(teacher).contains("RejectCall from 20001"));
    }

    @Test
    public void acceptedCallEntersTheClass() throws Exception {
        app.signIn();
        new TeacherApp(app.api).callForLesson("L1002");

        app.await(CalledActivity.class).findViewById(R.id.enter_button).performClick();
        Activity conversation = app.await(ConversationActivity.class);
        assertTrue(conversation.getIntent().getBooleanExtra("AM_I_CALLEE", false));
        assertTrue(CallingManager.INSTANCE().isConnected());
    }

    /**
     * Rethrows the IOException of the log read as an AssertionError, so the read can sit inside a
     * BooleanSupplier lambda, which cannot throw checked exceptions.
     */
    private static String messages(TeacherApp teacher) {
        try {
            return teacher.messages();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

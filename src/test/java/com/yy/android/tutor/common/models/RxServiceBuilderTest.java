/*
 * Checks how failed API calls reach callers as ApiHttpError. Before each test a fresh ApiServer
 * starts on the test API port, and after each test the session is logged out and the server
 * stopped. errorOf turns an Observable call into the Throwable it ended with, so each test can
 * inspect the error directly. One test reads the errno from the body of a 499 response. The other
 * restarts the server to force a 401, then waits until the session signs in again under a new id.
 */
package com.yy.android.tutor.common.models;

import static com.yy.android.tutor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;

import localserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

/** The error mapping of RxServiceBuilder against the API stand-in at the settings' address. */
@RunWith(RobolectricTestRunner.class)
public class RxServiceBuilderTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(TestApp.apiPort(), ApiServer.defaultSeed());
    }

    @After
    public void stopServer() {
        // Session is reached through a shared instance, so logging out here keeps one test's
        // sign-in from carrying into the next.
        Session.INSTANCE().logout("test");
        server.stop();
    }

    private static Throwable errorOf(Observable<?> call) {
        // materialize turns the terminal error into a Notification instead of throwing it, and
        // toBlocking().last() waits for the stream to end. If the call succeeded, getThrowable
        // gives null and the instanceof assertion fails with the message "null".
        return call.materialize().toBlocking().last().getThrowable();
    }

    @Test
    public void status499CarriesTheBodyErrno() {
        // The stand-in answers a wrong birthday with 499 {"errno":1020,...}.
        Throwable error = errorOf(UserManager.INSTANCE().getStudentPassport(TestApp.STUDENT, "20000101", ""));
        assertTrue(String.valueOf(error), error instanceof ApiHttpError);
        assertTrue(((ApiHttpError) error).isResponse());
        assertEquals(1020, ((ApiHttpError) error).getErrorCode());
    }

    @Test
    public void status401SignsInToTheApiAgain() throws Exception {
        TestApp.signInSession();
        // The first id is kept so that a fresh login can be told apart from the old session still
        // standing.
        String firstSid = Session.INSTANCE().getId();
        assertTrue(Session.INSTANCE().isLogin());

        // A restarted server knows no session: the next call gets 401, which starts a new API login.
        server.stop();
        server = ApiServer.start(TestApp.apiPort(), ApiServer.defaultSeed());
        Throwable error = errorOf(UserManager.INSTANCE().getMainTeacher());
        assertEquals(401, ((ApiHttpError) error).getErrorCode());

        // The new sign-in runs asynchronously after the 401, so the test polls until the session
        // is logged in under an id other than firstSid.
        waitFor(() -> Session.INSTANCE().isLogin() && !firstSid.equals(Session.INSTANCE().getId()));
        assertTrue(Session.INSTANCE().isLogin());
        assertNotEquals(firstSid, Session.INSTANCE().getId());
    }
}

/*
 * Checks how Session handles a wrong password. setUp starts the local API server and registers a
 * dynamic-proxy CourseCallbacks observer that logs each callback as "name:firstArgument". The test
 * then waits for the Passport login error and checks that no user is signed in. tearDown
 * unregisters the observer before stopping the servers, so callbacks from later tests do not land
 * in this list.
 */
package com.yy.android.tutor.biz.models;

import static com.yy.android.tutor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.common.utils.ObserverRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sign-in rule of Session: UDB sign-in, then the API session, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SessionLoginTest {

    private TestApp app;
    /**
     * CopyOnWriteArrayList lets waitFor read the list on the test thread while callbacks append to
     * it from whichever thread makes them.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Object observer;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(false);
        // Records "method:firstArgument" of every CourseCallbacks call the Session makes.
        observer = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CourseCallbacks.class},
                (proxy, method, args) -> {
                    // Calls to Object methods reach the handler too. Answering equals by identity
                    // and hashCode by identityHashCode avoids returning null for their primitive
                    // return types, which would throw.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "observer";
                    }
                    // A call with no arguments is logged as its bare name; otherwise the first
                    // argument is appended after a colon, matching the string the test builds with
                    // "onLoginFailed:" + the error.
                    calls.add(method.getName() + (args != null && args.length > 0 ? ":" + args[0] : ""));
                    return null;
                });
        ObserverRegistry.INSTANCE.addObserver(observer);
    }

    @After
    public void tearDown() {
        ObserverRegistry.INSTANCE.removeObserver(observer);
        app.stop();
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        Session.INSTANCE().login(TestApp.STUDENT, "not-the-password", null);
        waitFor(() -> calls.contains("onLoginFailed:" + CourseCallbacks.LoginError.Passport));

        assertTrue(calls.toString(), calls.contains("onLoginFailed:" + CourseCallbacks.LoginError.Passport));
        assertFalse(Session.INSTANCE().isLogin());
        // A uid of 0 is the value checked for "nobody signed in" after the failed attempt.
        assertEquals(0L, Session.INSTANCE().myUid());
    }
}

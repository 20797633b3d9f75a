package com.yy.android.tutor.biz.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.ObserverRegistry;

import localserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The sign-in rule of Session: UDB sign-in, then the API session, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SessionLoginTest {

    private ApiServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Object observer;

    @Before
    public void setUp() throws Exception {
        int port = URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort();
        server = ApiServer.start(port, ApiServer.defaultSeed());
        // Records "method:firstArgument" of every CourseCallbacks call the Session makes.
        observer = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CourseCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "observer";
                    }
                    calls.add(method.getName() + (args != null && args.length > 0 ? ":" + args[0] : ""));
                    return null;
                });
        ObserverRegistry.INSTANCE.addObserver(observer);
    }

    @After
    public void tearDown() {
        ObserverRegistry.INSTANCE.removeObserver(observer);
        Session.INSTANCE().logout("test");
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void studentSignsInWithMobileAndBirthday() throws Exception {
        Passport passport = UserManager.INSTANCE().getStudentPassport("13800000001", "20080315", "")
                .toBlocking().first();
        Session.INSTANCE().login(passport.getLoginName(), null, passport.getPassword());
        waitFor(() -> calls.contains("onLoginSuccess"));

        assertTrue(Session.INSTANCE().isLogin());
        assertFalse(TextUtils.isEmpty(Session.INSTANCE().getId()));
        assertEquals(20001L, Session.INSTANCE().myUid());
        assertEquals(Role.Student, Session.INSTANCE().getUser().getRole());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        Session.INSTANCE().login("13800000001", "not-the-password", null);
        waitFor(() -> calls.contains("onLoginFailed:" + CourseCallbacks.LoginError.Passport));

        assertTrue(calls.toString(), calls.contains("onLoginFailed:" + CourseCallbacks.LoginError.Passport));
        assertFalse(Session.INSTANCE().isLogin());
        assertEquals(0L, Session.INSTANCE().myUid());
    }
}

package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.BrowserActivity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;


import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.JsBridge;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.student.R;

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

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The screens opened by commands: a lesson's detail page, the evaluation asked for by a CallAction. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateScreensTest {

    private ApiServer api;
    private WebServer web;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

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
    public void pageOpensTheLessonDetailScreen() throws Exception {
        Activity main = signIn();
        String host = SharedObjects.INSTANCE.getCurrentConfig().getWebUrl();
        WebView page = StartApp.findWebView(open(new Intent(main, BrowserActivity.class).putExtra("url_tag", host))
                .getWindow().getDecorView());
        JsBridge.call(page, "cd.createActivity('{\"cls\":\"" + H5LessonDetailActivity.class.getName()
                + "\",\"actData\":\"{\\\\\"url\\\\\":\\\\\"" + host + "/LessonDetail\\\\\",\\\\\"query\\\\\":\\\\\"lesson=L1001\\\\\"}\"}')");
        Activity detail = await(H5LessonDetailActivity.class);
        String url = StartApp.findWebView(detail.getWindow().getDecorView()).getUrl();
        assertTrue(url, url.endsWith("/LessonDetail?lesson=L1001"));
    }

    @Test
    public void evaluateActionOpensTheEvaluationScreen() throws Exception {
        Activity main = signIn();
        EventBus.getInstance().post(new CallAction(new CourseAction(CourseAction.ActionIds.EVALUATE, "L1001"), null, main));
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            idle(100);
            next = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals(CourseEvaluateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("L1001", next.getStringExtra("lesson_id"));
    }

    private Activity signIn() throws Exception {
        open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        Activity dispatch = await(LoginDispatchActivity.class);
        dispatch.findViewById(R.id.login_other_button).performClick();
        Activity login = await(LoginActivity.class);
        ((EditTextEx2) login.findViewById(R.id.user_name)).getEdit().setText("13800000001");
        ((EditTextEx2) login.findViewById(R.id.password)).getEdit().setText("20080315");
        ((CheckBox) login.findViewById(R.id.student_login_cb_agreement)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        return await(MainActivity.class);
    }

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
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private Activity open(Intent intent) throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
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

package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import android.support.v4.view.ViewPager;

import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.views.WebViewDialogActivity;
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

/** The main screen after signing in from the app's start: its tabs, the homework badge and the net bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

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
    public void tabsSwitchAndTheNetBarShowsWithoutNetwork() throws Exception {
        Activity main = signIn();
        for (int i = 0; i < 30 && main.findViewById(R.id.homework_message_tip).getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        // the seed's homework of L1001 is still to hand in
        assertEquals(View.VISIBLE, main.findViewById(R.id.homework_message_tip).getVisibility());
        View netBar = main.findViewById(R.id.net_error_notice_bar);
        assertEquals(View.GONE, netBar.getVisibility());

        main.findViewById(R.id.rl_tab_course_hour).performClick();
        idle(300);
        assertTrue(main.findViewById(R.id.rl_tab_course_hour).isSelected());
        assertFalse(main.findViewById(R.id.rl_home_page).isSelected());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.course_view_pager)).getCurrentItem());

        main.findViewById(R.id.rl_tab_me).performClick();
        idle(300);
        assertTrue(main.findViewById(R.id.rl_tab_me).isSelected());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.course_view_pager)).getCurrentItem());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // the proto SDK loses its link with the network and the app hears of it
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(300);
        assertEquals(View.VISIBLE, netBar.getVisibility());
    }

    @Test
    public void homePageCommandOpensItsNativeScreen() throws Exception {
        Activity main = signIn();
        View course = main.findViewById(R.id.course_view_pager);
        WebView page = StartApp.findWebView(course);
        JsBridge.call(page, "ui.postMsg('{\"cmd\":\"appSetup\",\"cid\":1,\"data\":\"\"}')");
        await(SettingActivity.class);
    }

    @Test
    public void needCommentPopupAsksToEvaluateTheDoneLesson() throws Exception {
        signIn();
        Activity popup = await(WebViewDialogActivity.class);
        WebView page = StartApp.findWebView(popup.getWindow().getDecorView());
        for (int i = 0; i < 30 && page.getUrl() == null; i++) {
            idle(100); // the page loads once the web token came
        }
        String url = page.getUrl();
        assertTrue(url, url.contains("student/student_evaluation") && url.contains("lessonId=L1001"));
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

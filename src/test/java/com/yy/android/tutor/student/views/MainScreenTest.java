/*
 * Checks the signed-in main screen in three tests, each on its own TestApp started with true and
 * stopped afterwards. The first switches tabs and checks the selection and the ViewPager page each
 * tab shows. It then takes the active network away through Robolectric's ConnectivityManager
 * shadow, and later gives it back, waiting for the error bar to show and hide. The second posts a
 * JavaScript command into the course pager's WebView and waits for the settings screen. The third
 * waits for a dialog activity that appears after sign-in and checks the URL its WebView loads.
 */
package com.yy.android.tutor.student.views;

import static com.yy.android.tutor.TestApp.app;
import static com.yy.android.tutor.TestApp.idle;
import static com.yy.android.tutor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import android.support.v4.view.ViewPager;

import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.views.WebViewDialogActivity;
import com.yy.android.tutor.common.views.JsBridge;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen after signing in from the app's start: its tabs, the homework badge and the net bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void tabsSwitchAndTheNetBarShowsOnlyWithoutNetwork() throws Exception {
        Activity main = app.signIn();
        // The badge shows only after the homework has loaded, so this loop gives up after 30
        // rounds of idle(100). The assert below then reports a badge that never appeared.
        for (int i = 0; i < 30 && main.findViewById(R.id.homework_message_tip).getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        // the seed's homework of L1001 is still to hand in
        assertEquals(View.VISIBLE, main.findViewById(R.id.homework_message_tip).getVisibility());
        View netBar = main.findViewById(R.id.net_error_notice_bar);
        assertEquals(View.GONE, netBar.getVisibility());

        // idle(300) after each click lets the tab switch settle before selection and page are
        // read.
        main.findViewById(R.id.rl_tab_course_hour).performClick();
        idle(300);
        assertTrue(main.findViewById(R.id.rl_tab_course_hour).isSelected());
        assertFalse(main.findViewById(R.id.rl_home_page).isSelected());
        // The course-hour tab maps to pager page 2 and, below, the me tab to page 0.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.course_view_pager)).getCurrentItem());

        main.findViewById(R.id.rl_tab_me).performClick();
        idle(300);
        assertTrue(main.findViewById(R.id.rl_tab_me).isSelected());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.course_view_pager)).getCurrentItem());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current NetworkInfo is saved so it can be restored. Setting null makes
        // getActiveNetworkInfo report no network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the app's network watcher and the proto SDK's lost link tell the screen
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> netBar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, netBar.getVisibility());
        // The shadow's setter only changes what is reported, so a second connectivity broadcast is
        // sent for the app to notice the network is back.
        shadowOf(cm).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> netBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, netBar.getVisibility());
    }

    @Test
    public void homePageCommandOpensItsNativeScreen() throws Exception {
        Activity main = app.signIn();
        View course = main.findViewById(R.id.course_view_pager);
        WebView page = StartApp.findWebView(course);
        // The command is a JSON message handed to the page's ui.postMsg. appSetup is expected to
        // open SettingActivity, which await then waits for.
        JsBridge.call(page, "ui.postMsg('{\"cmd\":\"appSetup\",\"cid\":1,\"data\":\"\"}')");
        app.await(SettingActivity.class);
    }

    @Test
    public void needCommentPopupAsksToEvaluateTheDoneLesson() throws Exception {
        app.signIn();
        // No step opens this popup. It comes up on its own after sign-in, for lesson L1001 as the
        // URL check confirms.
        Activity popup = app.await(WebViewDialogActivity.class);
        WebView page = StartApp.findWebView(popup.getWindow().getDecorView());
        for (int i = 0; i < 30 && page.getUrl() == null; i++) {
            idle(100); // the page loads once the web token came
        }
        String url = page.getUrl();
        // The URL doubles as the assert message, so a failure prints what actually loaded.
        assertTrue(url, url.contains("student/student_evaluation") && url.contains("lessonId=L1001"));
    }
}

package com.yy.android.tutor.student.views;

import static com.yy.android.tutor.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.BrowserActivity;
import com.yy.android.tutor.common.views.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens opened by commands: a lesson's detail page, the evaluation asked for by a CallAction. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateScreensTest {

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
    public void pageOpensTheLessonDetailScreen() throws Exception {
        Activity main = app.signIn();
        String host = SharedObjects.INSTANCE.getCurrentConfig().getWebUrl();
        WebView page = StartApp.findWebView(app.open(new Intent(main, BrowserActivity.class).putExtra("url_tag", host))
                .getWindow().getDecorView());
        JsBridge.call(page, "cd.createActivity('{\"cls\":\"" + H5LessonDetailActivity.class.getName()
                + "\",\"actData\":\"{\\\\\"url\\\\\":\\\\\"" + host + "/LessonDetail\\\\\",\\\\\"query\\\\\":\\\\\"lesson=L1001\\\\\"}\"}')");
        Activity detail = app.await(H5LessonDetailActivity.class);
        String url = StartApp.findWebView(detail.getWindow().getDecorView()).getUrl();
        assertTrue(url, url.endsWith("/LessonDetail?lesson=L1001"));
    }

    @Test
    public void evaluateActionOpensTheEvaluationScreen() throws Exception {
        Activity main = app.signIn();
        EventBus.getInstance().post(new CallAction(new CourseAction(CourseAction.ActionIds.EVALUATE, "L1001"), null, main));
        Intent evaluate = null;
        for (int i = 0; i < 100 && evaluate == null; i++) {
            idle(100);
            Intent next;
            while ((next = shadowOf(TestApp.app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && CourseEvaluateActivity.class.getName().equals(next.getComponent().getClassName())) {
                    evaluate = next;
                }
            }
        }
        assertEquals("L1001", evaluate.getStringExtra("lesson_id"));
    }
}

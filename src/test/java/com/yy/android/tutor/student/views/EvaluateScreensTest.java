/*
 * Opens screens reached by commands and checks what each one shows or sends, with a fresh app from
 * TestApp.start(true) in every test. Some tests sign in through the screens with app.signIn and
 * use the main screen it returns as the starting context. Others only sign the session in with
 * TestApp.signInSession and open the screen directly by intent. Page commands run through JsBridge
 * against the WebView of an open BrowserActivity, and course actions are posted on the EventBus.
 * Loads that finish later are awaited with TestApp.waitFor.
 */
package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.models.AssociateSource;
import com.yy.android.tutor.biz.models.CommentToTeacher;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.views.coursecards.CourseItemCard;
import com.yy.android.tutor.biz.views.coursecards.EvaluateDetailActivity;
import com.yy.android.tutor.biz.views.coursecards.FilteredReplayListActivity;
import com.yy.android.tutor.biz.views.player.PptActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.BrowserActivity;
import com.yy.android.tutor.common.views.JsBridge;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens opened by commands: a lesson's detail page, the evaluation asked for by a CallAction,
 * the evaluation and its detail, a lesson's slides.
 */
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
        // findWebView searches the browser screen's view tree for its WebView so the bridge can be
        // called on it.
        WebView page = StartApp.findWebView(app.open(new Intent(main, BrowserActivity.class).putExtra("url_tag", host))
                .getWindow().getDecorView());
        // actData is a JSON string nested inside the outer JSON, so its quotes are escaped twice.
        // JsBridge strips one backslash level from \\\" to give \", and parsing the outer JSON
        // then yields actData = {"url":"<host>/LessonDetail","query":"lesson=L1001"}.
        JsBridge.call(page, "cd.createActivity('{\"cls\":\"" + H5LessonDetailActivity.class.getName()
                + "\",\"actData\":\"{\\\\\"url\\\\\":\\\\\"" + host + "/LessonDetail\\\\\",\\\\\"query\\\\\":\\\\\"lesson=L1001\\\\\"}\"}')");
        Activity detail = app.await(H5LessonDetailActivity.class);
        String url = StartApp.findWebView(detail.getWindow().getDecorView()).getUrl();
        // The detail screen loads the url from actData joined to its query with a '?'.
        assertTrue(url, url.endsWith("/LessonDetail?lesson=L1001"));
    }

    @Test
    public void evaluateActionOpensTheEvaluationScreen() throws Exception {
        Activity main = app.signIn();
        // The CallAction wraps an EVALUATE CourseAction for lesson L1001, with the main screen as
        // its context.
        EventBus.getInstance().post(new CallAction(new CourseAction(CourseAction.ActionIds.EVALUATE, "L1001"), null, main));
        // TestApp.next gives the intent started for that class name; only its lesson_id extra is
        // checked.
        Intent evaluate = TestApp.next(CourseEvaluateActivity.class.getName());
        assertEquals("L1001", evaluate.getStringExtra("lesson_id"));
    }

    @Test
    public void cardSlidesButtonPreviewsTheSlides() throws Exception {
        TestApp.signInSession();
        Activity list = app.open(new Intent(TestApp.app(), FilteredReplayListActivity.class)
                .putExtra("subject_criteria", new Object[] {1}).putExtra("date_criteria", new Object[] {1})
                .putExtra("tags_criteria", new Object[0]).putExtra("title_tag", "Mathematics"));
        RecyclerView lessons = list.findViewById(R.id.list_view);
        // The list fills in after it loads, so the test waits until the first child is a
        // CourseItemCard before clicking its slides button.
        TestApp.waitFor(() -> lessons.getChildAt(0) instanceof CourseItemCard);
        lessons.getChildAt(0).findViewById(R.id.bt_view_ppt).performClick();

        Activity ppt = app.await(PptActivity.class);
        RecyclerView thumbnails = ppt.findViewById(R.id.ppt_preview_thumbnails_view);
        TextView page = ppt.findViewById(R.id.ppt_preview_page_number);
        // The slides of this lesson give two thumbnails, and the page counter starts at 1/2.
        TestApp.waitFor(() -> thumbnails.getChildCount() == 2);
        assertEquals("1/2", page.getText().toString());
        // Clicking the second thumbnail's border selector moves the counter to 2/2 once the screen
        // updates.
        thumbnails.getChildAt(1).findViewById(R.id.thumbnail_border_selector).performClick();
        TestApp.waitFor(() -> "2/2".equals(page.getText().toString()));
        assertEquals("2/2", page.getText().toString());
    }

    @Test
    public void evaluationIsCheckedThenPosted() throws Exception {
        TestApp.signInSession();
        Activity evaluate = app.open(new Intent(TestApp.app(), CourseEvaluateActivity.class)
                .putExtra("associateCode", AssociateSource.kSourceFromLesson).putExtra("lesson_id", "L1001"));
        // Waits until star1 has a click listener, taken as the sign that the screen is ready for
        // input.
        TestApp.waitFor(() -> evaluate.findViewById(R.id.star1).hasOnClickListeners());
        // Submitting before any star is picked is refused with the student_evaluate_submit_tip1
        // toast.
        evaluate.findViewById(R.id.title_right_text).performClick();
        assertEquals(evaluate.getString(R.string.student_evaluate_submit_tip1), ShadowToast.getTextOfLatestToast());

        evaluate.findViewById(R.id.star2).performClick();
        TestApp.check(evaluate, R.id.checkbox2);
        ((EditText) evaluate.findViewById(R.id.ed_eva_comment)).setText("Slow but clear steps.");
        evaluate.findViewById(R.id.title_right_text).performClick();
        app.await(EvaluateSuccessActivity.class);
        // The comment is read back from the lesson through CourseManager, which shows the
        // submission reached the server and was not only shown locally.
        assertEquals("Slow but clear steps.", CourseManager.INSTANCE().getLessonById("L1001", true).toBlocking()
                .first().getCommentToTeacher().getComment().comment);
    }

    @Test
    public void successScreenShowsThePostedEvaluation() throws Exception {
        TestApp.signInSession();
        CommentToTeacher comment = new CommentToTeacher();
        // The evaluation is posted through the model before the success screen opens, so the
        // detail screen has something to show.
        comment.createComment().like = 1;
        comment.setContent("Clear steps.");
        CourseManager.INSTANCE().getLessonById("L1001", true).toBlocking().first()
                .postCommentToTeacher(comment).toBlocking().subscribe();

        Activity success = app.open(new Intent(TestApp.app(), EvaluateSuccessActivity.class).putExtra("lesson_id", "L1001"));
        success.findViewById(R.id.bt_view_evaluate).performClick();
        Activity detail = app.await(EvaluateDetailActivity.class);
        TextView content = detail.findViewById(R.id.tv_eva_content);
        // The detail text is filled in after it loads, so the test waits until the view is shown
        // before reading it.
        TestApp.waitFor(() -> content.isShown());
        assertEquals("Clear steps.", content.getText().toString());
    }
}

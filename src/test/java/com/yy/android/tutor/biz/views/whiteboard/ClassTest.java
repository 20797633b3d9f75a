/*
 * Tests the live class screen of lesson L1002 against the local API server and a TeacherClient in
 * the same channel. setUp grants audio recording, starts the API server on the port from the app
 * config and signs the seed student into Session, all by hand. Each test enters the class as its
 * lesson card does, through LessonStateCheck.joinClass. The helpers wait for the whiteboard
 * session, for visible text anywhere in the window, and on a local idle that steps the main looper
 * by 50 ms. tearDown makes the teacher leave, destroys the screen, signs out and stops the server.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import static com.yy.android.tutor.TestApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.LessonStateCheck;
import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.rpc.MediaCloudSdkWrapper;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.student.R;
import com.zalsaza.live.YCMedia;

import localserver.ApiServer;
import localserver.TeacherClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** The class of the lesson on now: the student and the teacher's client in one channel. */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {

    private ApiServer server;
    private ActivityController<ConversationActivity> classScreen;
    private TeacherClient teacher;

    @Before
    public void setUp() throws Exception {
        // Granted before any screen opens, so a check for the recording permission finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int port = URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort();
        server = ApiServer.start(port, ApiServer.defaultSeed());
        Passport passport = UserManager.INSTANCE().getStudentPassport(TestApp.STUDENT, TestApp.BIRTHDAY, "")
                .toBlocking().first();
        Session.INSTANCE().login(passport.getLoginName(), null, passport.getPassword());
        // Each idle(25) rounds up to one 50 ms looper step plus 25 ms of sleep, so 400 rounds
        // allow at most 20 s of looper time and about 10 s of real time.
        for (int i = 0; i < 400 && !Session.INSTANCE().isLogin(); i++) {
            idle(25);
        }
    }

    @After
    public void tearDown() {
        if (teacher != null) {
            teacher.leave();
        }
        if (classScreen != null) {
            classScreen.pause().stop().destroy();
        }
        // Signed out directly here, since this class does not use TestApp.stop.
        Session.INSTANCE().logout("test");
        server.stop();
    }

    @Test
    public void theTeacherJoinsDrawsAndStopsTheClass() throws Exception {
        ConversationActivity screen = enter();
        Session2 board = board(screen);
        assertEquals(3, board.getFrameCounts()); // the slides of the lesson's ppt (P1002)

        teacherJoinsAndDraws(screen, board);

        // the student takes the pen and draws on the page shown: the teacher's client gets it
        screen.findViewById(R.id.yellow_edit_button).performClick();
        View page = screen.findViewById(R.id.white_board_view);
        // Draws the page once into an offscreen bitmap of its own size, so its drawing code has
        // run before the touches arrive.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(500);
        long down = SystemClock.uptimeMillis();
        // Three points make one stroke on the page's middle line: DOWN at x 40, MOVE at x 100
        // twenty pixels lower, and UP at x 160.
        int[][] points = {{40, page.getHeight() / 2}, {100, page.getHeight() / 2 + 20}, {160, page.getHeight() / 2}};
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and any between are MOVE. Event times are 20
            // ms apart from the same down time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, points[i][0], points[i][1], 0));
        }
        // Uses TestApp's idleUntil, at most 100 rounds of 100 ms, which returns silently on
        // timeout. The assertion repeats the check with the teacher's page summary as its message.
        idleUntil(() -> teacher.pages().contains("*1(1 strokes)"));
        assertTrue(teacher.pages(), teacher.pages().contains("*1(1 strokes)"));

        // the teacher stops the class: the class screen tells it and leaves for the evaluation
        teacher.stopClass();
        // Waits until the screen starts finishing after the teacher's stop reaches it. The text
        // check next runs while the window is still there.
        idleUntil(screen::isFinishing);
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.class_stopped)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClassEnteredWithTheNetworkOffFailsItsJoinAndIsEnteredAgainWithIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clears the active network and broadcasts the change before entering, so the class is
        // joined with no connection. The saved NetworkInfo is restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ConversationActivity screen = enter();
        idleUntil(() -> shows(screen.getWindow().getDecorView(), screen.getString(R.string.conversation_state_failed)));
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.conversation_state_failed)));

        // Restores the saved network and broadcasts again. The 100 ms idle lets receivers run
        // before reload is pressed.
        shadowOf(cm).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        screen.findViewById(R.id.load_state_reload).performClick();
        Session2 board = board(screen);
        assertEquals(3, board.getFrameCounts());

        // the class entered again is the one its teacher joins
        teacherJoinsAndDraws(screen, board);
    }

    @Test
    public void aTeacherWhoLeavesIsToldAsGoneOnEachRefresh() throws Exception {
        ConversationActivity screen = enter();
        JsonObject channel = server.channel("L1002");
        teacher = new TeacherClient(channel.get("targetUid").getAsLong(), channel.get("channel").getAsLong());
        teacher.join();
        // TEACHER_IN_CLASS must be reached first, so the later TEACHER_LEAVE comes from the
        // teacher leaving rather than from never having joined.
        idleUntil(() -> screen.mClassRoomNoticeView.getClassState() == ClassRoomNoticeView.TEACHER_IN_CLASS);
        teacher.leave();
        // Cleared so tearDown does not call leave on a client that has already left.
        teacher = null;
        idleUntil(() -> screen.mClassRoomNoticeView.getClassState() == ClassRoomNoticeView.TEACHER_LEAVE);
        assertEquals(ClassRoomNoticeView.TEACHER_LEAVE, screen.mClassRoomNoticeView.getClassState());
        screen.mClassRoomNoticeView.setHasTeacher(null, null); // the next refresh of the notice, as the class does it
        assertEquals(ClassRoomNoticeView.TEACHER_LEAVE, screen.mClassRoomNoticeView.getClassState());
    }

    @Test
    public void classAudioStoppedBeforeItsSignInIsAnsweredStaysOff() throws Exception {
        // Opens media with this uid and 1002 as passed, then stops it at once, before any reply is
        // handled.
        MediaCloudSdkWrapper audio = SharedObjects.INSTANCE.getMediaCloudSdkWrapper();
        audio.openMedia(SharedObjects.INSTANCE.getMyUid(), 1002);
        audio.stopMedia();
        // Three seconds of looper time run as 60 steps of 50 ms with about 1.5 s of real sleep,
        // time for late replies to arrive before the state is read.
        idle(3000);
        assertEquals(YCMedia.LINK_DISCONNECTED, audio.mState.get());
    }

    /** The lesson's teacher joins the channel the API gives for L1002: he shows, his stroke reaches the board. */
    private void teacherJoinsAndDraws(ConversationActivity screen, Session2 board) throws Exception {
        // The teacher's uid and channel come from the API server's record for L1002, so he joins
        // the channel the student is in.
        JsonObject channel = server.channel("L1002");
        teacher = new TeacherClient(channel.get("targetUid").getAsLong(), channel.get("channel").getAsLong());
        teacher.join();
        idleUntil(() -> shows(screen.getWindow().getDecorView(), "Teacher Wang"));
        assertTrue(shows(screen.getWindow().getDecorView(), "Teacher Wang"));

        // The draw call must return true, and then the board's current frame must count exactly
        // one stroke.
        assertTrue(teacher.draw(10, 10, 80, 40));
        idleUntil(() -> board.getCurrentFrame().getStrokeCount() == 1);
        assertEquals(1, board.getCurrentFrame().getStrokeCount());
    }

    /** Lesson L1002 entered as its card does it: the class screen it opens. */
    private ConversationActivity enter() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LessonStateCheck.joinClass(from, CourseManager.INSTANCE().getLessonById("L1002").toBlocking().first());
        // Looks for the started intent after each 50 ms idle, up to 100 rounds, because joinClass
        // may start the screen only after replies are handled.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle(50);
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(started);
        // Stored in classScreen so tearDown destroys the screen even when the test fails.
        classScreen = Robolectric.buildActivity(ConversationActivity.class, started).setup();
        return classScreen.get();
    }

    private static Session2 board(ConversationActivity screen) throws Exception {
        WhiteboardPagerAdapter pages = (WhiteboardPagerAdapter) ((WhiteboardView) screen.findViewById(R.id.white_board_view)).getAdapter();
        // Waits up to 100 idles of 50 ms for the adapter to have a session with a current frame.
        // After the limit, the session is returned as found.
        for (int i = 0; i < 100 && (pages.getSession() == null || pages.getSession().getCurrentFrame() == null); i++) {
            idle(50);
        }
        return pages.getSession();
    }

    private static boolean shows(View v, String text) {
        // Only each view's own visibility is checked, so a visible TextView inside a hidden parent
        // still counts as shown. The text must match exactly.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // Walks the whole view tree depth-first and returns at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long millis) throws InterruptedException {
        // Steps looper time by 50 ms with 25 ms of real sleep per step. idle(100) is two steps,
        // and anything from 1 to 50 ms takes one full step.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }
}

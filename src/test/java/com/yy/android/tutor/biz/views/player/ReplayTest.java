package com.yy.android.tutor.biz.views.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.student.R;

import localserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** Replay of a done lesson: its recording (whiteboard archive and audio) loads and a tag plays. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    private ApiServer server;
    private ActivityController<PlayerActivity> player;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::wavInfo);
        int port = URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort();
        server = ApiServer.start(port, ApiServer.defaultSeed());
        Passport passport = UserManager.INSTANCE().getStudentPassport("13800000001", "20080315", "")
                .toBlocking().first();
        Session.INSTANCE().login(passport.getLoginName(), null, passport.getPassword());
        for (int i = 0; i < 400 && !Session.INSTANCE().isLogin(); i++) {
            idle(25);
        }
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.pause().stop().destroy();
        }
        Session.INSTANCE().logout("test");
        server.stop();
    }

    @Test
    public void recordingLoadsAndATagPlaysFromItsTime() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.play(from, new RecordingData(CourseManager.INSTANCE().getLessonById("L1001").toBlocking().first()));
        Intent started = shadowOf(from).getNextStartedActivity();
        player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        PlayerActivity screen = player.get();
        TextView time = screen.findViewById(R.id.media_time);
        for (int i = 0; i < 100 && !time.getText().toString().endsWith("02:00"); i++) {
            idle(100);
        }
        assertEquals("00:00/02:00", time.getText().toString());

        screen.findViewById(R.id.tag).performClick();
        idle(300);
        RecyclerView tags = screen.findViewById(R.id.tag_list);
        tags.getChildAt(0).performClick();
        for (int i = 0; i < 20; i++) {
            idle(100);
        }
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:3"));
        assertFalse(screen.isFinishing());
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

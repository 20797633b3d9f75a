/*
 * Plays the recording of lesson L1001. setUp routes media info for Robolectric's media player
 * through StartApp.wavInfo and signs the student in. The test asks PlayerActivity.play to start
 * the player, builds the started screen by hand, and waits for the time label to show the full
 * length. It then opens the tag list and taps the first tag. The controller is kept in a field so
 * tearDown destroys the player, which TestApp.stop would not close because TestApp did not open
 * it.
 */
package com.yy.android.tutor.biz.views.player;

import static com.yy.android.tutor.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Replay of a done lesson: its recording (whiteboard archive and audio) loads and a tag plays. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    private TestApp app;
    private ActivityController<PlayerActivity> player;

    @Before
    public void setUp() throws Exception {
        // Set before the player is built, so the audio's data source gets its duration from
        // StartApp.wavInfo when the player loads it.
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::wavInfo);
        app = TestApp.start(false);
        TestApp.signInSession();
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.pause().stop().destroy();
        }
        app.stop();
    }

    @Test
    public void recordingLoadsAndATagPlaysFromItsTime() throws Exception {
        // A bare host activity gives PlayerActivity.play a context whose started intent can be
        // read back through its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.play(from, new RecordingData(CourseManager.INSTANCE().getLessonById("L1001").toBlocking().first()));
        Intent started = shadowOf(from).getNextStartedActivity();
        player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        PlayerActivity screen = player.get();
        TextView time = screen.findViewById(R.id.media_time);
        // Polls in 100 ms idles, up to 100 rounds, until the label ends with the 02:00 total. The
        // assertion then also requires the position to still read 00:00.
        for (int i = 0; i < 100 && !time.getText().toString().endsWith("02:00"); i++) {
            idle(100);
        }
        assertEquals("00:00/02:00", time.getText().toString());

        // The tag button opens the tag list. The 300 ms idle lets the RecyclerView lay out its
        // rows before the first row is tapped.
        screen.findViewById(R.id.tag).performClick();
        idle(300);
        RecyclerView tags = screen.findViewById(R.id.tag_list);
        tags.getChildAt(0).performClick();
        // Twenty fixed idles of 100 ms let playback run from the tag's time. The check therefore
        // matches only the "00:3" prefix, not an exact second.
        for (int i = 0; i < 20; i++) {
            idle(100);
        }
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:3"));
        assertFalse(screen.isFinishing());
    }
}

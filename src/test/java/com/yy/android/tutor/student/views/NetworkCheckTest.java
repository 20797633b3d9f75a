/*
 * Opens the network check screen and presses start. It polls until the result layout is visible,
 * then compares the tips text with the app's own string for a good network.
 */
package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network check reaches the app's server and shows the network as good. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void reachableServerShowsAGoodNetwork() throws Exception {
        NetworkCheckActivity screen = Robolectric.buildActivity(NetworkCheckActivity.class).setup().get();
        screen.findViewById(R.id.start_check).performClick();
        View result = screen.findViewById(R.id.check_result_layout);
        // Allows up to 200 rounds of idle(50). If the layout never shows, this is reported by the
        // text comparison below, not by a timeout.
        for (int i = 0; i < 200 && result.getVisibility() != View.VISIBLE; i++) {
            TestApp.idle(50);
        }
        assertEquals(screen.getString(R.string.student_network_good),
                ((TextView) screen.findViewById(R.id.check_result_tips)).getText().toString());
    }
}

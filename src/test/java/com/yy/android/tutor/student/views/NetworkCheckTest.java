package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.student.R;

import localserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** The network check reaches the app's server and shows the network as good. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        int port = URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort();
        server = ApiServer.start(port, ApiServer.defaultSeed());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reachableServerShowsAGoodNetwork() throws Exception {
        NetworkCheckActivity screen = Robolectric.buildActivity(NetworkCheckActivity.class).setup().get();
        screen.findViewById(R.id.start_check).performClick();
        View result = screen.findViewById(R.id.check_result_layout);
        for (int i = 0; i < 200 && result.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(screen.getString(R.string.student_network_good),
                ((TextView) screen.findViewById(R.id.check_result_tips)).getText().toString());
    }
}

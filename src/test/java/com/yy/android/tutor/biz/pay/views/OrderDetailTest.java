package com.yy.android.tutor.biz.pay.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.views.PayDetailActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.student.R;

import localserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** A paid order's detail shows its state and price, and its "detail" action lists its payments. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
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
        Session.INSTANCE().logout("test");
        server.stop();
    }

    @Test
    public void paidOrderShowsItsStateAndPayments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", "O1001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView state = detail.findViewById(R.id.tv_status);
        for (int i = 0; i < 100 && state.getText().length() == 0; i++) {
            idle(50);
        }
        assertEquals(detail.getString(R.string.paid_success), state.getText().toString());
        assertEquals("4000.00", ((TextView) detail.findViewById(R.id.price)).getText().toString());

        detail.findViewById(R.id.title_right_text).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        PayDetailActivity payments = Robolectric.buildActivity(PayDetailActivity.class, started).setup().get();
        LinearLayout list = payments.findViewById(R.id.pay_detail_list);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            idle(50);
        }
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("S1001  4000.00"));
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

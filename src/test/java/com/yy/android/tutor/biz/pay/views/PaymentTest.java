/*
 * Runs an in-class payment with both the API and web hosts started. The student signs in and
 * accepts a call for L1002, then a TeacherClient joins the channel the API server reports and the
 * teacher creates an order. The test confirms the order card in class, opens the pay page and
 * feeds it a pay result that leaves it open. The order history must then list the new unpaid order
 * above the seeded one, and the two rows lead to the pay page and the detail screen.
 */
package com.yy.android.tutor.biz.pay.views;

import static com.yy.android.tutor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.pay.adapters.OrderListAdapter;
import com.yy.android.tutor.biz.views.called.CalledActivity;
import com.yy.android.tutor.biz.views.whiteboard.ConversationActivity;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.StudentProfileActivity;

import localserver.TeacherApp;
import localserver.TeacherClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher's order in class: its card, the pay page, Alipay answering unpaid, the order history and detail. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private TestApp app;
    /**
     * Kept as a field so tearDown can make the teacher leave the channel even when an assertion
     * fails partway.
     */
    private TeacherClient teacher;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(true);
    }

    @After
    public void tearDown() {
        if (teacher != null) {
            teacher.leave();
        }
        app.stop();
    }

    @Test
    public void inClassOrderStaysUnpaidAndIsListed() throws Exception {
        app.signIn();
        TeacherApp teacherApp = new TeacherApp(app.api);
        teacherApp.callForLesson("L1002");
        app.await(CalledActivity.class).findViewById(R.id.enter_button).performClick();
        Activity conversation = app.await(ConversationActivity.class);
        JsonObject channel = app.api.channel("L1002");
        // The teacher's uid and channel come from the API server's record for L1002, so the client
        // joins the channel the student entered.
        teacher = new TeacherClient(channel.get("targetUid").getAsLong(), channel.get("channel").getAsLong());
        teacher.join();
        String orderId = teacherApp.createOrder("L1002", 10, 1500);

        // findViewById returns null until the order card is added to the class screen, so the wait
        // ends when the confirm button exists.
        waitFor(() -> conversation.findViewById(R.id.confirm) != null);
        conversation.findViewById(R.id.confirm).performClick();
        PaymentActivity payment = (PaymentActivity) app.await(PaymentActivity.class);
        waitFor(() -> payment.webView.getUrl() != null);
        // The pay result carries the new order id in out_trade_no, with "1" as the second
        // argument. After a second of app time, the page must still not be finishing.
        payment.pay("{\"payUrl\":\"out_trade_no=" + orderId + "\"}", "1");
        TestApp.idle(1000);
        assertFalse(payment.isFinishing());

        Activity profile = app.open(new Intent(TestApp.app(), StudentProfileActivity.class));
        profile.findViewById(R.id.item_order_history).findViewById(R.id.item_name).performClick();
        Activity history = app.await(OrderHistoryActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.list_view);
        // Two rows are expected: the order just created and the seeded one, with the new order
        // first in the adapter's list.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(orderId, ((OrderListAdapter) list.getAdapter()).getOrders().get(0).getId());
        View row = list.getChildAt(0);
        assertEquals(history.getString(R.string.unpaid), ((TextView) row.findViewById(R.id.order_item_status)).getText().toString());

        row.performClick();
        assertEquals(orderId, app.await(PaymentActivity.class).getIntent().getStringExtra("order_id"));
        // The second row is the seeded order, which opens the detail screen instead of the pay
        // page.
        list.getChildAt(1).performClick();
        Activity detail = app.await(OrderDetailActivity.class);
        assertEquals("O1001", detail.getIntent().getStringExtra("order_id"));
    }
}

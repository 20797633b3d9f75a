/*
 * Signs the seed student into Session without the sign-in screens, then builds the order detail
 * screen directly with order O1001. It checks the status and price the screen fills from the local
 * API server. It then follows the title-bar action to the payment list and checks its single row.
 */
package com.yy.android.tutor.biz.pay.views;

import static com.yy.android.tutor.TestApp.app;
import static com.yy.android.tutor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.views.PayDetailActivity;
import com.yy.android.tutor.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A paid order's detail shows its state and price, and its "detail" action lists its payments. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(false);
        TestApp.signInSession();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void paidOrderShowsItsStateAndPayments() throws Exception {
        Intent intent = new Intent(app(), OrderDetailActivity.class).putExtra("order_id", "O1001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView state = detail.findViewById(R.id.tv_status);
        // The status text is empty until the order reply is handled. Waiting for non-empty text
        // keeps the assertions from running before the data is shown.
        waitFor(() -> state.getText().length() > 0);
        assertEquals(detail.getString(R.string.paid_success), state.getText().toString());
        assertEquals("4000.00", ((TextView) detail.findViewById(R.id.price)).getText().toString());

        detail.findViewById(R.id.title_right_text).performClick();
        // The click only records the intent in the activity's shadow. The next line builds
        // PayDetailActivity from that intent by hand.
        Intent started = shadowOf(detail).getNextStartedActivity();
        PayDetailActivity payments = Robolectric.buildActivity(PayDetailActivity.class, started).setup().get();
        LinearLayout list = payments.findViewById(R.id.pay_detail_list);
        // Rows are added to the LinearLayout once the payments arrive, so a child count above zero
        // marks the list as filled.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        // The row begins with the payment id, two spaces, then the amount, e.g. "S1001  4000.00",
        // the same amount as the order price above.
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("S1001  4000.00"));
    }
}

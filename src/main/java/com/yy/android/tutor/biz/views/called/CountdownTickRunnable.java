/*
 * Draws one timer tick on the UI thread, choosing by the activity's mState. While ringing it shows
 * the remaining count; while connecting it animates dots after the connecting text.
 */
package com.yy.android.tutor.biz.views.called;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

final class CountdownTickRunnable implements Runnable {
    private int tick;
    private CalledActivity activity;

    CountdownTickRunnable(CalledActivity activity, int tick) {
        this.activity = activity;
        this.tick = tick;
    }

    @Override
    public final void run() {
        // Ticks that arrive in any other state are dropped.
        if (this.activity.mState == 0) {
            String showText = String.valueOf(this.tick) + "s";
            activity.spanText = new SpannableString(showText);
            // The span covers the digits but not the trailing s: for 52 the text is 52s and only
            // 52 is enlarged by 1.2.
            activity.spanText.setSpan(new RelativeSizeSpan(1.2f), 0, showText.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            activity.mTimerText.setText(activity.spanText);
            // 压力测试时，倒计时到52秒时模拟自动接通
            if (this.tick == 52
                    && TestingHelper.isAutoAcceptCallEnabled()) {
                // With the default ring time of 60 this happens when the elapsed value reaches 8.
                Logger.debug("TCall:CalledActivity", "In test mode and auto accept call is enabled");
                SharedObjects.INSTANCE.getCallingManager().acceptIncomingCall();
            }
        } else if (this.activity.mState == 5) {
            // The elapsed value picks the padding: 0 gives three spaces, 1 one dot, 2 two dots, 3
            // three dots, so 6 shows two dots. Trailing spaces keep each string the same length.
            switch (this.tick % 4) {
                case 0:
                    activity.mCallTipText.setText(activity.getString(R.string.connecting_to_peer) + "   ");
                    break;
                case 1:
                    activity.mCallTipText.setText(activity.getString(R.string.connecting_to_peer) + ".  ");
                    break;
                case 2:
                    activity.mCallTipText.setText(activity.getString(R.string.connecting_to_peer) + ".. ");
                    break;
                default:
                    activity.mCallTipText.setText(activity.getString(R.string.connecting_to_peer) + "...");
                    break;
            }
        }
    }
}

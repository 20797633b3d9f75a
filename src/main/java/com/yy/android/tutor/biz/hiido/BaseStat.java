/*
 * Shared base for the stats. Each instance takes a sequence id, times itself from construction,
 * and reports through MiscManager. reportSuccess and reportFailure wrap param, code and msg in a
 * JSON Content and add the duration and a "success" or "failure" result.
 */
package com.yy.android.tutor.biz.hiido;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.UserActStatics;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;

public class BaseStat {
    /**
     * Shared by all instances: the first gets seqId 1, the next 2, and so on.
     */
    private static long sequence = 1;
    private final long seqId;

    protected final String statId;

    private long startTime;
    private long endTime = 0;

    public BaseStat(String statId) {
        this.statId = statId;
        seqId = sequence++;
        // start() can be overridden, and a subclass override runs here, before that subclass's
        // field initializers.
        start();
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Gives milliseconds from the last start() to the first call. Later reports from the same
     * instance reuse that end time, because endTime is never cleared.
     */
    public final long getDuration() {
        // The end time is fixed by the first call.
        if (endTime == 0)
            endTime = SystemClock.elapsedRealtime();

        return endTime - startTime;
    }

    /**
     * With seqId 3 and "onResume" this yields "ProId: " and the product id, then ", SeqId: 3,
     * onResume".
     */
    public final String formatParams(String params) {
        return "ProId: " + SubscriptionUtils.getProId() + ", SeqId: " + seqId + ", " + params;
    }

    public static void report(UserActStatics userActStatics) {
        // Anything thrown inside reportEvent is swallowed, so a failed report does not reach the
        // caller.
        try {
            MiscManager.INSTANCE().reportEvent(userActStatics);
        } catch (Throwable t) {}
    }

    public void reportSuccess(String label, String param) {
        Content content = new Content(param, null, null);
        // The label takes the slot where ActionStat puts its action, the target is empty, and the
        // JSON content is the value.
        report(new UserActStatics(statId, label, "", content.toJson(), getDuration(), "success", ""));
    }

    public final void reportFailure(String label, String code, String msg, String param) {
        Content content = new Content(param, code, msg);
        report(new UserActStatics(statId, label, "", content.toJson(), getDuration(), "failure", ""));
    }

    public static class Content implements MinifyDisabledObject {
        /**
         * The fixed names keep the JSON keys "param", "code" and "msg" even if the fields are
         * renamed.
         */
        @SerializedName(value = "param")
        private final String param;

        @SerializedName(value = "code")
        private final String code;

        @SerializedName(value = "msg")
        private final String msg;

        public Content(String param, String code, String msg) {
            this.param = param;
            this.code = code;
            this.msg = msg;
        }

        public String toJson() {
            return JsonUtils.gson.toJson(this);
        }
    }
}

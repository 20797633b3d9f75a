/*
 * An immutable status event that pairs a message with a numeric type and reason, and is stamped
 * with the current server time when it is built. The constants group the type codes into ranges.
 * Channel events run from ChannelEventBegin to ChannelEventEnd, whiteboard events from
 * WbEventBegin to WbEventEnd, and the Cn class events lie between 100 and 107. Media and API-data
 * codes sit above those ranges. ChannelEventEnd and WbEventBegin both equal 56, so the two ranges
 * share that bound. AudioCaptureDisabled (37) also falls numerically inside the channel range.
 */
package com.edu.base.whiteboard.models;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.edu.base.edubase.utils.BaseModelHelper;
import com.google.gson.annotations.SerializedName;

public class CnEvent implements MinifyDisabledObject {
    /**
     * Paired with ChannelEventEnd (56) to bound the channel event codes, so a type t with 29 <= t
     * <= 56 lies in that range.
     */
    public static final int ChannelEventBegin = 29;
    public static final int ChannelMultiKick = 30;
    public static final int ChannelFailed = 31;
    public static final int ChannelTimeout = 32;
    public static final int Channeling = 33;
    public static final int Channeled = 34;
    public static final int ChannelReconnecting = 35;
    public static final int ChannelReconnected = 36;
    public static final int ChannelEventEnd = 56;
    public static final int AudioCaptureDisabled = 37;
    /**
     * Allocating and AllocateFailure use small codes (1 and 2), which fall outside all of the
     * begin/end ranges.
     */
    public static final int Allocating = 1;
    public static final int AllocateFailure = 2;
    public static final int CnStarted = 101;
    public static final int CnClosed = 100;
    public static final int CnPartnerChanged = 102;
    public static final int CnFlagBitChanged = 103;
    public static final int CnClassInfoChanged = 104;
    public static final int CnClassCanceled = 105;
    public static final int CnClassCompleted = 106;
    public static final int CnClassStatusChanged = 107;
    public static final int WbEventBegin = 56;
    public static final int WbLogining = 57;
    public static final int WbLoginTimeout = 58;
    public static final int WbLoggedIn = 59;
    public static final int WbLoggedOut = 60;
    public static final int WbCreateSessionTimeout = 61;
    public static final int WbRestoreSessionTimeout = 62;
    public static final int WbAcquireSessionFailed = 63;
    public static final int WbSessionCreating = 64;
    public static final int WbSessionNull = 65;
    public static final int WbSessionPermissionDenied = 66;
    public static final int WbSessionEnd = 67;
    public static final int WbMaxPartners = 68;
    public static final int WbSessionExisted = 69;
    public static final int WbSessionNotFound = 70;
    public static final int WbUserEnter = 71;
    public static final int WbRetryCounts = 72;
    public static final int WbPptSucceed = 73;
    public static final int WbPptFailure = 74;
    public static final int WbEventEnd = 99;
    public static final int MediaLoginFailed = 199;
    public static final int MediaLoginTimeOut = 200;
    public static final int MediaPublishFailed = 201;
    public static final int MediaSubscribeFailed = 202;
    public static final int WbGetAPIData = 888;
    @SerializedName("msg")
    private final String mMsg;
    @SerializedName("type")
    private final int mType;
    @SerializedName("reason")
    private final int mReason;
    @SerializedName("time")
    private final long mTimeMillis;

    public CnEvent(String msg, int type, int reason) {
        // The timestamp comes from the server clock helper rather than the device clock, and it is
        // fixed at construction. The event therefore records when it was built, not when it is
        // later read or logged.
        this.mTimeMillis = BaseModelHelper.getCurrentServerTimeMillis();
        this.mMsg = msg;
        this.mType = type;
        this.mReason = reason;
    }

    public String getMsg() {
        return this.mMsg;
    }

    public int getReason() {
        return this.mReason;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * Includes every field, the timestamp among them, so that two events with the same message,
     * type and reason can still be told apart in logs.
     */
    public String toString() {
        return "CnEvent{Msg: " + this.mMsg + ", type: " + this.mType + ", reason: " + this.mReason + ", time: " + this.mTimeMillis + "}";
    }

}

/*
 * Holds one event report: a message, a type code, a reason code and the server time at which the
 * object was created. The int constants are the type codes, grouped into numeric ranges for
 * allocation, channel, whiteboard, class and media events. The SerializedName values fix the JSON
 * keys msg, type, reason and time.
 */
package com.yy.android.tutor.common.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.models.Session;

public class CnEvent implements MinifyDisabledObject {

    /**
     * 888 lies outside all of the Begin/End ranges below.
     */
    public static final int WbGetAPIData = 888;

    // allocate apis
    public static final int Allocating = 1;
    public static final int AllocateFailure = 2;


    //channel apis
    public static final int ChannelEventBegin = 29;
    public static final int ChannelMultiKick = 30;
    public static final int ChannelFailed = 31;
    public static final int ChannelTimeout = 32;
    public static final int Channeling = 33;
    public static final int Channeled = 34;
    public static final int ChannelReconnecting = 35;
    public static final int ChannelReconnected = 36;
    public static final int AudioCaptureDisabled = 37;
    /**
     * ChannelEventEnd and WbEventBegin share the value 56, so a range check that treats both
     * bounds as inclusive would place 56 in both groups.
     */
    public static final int ChannelEventEnd = 56;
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
    /**
     * WbEventEnd 99 sits just below CnClosed 100, so the whiteboard and class ranges do not
     * overlap.
     */
    public static final int WbEventEnd = 99;

    //cn events
    public static final int CnClosed = 100;
    public static final int CnStarted = 101;
    public static final int CnPartnerChanged = 102;
    public static final int CnFlagBitChanged = 103;
    public static final int CnClassInfoChanged = 104;
    public static final int CnClassCanceled = 105;
    /**
     * The media codes 199 to 202 have no Begin/End constants of their own.
     */
    public static final int MediaLoginFailed = 199;
    public static final int MediaLoginTimeOut = 200;
    public static final int MediaPublishFailed = 201;
    public static final int MediaSubscribeFailed = 202;

    @SerializedName("msg")
    private final String mMsg;
    @SerializedName("type")
    private final int mType;
    @SerializedName("reason")
    private final int mReason;
    @SerializedName("time")
    private final long mTimeMillis = Session.INSTANCE().getCurrentServerTimeMillis();

    public CnEvent(String msg, int type, int reason) {
        super();

        mMsg = msg;
        mType = type;
        mReason = reason;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getType() {
        return mType;
    }

    public int getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "CnEvent{" +
                "Msg: " + mMsg +
                ", type: " + mType +
                ", reason: " + mReason +
                ", time: " + mTimeMillis +
                "}";
    }
}

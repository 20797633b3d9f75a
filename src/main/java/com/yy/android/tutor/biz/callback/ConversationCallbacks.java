package com.yy.android.tutor.biz.callback;

/** Told when a phone call comes in, is accepted or hangs up during a class conversation. */
public interface ConversationCallbacks {

    void onPhoneComingCall(String number);

    void onPhoneAcceptCall();

    void onPhoneHangUp();
}

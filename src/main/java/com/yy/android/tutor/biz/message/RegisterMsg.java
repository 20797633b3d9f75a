/*
 * Conversation message for a registration event, extending the raw BaseConversationMsg with no
 * typed payload.
 */
package com.yy.android.tutor.biz.message;

public class RegisterMsg extends BaseConversationMsg {
    public RegisterMsg() {
        super( RegisterMsg.class );
    }
}

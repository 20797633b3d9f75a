/*
 * Calling message for a rejected call, and its protected constructor limits creation to this
 * package and subclasses.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;

public class RejectCallMsg extends BaseCallingMsg {
    protected RejectCallMsg() {
        super( RejectCallMsg.class );
    }

    @Override
    protected Gson getPayloadGson() {
        return null;
    }

}

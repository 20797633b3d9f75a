/*
 * Message reporting that a student logged in, with a payload holding the login time as a long.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class StudentLogged extends Message< StudentLogged.Payload > {

    public StudentLogged() {
        super( StudentLogged.class );
    }

    @Override
    protected Gson getPayloadGson() {
        return null;
    }


    /**
     * loginTime stays 0 when the key is absent, and the class and its field are package-private,
     * so only this package can read them.
     */
    static class Payload implements MinifyDisabledObject {
        @Expose( serialize = true, deserialize = true )
        @SerializedName( "loginTime" )
        long loginTime;
    }
}

/*
 * Notification message whose payload carries three strings, field, content and title, read through
 * accessors that tolerate a missing payload.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class NotifyMsg extends Message< NotifyMsg.Payload > {

    public NotifyMsg() {
        super( NotifyMsg.class );
    }

    @Override
    protected Gson getPayloadGson() {
        return null;
    }

    /**
     * Each accessor returns an empty string while no payload is set, but a payload that lacks a
     * key still yields null for it.
     */
    public String field() {
        return getPayload() != null ? getPayload().field : "";
    }

    public String content() {
        return getPayload() != null ? getPayload().content : "";
    }

    public String title() {
        return getPayload() != null ? getPayload().title : "";
    }

    public static class Payload implements MinifyDisabledObject {
        @Expose
        @SerializedName( "field" )
        String field;
        @Expose
        @SerializedName( "content" )
        String content;
        @Expose
        @SerializedName( "title" )
        String title;
    }
}

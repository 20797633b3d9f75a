/*
 * Message carrying only an order id, readable and writable through the payload that the
 * constructor creates.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class OrderStatusMsg extends Message< OrderStatusMsg.Payload > {
    public OrderStatusMsg() {
        super( OrderStatusMsg.class );
        // Without this payload setOrderId would have nowhere to write, and a new message reports a
        // null order id until one is set.
        setPayload( new Payload() );
    }

    @Override
    protected Gson getPayloadGson() {
        return null;
    }

    static class Payload implements MinifyDisabledObject {
        @Expose( serialize = true, deserialize = true )
        @SerializedName( "orderId" )
        String orderId;

    }

    public String getOrderId() {
        return getPayload().orderId;
    }

    public void setOrderId( String orderId ) {
        getPayload().orderId = orderId;
    }
}

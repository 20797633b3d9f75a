/*
 * Conversation message announcing a created order, exposing its order id and whether it should pop
 * up.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * 订单创建消息
 */
public class OrderCreatedMsg extends BaseConversationMsg< OrderCreatedMsg.Payload > {

    public OrderCreatedMsg() {
        super( OrderCreatedMsg.class );
        // Installs an empty payload up front so the getters, which dereference getPayload()
        // without a null check, work on a fresh instance, where orderId is null and popup is false
        // until set.
        setPayload( new Payload() );
    }

    public String getOrderId() {
        return getPayload().orderId;
    }

    public boolean needPopup() {
        return getPayload().popup;
    }

    static class Payload implements MinifyDisabledObject {
        @Expose( serialize = true, deserialize = true )
        @SerializedName( "orderId" )
        String orderId;

        @Expose( serialize = true, deserialize = true )
        @SerializedName( "popup" )
        boolean popup;
    }
}

/*
 * Holds one payment record that Gson fills from JSON, each field bound to the key in its
 * @SerializedName. It has getters only, and toString prints all five values on one line for logs.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * One payment of an order (GET /api/v2/order/querypaydetailbyid): its sequence id, how it was
 * paid, its state and the amount.
 */
public class Payment implements MinifyDisabledObject {
    @SerializedName("orderId")
    private String mOrderId;

    @SerializedName("paySeqId")
    private String mPaySeqId;

    @SerializedName("payType")
    private int mPayType;

    @SerializedName("payStatus")
    private int mPayStatus;

    /**
     * Kept as a long like the other numbers here. A key missing from the JSON leaves 0, and
     * likewise for payType and payStatus.
     */
    @SerializedName("payedPrice")
    private long mPayedPrice;

    public String getOrderId() {
        return mOrderId;
    }

    public String getPaySeqId() {
        return mPaySeqId;
    }

    public int getPayType() {
        return mPayType;
    }

    public int getPayStatus() {
        return mPayStatus;
    }

    public long getPayedPrice() {
        return mPayedPrice;
    }

    @Override
    public String toString() {
        return "Payment{orderId='" + mOrderId + "', paySeqId='" + mPaySeqId + "', payType=" + mPayType
                + ", payStatus=" + mPayStatus + ", payedPrice=" + mPayedPrice + "}";
    }
}

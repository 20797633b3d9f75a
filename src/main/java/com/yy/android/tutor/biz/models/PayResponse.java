/*
 * Holds the payment detail reply: a result code, a message, a count and a list of Payment entries.
 * The fields have no @SerializedName, so with the Gson from Order.createAdaptGson the JSON keys
 * are the field names themselves. Checking the code is left to the caller.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.List;

public class PayResponse implements MinifyDisabledObject {
    private int code;

    private String retmsg;

    private int count;

    private List<Payment> orders;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Payment> getOrders() {
        return orders;
    }

    public void setOrders(List<Payment> orders) {
        this.orders = orders;
    }

    @Override
    public String toString() {
        return "PayResponse{" +
                "code=" + code +
                ", retmsg='" + retmsg + '\'' +
                ", count=" + count +
                ", orders=" + orders +
                '}';
    }
}

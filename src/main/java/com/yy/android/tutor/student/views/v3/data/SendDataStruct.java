/*
 * JSON message exchanged with the web page. Gson fills cmd, cid and data from the page's string,
 * and the fragments switch on cmd and read data. They then overwrite data with "0" and pass the
 * struct back through onNativeMsg. data is an Object, so its runtime type follows whatever JSON
 * the page sent.
 */
package com.yy.android.tutor.student.views.v3.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

//data: id/url/phone,...
public class SendDataStruct implements MinifyDisabledObject {
    @SerializedName("cmd")
    public String cmd;

    @SerializedName("cid")
    public long cid;

    @SerializedName("data")
    public Object data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Serialises this struct with Gson under the cmd/cid/data keys.
        return new Gson().toJson(this);
    }
}

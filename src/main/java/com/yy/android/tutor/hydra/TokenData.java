/*
 * A plain data holder for a token reply: an app id, a numeric code, the token and a user id. It
 * has a getter and setter for each field and no other logic.
 */
package com.yy.android.tutor.hydra;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.google.gson.Gson;

public class TokenData implements MinifyDisabledObject {
    private String appid;
    private int code;
    private String token;
    private String uid;

    public String getAppid() {
        return this.appid;
    }

    public int getCode() {
        return this.code;
    }

    public String getToken() {
        return this.token;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAppid(String str) {
        this.appid = str;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public void setUid(String str) {
        this.uid = str;
    }

    /**
     * Serializes every field into JSON with a new Gson instance on each call, so any log that
     * prints this object also prints the token value.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}

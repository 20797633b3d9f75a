/*
 * Holds the token reply that Gson fills from the service's JSON response.
 */
package com.edu.edumediasdk.HydraToken;

import com.google.gson.Gson;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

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

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String toString() {
        // A new Gson is built on each call, and the output includes the token field, so printing
        // this object prints the token.
        return new Gson().toJson(this);
    }
}

/*
 * Holds login credentials. The login name and password are serialized under the username and
 * password keys. The pass hash and uid are marked with @Expose flags that exclude them from Gson.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class Passport implements MinifyDisabledObject {

    @SerializedName("username")
    private String mLoginName;

    @SerializedName("password")
    private String mPassword;

    @Expose(serialize = false, deserialize = false)
    private String mPassHash;

    @Expose(serialize = false, deserialize = false)
    private long mUid;

    /**
     * Sets only the name and hash. mPassword stays null and mUid stays 0 until their setters run.
     */
    public Passport(String loginName, String passHash) {
        this.mLoginName = loginName;
        this.mPassHash = passHash;
    }

    public String getLoginName() {
        return mLoginName;
    }

    public void setLoginName(String loginName) {
        this.mLoginName = loginName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getPassHash() {
        return mPassHash;
    }

    public void setPassHash(final String mPassHash) {
        this.mPassHash = mPassHash;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }
}

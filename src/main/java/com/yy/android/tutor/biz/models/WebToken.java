/*
 * Gson model for a session web token, read from the JSON key token.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class WebToken implements MinifyDisabledObject {

    @SerializedName("token")
    public String token;
}

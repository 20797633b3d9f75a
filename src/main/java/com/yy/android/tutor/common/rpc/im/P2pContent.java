/*
 * JSON body of a p2p message. toJson has Gson write the four public fields under their
 * SerializedName keys. With Gson's default settings a null content is left out, so only msg_type,
 * busi_type and level appear.
 */
package com.yy.android.tutor.common.rpc.im;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * p2p消息内容，放在protocol的content中
 * JSON形式
 */
public class P2pContent implements MinifyDisabledObject {
    @SerializedName("msg_type")
    public int msg_type = 0;

    @SerializedName("busi_type")
    public int busi_type = 0;

    @SerializedName("level")
    public int level = 0;

    @SerializedName("content")
    public String content;

    public String toJson() {
        return new Gson().toJson(this);
    }
}

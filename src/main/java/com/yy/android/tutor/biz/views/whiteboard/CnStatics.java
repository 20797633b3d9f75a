/*
 * Holds one statistics event for a channel and user and turns it into JSON with the shared
 * STATS_GSON instance, under the keys cnId, channel, uid and event.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.JsonUtils;

public class CnStatics implements MinifyDisabledObject {

    @SerializedName("cnId")
    private String cnId;

    @SerializedName("channel")
    private long channelId;

    @SerializedName("uid")
    private long uid;

    @SerializedName("event")
    private CnEvent event;

    public CnStatics(String cnId, long channelId, long uid, CnEvent event) {
        this.cnId = cnId;
        this.channelId = channelId;
        this.uid = uid;
        this.event = event;
    }

    /**
     * Fields are assigned only in the constructor and no setters exist.
     */
    public String toJson() {
        return JsonUtils.STATS_GSON.toJson(this);
    }
}

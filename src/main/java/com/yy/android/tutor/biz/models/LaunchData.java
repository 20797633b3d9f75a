/*
 * Holds a launch count and the app's channel, which is read from the shared application at
 * construction; toString serializes both fields to JSON with Gson.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.JsonUtils;

public class LaunchData {
    private String channel;
    private int times;

    public LaunchData(int times) {
        this.times = times;
        channel = SharedObjects.INSTANCE.getApplication().getChannel();
    }

    @Override
    public String toString() {
        return JsonUtils.gson.toJson(this);
    }
}

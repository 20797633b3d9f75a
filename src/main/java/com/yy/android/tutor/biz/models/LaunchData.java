package com.yy.android.tutor.biz.models;

import com.edu.base.edubase.utils.DefGSon;
import com.yy.android.tutor.common.info.ChannelInfo;

public class LaunchData {
    private String channel;
    private int times;

    public LaunchData(int times) {
        this.times = times;
        channel = ChannelInfo.getChannel();
    }

    @Override
    public String toString() {
        return DefGSon.gson.toJson(this);
    }
}

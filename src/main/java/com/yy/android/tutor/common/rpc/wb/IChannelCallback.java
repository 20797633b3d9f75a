/*
 * Receives a channel's joining, joined, onPrevLeave and left notices, plus each CnEvent the
 * channel delivers.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.models.CnEvent;

public interface IChannelCallback {
    /**
     * 加入频道
     */
    void onJoining();

    /**
     * 加入频道完成
     */
    void onJoined();

    /**
     * 离开频道
     */
    void onLeaved();

    void onPrevLeave();

    /**
     * 接收事件
     * 
     * @param event 事件
     */
    void onEvent(CnEvent event);
}

/*
 * Joins and leaves a channel without any connection. join only stores the channel info in the
 * shared config and reports the joining and joined steps at once. leave reports the two leave
 * callbacks, and getChannelInfo reads the info back from the config.
 */
package com.yy.android.tutor.biz.views.whiteboard.local;

import com.yy.android.tutor.biz.models.ChannelInfo;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.rpc.wb.IChannel;
import com.yy.android.tutor.common.rpc.wb.IChannelCallback;
import com.yy.android.tutor.common.rpc.wb.YyWhiteboardConfig;

/**
 * 进入频道、校正频道信息即可
 */
public final class WhiteboardChannel2 implements IChannel {
    private final YyWhiteboardConfig config;
    private IChannelCallback callback;

    public WhiteboardChannel2(YyWhiteboardConfig config) {
        this.config = config;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void setChannelCallback(IChannelCallback listener) {
        this.callback = listener;
    }

    @Override
    public final void join(ChannelInfo newChannelInfo) {
        // Stored before any callback, so listeners of onJoining or onJoined already see the new
        // info through getChannelInfo.
        config.setChannelInfo(newChannelInfo);

        postEvent("Join channel...", CnEvent.Channeling, 0);
        // The order is Channeling event, onJoining, Channeled event, then onJoined, all on the
        // calling thread; without a callback only the config changes.
        if (this.callback != null) {
            this.callback.onJoining();
        }
        postEvent("Joined channel", CnEvent.Channeled, 0);
        if (this.callback != null) {
            this.callback.onJoined();
        }
    }

    @Override
    public final void leave() {
        if (this.callback != null) {
            this.callback.onPrevLeave();
        }
        if (this.callback != null) {
            this.callback.onLeaved();
        }
    }

    @Override
    public final ChannelInfo getChannelInfo() {
        return this.config.getChannelInfo();
    }

    @Override
    public final void unInit() {
    }


    private void postEvent(String msg, int code, int result) {
        if (null != this.callback) {
            CnEvent evt = new CnEvent(msg, code, 0);
            this.callback.onEvent(evt);
        }
    }

}

/*
 * Describes a subscription to a peer's stream: the peer uid, a numeric stream name and the view
 * container to render into.
 */
package com.edu.edumediasdk.Media;

import android.widget.FrameLayout;

public class SubscribeInfo {
    /**
     * This stays 0 until setPeerUid is called.
     */
    private long peerUid = 0;
    private long streamName;
    private FrameLayout frameLayout = null;

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public long getStreamName() {
        return streamName;
    }

    public void setStreamName(long streamName) {
        this.streamName = streamName;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public String toString() {
        // The container is shown only as null or not null, which keeps the view's own text out of
        // the output.
        return "SubscribeInfo{" +
                "peerUid=" + peerUid +
                ", streamName=" + streamName +
                ", frameLayout=" + (frameLayout == null ? "null" : "not null") +
                '}';
    }
}

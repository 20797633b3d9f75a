/*
 * Carries one ping response from the signal thread to the work thread. The fields are fixed by the
 * constructor from values onSignal2MediaEvent copied out of the event. run passes them all, in
 * constructor order, to the session's onMedia2SignalPingRes, then logs the stamp and the four
 * timestamps. With no session the response is only logged.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;

final class PingResTask implements Runnable
{
    private MediaVideoImp outer;
    private int p_stamp;
    private long p_javaRecvReqStamp;
    private long p_cppRecvReqStamp;
    private long p_javaRecvRspStamp;
    /**
     * Local wall-clock milliseconds taken on arrival in MediaVideoImp, before the event was
     * unmarshalled.
     */
    private long p_mediaRecvRspStamp;
    private int p_pro_ipv6;
    private int p_st_wan;
    private int p_delay;
    private int p_packetLoss;
    private boolean p_isLs;
    /**
     * channelJoined as sampled when the task was built; a leave queued in the meantime does not
     * change it.
     */
    private boolean p_isJoined;

    PingResTask(MediaVideoImp mediaImp, 
                int p_stamp, 
                long p_javaRecvReqStamp,
                long p_cppRecvReqStamp,
                long p_javaRecvRspStamp,
                long p_mediaRecvRspStamp,
                int p_pro_ipv6,
                int p_st_wan,
                int p_delay,
                int p_packetLoss,
                boolean p_isLs,
                boolean p_isJoined)
    {
        this.outer = mediaImp;
        this.p_stamp = p_stamp;
        this.p_javaRecvReqStamp = p_javaRecvReqStamp;
        this.p_cppRecvReqStamp = p_cppRecvReqStamp;
        this.p_javaRecvRspStamp = p_javaRecvRspStamp;
        this.p_mediaRecvRspStamp = p_mediaRecvRspStamp;
        this.p_pro_ipv6 = p_pro_ipv6;
        this.p_st_wan = p_st_wan;
        this.p_delay = p_delay;
        this.p_packetLoss = p_packetLoss;
        this.p_isLs = p_isLs;
        this.p_isJoined = p_isJoined;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.onMedia2SignalPingRes(p_stamp, p_javaRecvReqStamp,
                            p_cppRecvReqStamp, p_javaRecvRspStamp, p_mediaRecvRspStamp, p_pro_ipv6, p_st_wan, p_delay, p_packetLoss, p_isLs, p_isJoined);

            YLog.info(this,
                            "[sigMod] onPingSdkRes stamp %d signalJavaRecvReqStamp %d signalCppRecvSReqtamp %d signalJavaRecvRspStamp %d mediaJavaRecvRspStamp %d",
                            p_stamp, p_javaRecvReqStamp, p_cppRecvReqStamp, p_javaRecvRspStamp, p_mediaRecvRspStamp);
        } else {
            YLog.info(this, "[sigMod] MediaVideoImp.onPingSdkRes mChannelSession is null");
        }
    }
}

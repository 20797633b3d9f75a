package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * 即时通信协议包基类
 */
public class Packet extends ProtoPacket {
    /**
     * 前台包
     */
    public static final int kMsgFrontType = 0x01;

    /**
     * 后台服务包
     */
    public static final int kMsgServiceType = 0x02;
}

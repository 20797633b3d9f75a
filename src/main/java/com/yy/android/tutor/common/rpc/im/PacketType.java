/*
 * Numeric packet type codes for the instant messaging protocol, bounded by kPacketStart and
 * kPacketEnd, with every listed code between 1 and 5000. They are not declared in numeric order,
 * e.g. 20 comes before 16.
 */
package com.yy.android.tutor.common.rpc.im;

/**
 * 即时通信协议包类型
 */
public interface PacketType {
    /**
     * 包类型起始
     */
    int kPacketStart = 1;

    /**
     *  登录包
     */
    int kPacketLoginReq = 2;

    int kPacketLoginResp = 3;

    int kPacketHeartbeat = 4;

    int kPacketReloginNotice = 5;

    /**
     * 状态通知
     */
    int kPacketStateNotice = 20;
    /**
     * 在线消息
     */
    int kPacketOnlineMessage = 16;

    int kPacketHeartbeatResp = 19;

    int kPacketLogoutReq = 18;

    int kPacketChangeStateReq = 21;

    int kPacketChangeStateResp = 22;

    int kPacketP2POnlineMsgReq = 601;

    int kPacketP2POnlineMsgResp = 602;

    int kPacketP2PPushMsgReq = 605;

    int kPacketP2PPushMsgResp = 606;

    int kPacketEnd = 5000;
}

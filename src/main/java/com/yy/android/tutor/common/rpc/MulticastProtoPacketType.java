/*
 * Lists multicast packet type codes in separate numeric blocks by feature. The URIs in the packet
 * classes match these codes with 0x10000 or 0x20000 added, e.g. heartbeat request 0x10004 from
 * kPacketHeartbeat 4 and P2P online request 0x20259 from 0x259. Most requests are followed by
 * their response at the next code.
 */
package com.yy.android.tutor.common.rpc;

public interface MulticastProtoPacketType {
	/**
	 * Every other code lies strictly between kPacketStart and kPacketEnd.
	 */
	public static final int kPacketStart = 0x00000001;
	public static final int kPacketLoginReq = 0x00000002;
	public static final int kPacketLoginResp = 0x00000003;
	public static final int kPacketHeartbeat = 0x00000004;
	public static final int kPacketReloginNotice = 0x00000005;
	public static final int kPacketMessageNotice = 0x00000006;
	public static final int kPacketMessageAck = 0x00000007;
	public static final int kPacketHistroyMessageReq = 0x00000008;
	public static final int kPacketHistroyMessageResp = 0x00000009;
	public static final int kPacketPendingMessageReq = 0x0000000A;
	public static final int kPacketPendingMessageResp = 0x0000000B;
	public static final int kPacketMessageCountReq = 0x0000000C;
	public static final int kPacketMessageCountResp = 0x0000000D;
	public static final int kPacketChangeMessageAppStatusReq = 0x0000000E;
	public static final int kPacketChangeMessageAppStatusResp = 0x0000000F;
	public static final int kPacketOnlineMessage = 0x00000010;
	public static final int kPacketChannelEventReq = 0x00000011;
	public static final int kPacketLogoutReq = 0x00000012;
	public static final int kPacketHeartbeatResp = 0x00000013;
	
	/**
	 * Blocks start at round decimal values: class codes at 100, plugin codes at 300, config codes
	 * at 500, and notice and message codes at 600.
	 */
	public static final int kPacketQueryClassListReq = 0x00000064;
	public static final int kPacketQueryClassListResp = 0x00000065;
	public static final int kPacketClassInfoUpdateNotice = 0x00000066;
	public static final int kPacketSearchClassReq = 0x00000067;
	public static final int kPacketSearchClassResp = 0x00000068;
	
	public static final int kPacketPluginTermInfoReport = 0x0000012C;
	public static final int kPacketPluginS2CQuestion = 0x0000012D;
	public static final int kPacketPluginC2SAnswer = 0x0000012E;
	
	public static final int kPacketNewVersionNotice = 0x00000258;
	/**
	 * Listed out of numeric order: the broadcast pair, 0x25B and 0x25C, sits between the P2P
	 * online and P2P push pairs.
	 */
	public static final int kPacketOnlineBroadcastMsgReq = 0x0000025B;
	public static final int kPacketOnlineBroadcastMsgResp = 0x0000025C;
	public static final int kPacketP2POnlineMsgReq = 0x00000259;
	public static final int kPacketP2POnlineMsgResp = 0x0000025A;
	public static final int kPacketP2PPushMsgReq = 0x0000025D;
	public static final int kPacketP2PPushMsgResp = 0x0000025E;
	
	public static final int kPacketGetCfgReq = 0x000001F4;
	public static final int kPacketGetCfgResp = 0x000001F5;
	public static final int kPacketSetCfgReq = 0x000001F6;
	public static final int kPacketSetCfgResp = 0x000001F7;
	public static final int kPacketUpdateCfgReq = 0x000001F8;
	public static final int kPacketUpdateCfgResp = 0x000001F9;
	public static final int kPacketDeleteCfgReq = 0x000001FA;
	public static final int kPacketDeleteCfgResp = 0x000001FB;
	public static final int kPacketEnd = 0x00001388;
}

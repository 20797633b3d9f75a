/*
 * Packet URIs for the whiteboard service. Each URI is a message number shifted left by eight bits,
 * with the service id 88 in the low byte. Most requests are followed by their response at the next
 * message number, so the URI rises by 256: for example 473688 (1850) is followed by 473944 (1851).
 * The name table is built once from this class by DensityUtils.buildIntNameMap. getUriName returns
 * the bare message number when a value has no name.
 */
package com.yy.android.tutor.common.rpc.wb.constants;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.IntNameMap;

public final class WhiteboardUri {
    /**
     * 0 does not carry the service id 88 in its low byte, so it cannot equal a packet URI built
     * the same way.
     */
    public static final int kInvalidUri                 = 0;

    /**
     * This id fills the low 8 bits of the packet URIs below; for example 473688 & 0xFF is 88.
     */
    public static final int SERVICE_SVID        		= 88;

    // 各 URI 的低 8 位为 SERVICE_SVID
    public static final int kPacketMinBound             = 473688;
    /**
     * kPacketMinBound has this same value, 473688, so two names share one number in UriNames.
     * Which name getUriName returns for it depends on how buildIntNameMap handles duplicate
     * values.
     */
    public static final int kPacketCreateSessionReq     = 473688;             // 课程会话创建请求
    public static final int kPacketCreateSessionResp    = 473944;
    public static final int kPacketEndSessionReq        = 474200;             // 课程会话结束请求
    public static final int kPacketEndSessionResp       = 474456;
    public static final int kPacketLoginReq             = 475224;             // 课程登陆请求
    public static final int kPacketLoginResp            = 475480;
    public static final int kPacketLogoutReq            = 475736;             // 课程登出请求
    public static final int kPacketLogoutResp           = 475992;
    public static final int kPacketHeartbeat            = 476760;             // 课程心跳
    public static final int kPacketFrameInfo            = 477272;            // 课程帧信息广播消息
    public static final int kPacketWhiteboardInfo       = 477016;
    public static final int kPacketGoFrameReq           = 477528;            // 翻页请求
    public static final int kPacketGoFrameResp          = 477784;
    public static final int kPacketPaintReq             = 478040;            // 画图请求
    public static final int kPacketPaintResp            = 478296;
    public static final int kPacketClearPaintReq        = 479576;            // 清空画图请求
    public static final int kPacketClearPaintResp       = 479832;
    /**
     * Undo uses message numbers 1869 and 1870 and redo uses 1871 and 1872, while their broadcast
     * notices are 1926 and 1927. A notice therefore cannot be found by adding 256 to its request.
     */
    public static final int kPacketRedoReq              = 479064;            // recover请求
    public static final int kPacketRedoResp             = 479320;
    public static final int kPacketRedoNotice           = 493400;            // recover命令广播消息
    public static final int kPacketUndoReq              = 478552;            // undo请求
    public static final int kPacketUndoResp             = 478808;
    public static final int kPacketUndoNotice           = 493144;            // undo命令广播消息
    public static final int kPacketPushMessage          = 483160;            // 消息单播
    public static final int kPacketEndSessionNotice     = 482904;            // 结束课程广播
    /**
     * Single add-frame is the pair 1875/1876; the batch variant below is 1938/1939.
     */
    public static final int kPacketAddFrameReq          = 480088;            // add frame广播
    public static final int kPacketAddFrameResp         = 480344;
    public static final int kPacketAddFramesAfterReq    = 496216;            // 批量addframe请求
    public static final int kPacketAddFramesAfterResp   = 496472;
    public static final int kPacketUserInOutBroadcast   = 496984;            // 用户进出的广播
    public static final int kPacketUserListReq          = 497240;
    public static final int kPacketUserListResp         = 497496;
    public static final int kPacketUserStatusReq        = 497752;            // 请求会话用户的状态
    public static final int kPacketUserStatusResp       = 498008;
    public static final int kPacketUserStatusBroadcast  = 498264;            // 会话用户的状态的广播
    public static final int kPacketUserMessageReq       = 498520;            // 白板内消息传递
    public static final int kPacketUserMessageResp      = 498776;
    public static final int kPacketUserMessageMulticast = 499032;            // 白板内消息传递的广播
    /**
     * These two notices, 1950 and 1951, have no request or response pair.
     */
    public static final int kPacketTranscribeCutBeginNotice  = 499288;       // 开始削帧
    public static final int kPacketTranscribeCutEndNotice    = 499544;           // 结束削帧
    /**
     * The names differ, but these two still form a request/response pair at 1930 and 1931.
     */
    public static final int kPacketRestoreTopicSessionReq    = 494168;
    public static final int kPacketRestoreSessionResp        = 494424;
    public static final int kPacketDeleteFrameReq        = 494680;
    public static final int kPacketDeleteFrameResp       = 494936;
    public static final int kPacketControlAduioTranscribeReq       = 495704;
    public static final int kPacketControlAduioTranscribeResp      = 495960;
    public static final int kPacketProbeNetworkReq      = 495192;
    public static final int kPacketProbeNetworkResp     = 495448;
    public static final int kPacketSyncTimeReq      = 492632;
    public static final int kPacketSyncTimeResp     = 492888;


    /**
     * Request, response and broadcast info sit at 1919, 1920 and 1921.
     */
    public static final int kPacketShapeOperateReq      = 491352;   // 图形操作（移动、缩放、旋转）
    public static final int kPacketShapeOperateResp     = 491608;
    public static final int kPacketShapeOperateInfo     = 491864;
    /**
     * Request, response and notice sit at 1910, 1911 and 1912.
     */
    public static final int kPacketGetFrameInfoReq      = 489048;    //获取某一帧的信息
    public static final int kPacketGetFrameInfoResp      = 489304;
    public static final int kPacketGetFrameInfoNotice      = 489560;

    public static final int kPacketPushFrameInfoReq      = 489816;    //推送某一帧的信息
    public static final int kPacketPushFrameInfoResp      = 490072;
    /**
     * The rebuild notice is 1906 and comes before its request/response pair at 1907 and 1908.
     */
    public static final int kPacketRebuildSessionNotice   = 488024;  //课程重建通知(重新框架下  对应 GetFrameInfoReq)
    public static final int kPacketRebuildSessionReq      = 488280;   // 重建请求
    public static final int kPacketRebuildSessionResp     = 488536;
    public static final int kPacketBroadcastOpaqueReq           = 487256;   // 主持端广播数据给其他人
    public static final int kPacketBroadcastOpaqueResp          = 487512;

    /**
     * Message number 1909, directly after the rebuild pair above.
     */
    public static final int kPacketBroadcastRebuildNotice      = 488792;  //课程重建通知(重新框架下  通过 JS 直接重建


    public static final int kPacketCompereHeartbeat      = 487000;//客户端心跳
    /**
     * The server heartbeat is 1905, not 1903. Numbers 1903 and 1904 belong to the opaque broadcast
     * pair, so this pair does not follow the +256 pattern.
     */
    public static final int kPacketCompereHeartbeatResp      = 487768;//服务器心跳
    public static final int kPacketCursorBroadcastReq      = 490584;      // 广播鼠标





    /**
     * Two request/response pairs at 1980/1981 and 1982/1983.
     */
    public static final int kPacketChannelUsersReq      = 506968;      // 请求某个联网组频道的用户列表
    public static final int kPacketChannelUsersResp     = 507224;

    public static final int kPacketUserAtChannelInfoReq      = 507480;  // 请求多个联网组频道的用户信息
    public static final int kPacketUserAtChannelInfoResp     = 507736;

	public static final int kPacketCommandReq               = 512088;
    public static final int kPacketCommandResp              = 512344;

    public static final int kPacketBeginClassReq            = 512600;        // 上课请求
    public static final int kPacketBeginClassResp           = 512856;
    /**
     * The multicast is 2006, numbered after the ACK pair at 2004 and 2005, so declaration order
     * here differs from numeric order.
     */
    public static final int kPacketBeginClassMulticast      = 513624;        // 上课指令通知
    public static final int kPacketBeginClassAckReq         = 513112;        // 上课ACK请求
    public static final int kPacketBeginClassAckResp        = 513368;
    public static final int kPacketBeginClassAckMulticast   = 513880;        // 上课ACK通知  to 课程管理

    /**
     * Stop-class mirrors begin-class at 2008 to 2013, with the duration broadcast at 2014.
     */
    public static final int kPacketStopClassReq             = 514136;            // 下课请求
    public static final int kPacketStopClassResp            = 514392;
    public static final int kPacketStopClassMulticast       = 515160;            // 下课指令通知
    public static final int kPacketStopClassAckReq          = 514648;            // 下课ACK请求
    public static final int kPacketStopClassAckResp         = 514904;
    public static final int kPacketStopClassAckNotice       = 515416;           // 下课ACK通知 to 课程管理
    public static final int kPacketClassDurationBroadcast   = 515672;           // 课程时长通知 to 课程管理

    public static final int kPacketExtendInfoReq          = 517208;       // 扩展信息请求
    public static final int kPacketExtendInfoResp         = 517464;

    /**
     * Message number 4000 with the service id in the low byte (4000 << 8 | 88). Every URI above
     * lies between kPacketMinBound and this value.
     */
    public static final int kPacketMaxBound             = 1024088;

    /**
     * The constructor is private and also throws, so no instance can be made even by reflection
     * that forces the constructor accessible.
     */
    private WhiteboardUri() {
        throw new RuntimeException("Should not create instance of WhiteboardUri");
    }

    /**
     * Declared after the constants. They are compile-time constants, so their values are already
     * set when this static initializer runs.
     */
    static final IntNameMap<String> UriNames = DensityUtils.buildIntNameMap(WhiteboardUri.class);

    /**
     * An unknown URI falls back to its message number without the service byte; for example, the
     * unnamed 500056 gives "1953".
     */
    public static String getUriName(int uri) {
        return UriNames.get(uri, String.format("%d", uri >> 8));
    }
}

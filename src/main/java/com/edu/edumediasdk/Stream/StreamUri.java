/*
 * Holds the integer cmd values of the stream service's requests, responses and broadcasts.
 * StreamSvcManager's reply routers switch on the response values, and message classes such as
 * SwitchSDKBroadcast set their own cmd from here.
 */
package com.edu.edumediasdk.Stream;

public class StreamUri {
    public static final int SERVICE_SVID = 103;
    // 登录
    public static final int kLoginReq = 359;
    /**
     * Matched by both the success and the error router, as are kLogoutResp and kHeartbeatResp.
     */
    public static final int kLoginResp = 615;

    // 登录
    public static final int kLoginBroadcast = 871;

    // 登出
    public static final int kLogoutReq = 1639;
    public static final int kLogoutResp = 1895;

    // 登出
    public static final int kLogoutBroadcast = 2151;

    // 心跳
    public static final int kHeartbeatReq = 1127;
    public static final int kHeartbeatResp = 1383;
    // 推送流在线状态
    public static final int kNoticeServiceLiveStatusReq = 3943;
    public static final int kNoticeServiceLiveStatusResp = 4199;
    // 推送流在线状态广播
    public static final int kNoticeServiceLiveStatusBroadcast = 4455;

    // 查询在线列表
    public static final int kFindOnlineUserListReq = 4711;
    public static final int kFindOnlineUserListResp = 4967;

    // 生成鉴权key
    public static final int kGenerateAuthenticationTokenReq = 3431;
    /**
     * Handled only on success; a failed token reply is just logged.
     */
    public static final int kGenerateAuthenticationTokenResp = 3687;

    // 切换SDK
    public static final int kSwitchSDKBroadcast = 5223;

    // 查询本身流名字
    public static final int kQueryOwnStreamNameReq = 2407;
    public static final int kQueryOwnStreamNameResp = 2663;

    // 查询其他流名字
    public static final int kQueryOtherStreamNameReq = 2919;
    public static final int kQueryOtherStreamNameResp = 3175;

    public static final int kBrokenLineBroadcast = 25703;

}

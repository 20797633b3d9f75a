/*
 * Response codes carried in whiteboard RPC replies, plus a name table built from this class so
 * that a numeric code can be turned back into the name of its constant.
 */
package com.yy.android.tutor.common.rpc.wb.constants;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.IntNameMap;

public final class ResponseCode {
    // 错误码
    public static final int kRespOK                     = 0x00;
    public static final int kRespPermissionDenied       = 0x01;         // 无权限
    public static final int kRespNoResource             = 0x02;         // 无资源
    public static final int kRespExist                  = 0x03;         // 已存在
    public static final int kRespNotFound               = 0x04;         // 不存在，未找到
    public static final int kRespMaintain               = 0x05;         // 系统维护
    public static final int kRespInvalidSessionID       = 0x06;         // 无效的SessionID
    public static final int kRespNoRoom                 = 0x07;         // 没有多余空间
    public static final int kRespSessionNotFound        = 0x08;         // Session未找到
    public static final int kRespServerError            = 0x09;         // 服务器错误
    public static final int kRespBeyondMaxCompereCount  = 0x0A;         // 多次创建相同SessionId，超出最大主持人限制
    public static final int kRespAddFrameFail           = 0x0B;         // 新建帧失败
    public static final int kRespSessionExcep           = 0x0C;         // Session 异常
    public static final int kRespOutOfOrder             = 0x0D;         // 乱序了
    public static final int kRespProtocolVersionNotSupport = 0x0E;         // 协议版本过旧, 不支持
    public static final int kRespPageIdConflict         = 0x10;         // 白板页ID冲突
    /**
     * 0xFFFF, that is 65535, sits far above the 0x00 to 0x10 range used by the other codes.
     */
    public static final int kRespUnknown               = 0xFFFF;

    /**
     * Built once, when the class loads, by passing this class to DensityUtils.buildIntNameMap.
     */
    static final IntNameMap<String> ResponseCodeNames = DensityUtils.buildIntNameMap(ResponseCode.class);

    private ResponseCode() {}

    /**
     * Looks the code up in ResponseCodeNames and falls back to an empty string. For example,
     * getName(0x0F), a value no constant here uses, yields "" rather than null.
     */
    public static String getName(int code) {
        return ResponseCodeNames.get(code, "");
    }
}

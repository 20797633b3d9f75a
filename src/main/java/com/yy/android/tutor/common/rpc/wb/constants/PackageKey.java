package com.yy.android.tutor.common.rpc.wb.constants;

/**
 * 解包key 常量
 */
public class PackageKey {
    /** crc 校验和 key */
    public static final int KCrcChecksum = 1001;

    /** 数据包的起始编号key */
    public static final int KSubPakBegin = KCrcChecksum + 1000;

    /** 数据包的起始编号key */
    public static final int KSubPakBase = KSubPakBegin + 1;
}

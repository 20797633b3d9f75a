package com.yy.android.tutor.common.rpc.wb.constants;

/**
 * 解包失败错误码
 * */
public class UnpackageErrorCode {
    /** 没有错误*/
    public  static final int UNPACK_noerr = 0;

    /** 未知错误*/
    public  static final int UNPACK_err_unknown     = -100;

    /** 校验错误*/
    public  static final int UNPACK_err_checksum    = -101;

    /** 读取文件错误*/
    public  static final int UNPACK_err_readFile    = -102;

    /** 写入文件错误*/
    public  static final int UNPACK_err_outputFile  = -103;

    /** 解包失败*/
    public  static final int UNPACK_err_unpack      = -104;

    /** 解包失败后获取解包的文件为空*/
    public  static final int UNPACK_err_emptyFiles      = -105;

    /** 解包失败后输入解包的路径为空*/
    public  static final int UNPACK_err_emptyoutputPath      = -106;

    /** 系统开辟空间不足*/
    public  static final int UNPACK_err_memory      = -107;


}

// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
package com.tencent.mm.sdk.constants;

/** SDK levels of the WeChat app. */
public final class Build {
    /** The lowest WeChat API level that can pay. */
    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    private Build() {
    }
}

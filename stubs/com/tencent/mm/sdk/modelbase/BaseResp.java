// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
package com.tencent.mm.sdk.modelbase;

/**
 * A response WeChat sends back to the app (e.g. after a payment). errCode is 0 on success,
 * -1 common error, -2 user cancelled, -3 sending failed, -4 auth denied, -5 unsupported.
 */
public class BaseResp {
    public int errCode;
}

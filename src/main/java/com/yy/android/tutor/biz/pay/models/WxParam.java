package com.yy.android.tutor.biz.pay.models;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's WeChat identity as the pay page needs it: the WeChat app id, passed as the payParam
 * of the pay page.
 */
public final class WxParam {
    /** The app id registered with WeChat. */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    private WxParam() {
    }

    /** The payParam query value naming the current WeChat app id, URL-encoded. */
    public static String getCurrentAppIdParam() {
        try {
            return URLEncoder.encode("{\"wxAppId\":\"" + APP_ID + "\"}", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}

// Stand-in for the request types of the maker's media SDK (com.zalsaza.live "YC" media,
// renamed), which no registry serves. Written from its user, MediaCloudSdkWrapper. Called members
// only.
package com.zalsaza.live;

import java.util.HashMap;
import java.util.Map;

/** Requests passed to YCMedia.requestMethod. */
public class YCMediaRequest {

    /** Base of every request. */
    public static class YCMediaRequestBase {
    }

    /** Media configuration of an app: key to value. */
    public static class YCSetConfigs extends YCMediaRequestBase {
        public final int appId;
        public final Map<Integer, Integer> configs;

        public YCSetConfigs(int appId, Map<Integer, Integer> configs) {
            this.appId = appId;
            this.configs = configs == null ? new HashMap<Integer, Integer>() : new HashMap<Integer, Integer>(configs);
        }
    }

    /** Media login to channel sid as uid, with the token the API server gave. */
    public static class YCLogin extends YCMediaRequestBase {
        public final int appId;
        public final int sid;
        public final int uid;
        public final int wanIp;
        public final int isp;
        public final int area;
        public final byte[] token;

        public YCLogin(int appId, int sid, int uid, int wanIp, int isp, int area, byte[] token) {
            this.appId = appId;
            this.sid = sid;
            this.uid = uid;
            this.wanIp = wanIp;
            this.isp = isp;
            this.area = area;
            this.token = token;
        }
    }

    public static class YCLogout extends YCMediaRequestBase {
    }

    public static class YCOpenMic extends YCMediaRequestBase {
    }

    public static class YCCloseMic extends YCMediaRequestBase {
    }

    public static class YCStopCamera extends YCMediaRequestBase {
    }

    public static class YCStopPublishVideo extends YCMediaRequestBase {
    }
}

/*
 * Broadcast message whose JsonData carries the sid, uid and app id of a login; all three are
 * read-only and filled by Gson.
 */
package com.edu.edumediasdk.Stream;

public class LoginBroadcast extends StreamBaseBroadcast {
    public LoginBroadcast(){
        this.cmd = 0x0367;
    }

    public static class JsonData extends JsonDataBase{
        private long sid;
        private long uid;
        private long appId;

        public long getAppId() {
            return appId;
        }

        public long getSid() {
            return sid;
        }

        public long getUid() {
            return uid;
        }

    }
}

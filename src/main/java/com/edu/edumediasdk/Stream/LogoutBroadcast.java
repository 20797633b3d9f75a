/*
 * Broadcast message for a logout, with the same sid, uid and app id payload as the login
 * broadcast, all filled by Gson.
 */
package com.edu.edumediasdk.Stream;

public class LogoutBroadcast extends StreamBaseBroadcast {
    public LogoutBroadcast(){
        this.cmd = 0x0867;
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

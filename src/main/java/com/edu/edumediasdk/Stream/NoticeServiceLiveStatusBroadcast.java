/*
 * Broadcast of a stream's live status, whose JsonData gives sid, app id, uid, stream name, live
 * type, stream status and a timestamp.
 */
package com.edu.edumediasdk.Stream;

public class NoticeServiceLiveStatusBroadcast extends StreamBaseBroadcast {
    public NoticeServiceLiveStatusBroadcast(){
        this.cmd = 0x1167;
    }

    public static class JsonData extends JsonDataBase{
        /**
         * Unlike in the login broadcasts, sid is an int here, so a JSON value beyond the int range
         * fails to parse.
         */
        private int sid;
        private long appId;
        private long uid;
        private long streamName;
        private int liveType;
        private int streamStatus;
        /**
         * A plain double, so the DateTime seconds adapter does not apply to it.
         */
        private double timestamp;

        public int getLiveType() {
            return liveType;
        }

        public long getStreamName() {
            return streamName;
        }

        public int getStreamStatus() {
            return streamStatus;
        }

        public long getAppId() {
            return appId;
        }

        public int getSid() {
            return sid;
        }

        public long getUid() {
            return uid;
        }

        public double getTimestamp() {
            return timestamp;
        }
    }
}

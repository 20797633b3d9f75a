/*
 * Request reporting a stream's live status; its JsonData is write-only through setters and leaves
 * only as JSON.
 */
package com.edu.edumediasdk.Stream;

public class NoticeServiceLiveStatusReq extends StreamBaseReq {
    public NoticeServiceLiveStatusReq(){
        this.cmd = 0x0F67;
    }

    public static class JsonData extends JsonDataBase{
        private long streamName;
        private int liveType;
        private int streamType;
        /**
         * Primitive fields are always serialised, so any value that was never set is sent as 0.
         */
        private int status;

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public void setStreamName(long streamName) {
            this.streamName = streamName;
        }

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

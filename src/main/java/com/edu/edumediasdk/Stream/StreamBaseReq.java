package com.edu.edumediasdk.Stream;

/**
 * A request to the stream manager service (svc 10607): a command code and the common envelope
 * (app, channel, user, time, message id) with the command's own fields as a JSON string.
 * StreamSvcManager sends it as its Gson JSON.
 */
public class StreamBaseReq {
    public int cmd;
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return DefGSon.gson.toJson(this);
    }

    /** The envelope of a request. */
    public static class Data {
        private int appId;
        private double createTime;
        private int from;
        private String msgId;
        private long sid;
        private int version;
        private long uid;
        private String jsonData;

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setCreateTime(double createTime) {
            this.createTime = createTime;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setSid(long sid) {
            this.sid = sid;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }

        public String getJsonData() {
            return jsonData;
        }
    }
}

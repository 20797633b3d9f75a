/*
 * Response whose JsonData carries a live type, a numeric stream name, and user name, password and
 * token strings, all filled by Gson since there are no setters.
 */
package com.edu.edumediasdk.Stream;

public class QueryOwnStreamNameResp extends StreamBaseResp {

    public QueryOwnStreamNameResp(){
        this.cmd = 0x0A67;
    }

    public static class JsonData extends JsonDataBase{
        private int liveType;
        /**
         * Stream name is numeric here, as it is in StreamList and LoginResp.
         */
        private long streamName;
        private String userName;
        private String password;
        private String token;

        public int getLiveType() {
            return liveType;
        }

        public long getStreamName() {
            return streamName;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getToken() {
            return token;
        }
    }
}

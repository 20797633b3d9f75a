/*
 * Login response whose JsonData is read-only and filled by Gson through reflection, exposing
 * heartbeat, live type, stream name, account fields, token, channel id and the stream list.
 */
package com.edu.edumediasdk.Stream;

import java.util.ArrayList;
import java.util.List;

public class LoginResp extends StreamBaseResp {

    public LoginResp(){
        this.cmd = 0x0267;
    }

    public static class JsonData extends JsonDataBase{
        /**
         * Primitive fields absent from the JSON stay 0.
         */
        private int heartBeat;
        private int liveType;
        private long streamName;
        private String userName;
        private String password;
        private String token;
        private List<StreamList> streamList;
        private long channelId;

        public JsonData(){
            // Built in the no-arg constructor, which Gson calls, so an omitted streamList reads as
            // empty rather than null.
            streamList = new ArrayList<StreamList>();
        }

        public int getHeartBeat() {
            return heartBeat;
        }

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

        public List<StreamList> getStreamList() {
            return streamList;
        }

        public long getChannelId() {
            return channelId;
        }
    }

}

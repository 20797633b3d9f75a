/*
 * Heartbeat response whose JsonData reports the live type and the current StreamList entries.
 */
package com.edu.edumediasdk.Stream;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatResp extends StreamBaseResp {

    public HeartbeatResp(){
        this.cmd = 0x0567;
    }

    public static class JsonData extends JsonDataBase{
        private int liveType;
        /**
         * Initialised here so a payload without streamList yields an empty list rather than null.
         */
        private List<StreamList> streamList = new ArrayList<StreamList>();

        public int getLiveType() {
            return liveType;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public List<StreamList> getStreamList() {
            return streamList;
        }

    }

}

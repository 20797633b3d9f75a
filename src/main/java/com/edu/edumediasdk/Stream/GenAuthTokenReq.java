/*
 * Request message whose JsonData carries the two app ids sent when asking for a token.
 */
package com.edu.edumediasdk.Stream;

public class GenAuthTokenReq extends StreamBaseReq {
    public GenAuthTokenReq(){
        this.cmd = 0x0D67;
    }

    public static class JsonData extends JsonDataBase{
        private int yyliveAppId;
        /**
         * Stays null unless set, and the shared Gson omits null fields from the JSON.
         */
        private String agoraliveAppId;

        public int getYyliveAppId() {
            return yyliveAppId;
        }

        public void setYyliveAppId(int yyliveAppId) {
            this.yyliveAppId = yyliveAppId;
        }

        public String getAgoraliveAppId() {
            return agoraliveAppId;
        }

        public void setAgoraliveAppId(String agoraliveAppId) {
            this.agoraliveAppId = agoraliveAppId;
        }
    }
}

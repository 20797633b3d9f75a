/*
 * Login request whose JsonData holds the two app ids; with no getters, the values leave only
 * through JSON serialisation.
 */
package com.edu.edumediasdk.Stream;

public class LoginReq extends StreamBaseReq {
    public LoginReq(){
        this.cmd = 0x0167;
    }

    public static class JsonData extends JsonDataBase{
        private int yyliveAppId;
        private String agoraliveAppId;

        public void setYyliveAppId(int yyliveAppId) {
            this.yyliveAppId = yyliveAppId;
        }

        public void setAgoraliveAppId(String agoraliveAppId) {
            this.agoraliveAppId = agoraliveAppId;
        }
    }
}

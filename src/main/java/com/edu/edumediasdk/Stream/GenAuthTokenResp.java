/*
 * Response message whose JsonData yields the token string, which Gson fills by reflection since
 * there is no setter.
 */
package com.edu.edumediasdk.Stream;

public class GenAuthTokenResp extends StreamBaseResp {

    public GenAuthTokenResp(){
        this.cmd = 0x0E67;
    }

    public static class JsonData extends JsonDataBase{
        private String token;

        public String getToken() {
            return token;
        }
    }
}

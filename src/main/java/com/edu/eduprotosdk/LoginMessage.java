/*
 * Payload posted to login Handlers: the event type plus, depending on the event, a uid or a code
 * and description; the constructors set subsets of these.
 */
package com.edu.eduprotosdk;

public class LoginMessage {
    public int type;
    public long uid;
    public int code;
    public String des;
    public LoginMessage(){};
    public LoginMessage(int type){
        this.type = type;
    }

    public LoginMessage(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public LoginMessage(int type, int code, String des) {
        this.type = type;
        this.code = code;
        this.des = des;
    }


}

/*
 * Logout response that adds no payload; the constructor only sets the command code.
 */
package com.edu.edumediasdk.Stream;

public class LogoutResp extends StreamBaseResp {

    public LogoutResp(){
        this.cmd = 0x0767;
    }
}

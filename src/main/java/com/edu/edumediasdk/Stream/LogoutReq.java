/*
 * Logout request with no payload; the constructor only sets the command code.
 */
package com.edu.edumediasdk.Stream;

public class LogoutReq extends StreamBaseReq {
    public LogoutReq(){
        this.cmd = 0x0667;
    }

}

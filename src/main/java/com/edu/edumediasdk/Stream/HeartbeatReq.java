/*
 * Heartbeat request with no payload; the constructor only sets its command code.
 */
package com.edu.edumediasdk.Stream;

public class HeartbeatReq extends StreamBaseReq {
    public HeartbeatReq(){
        this.cmd = 0x0467;
    }
}

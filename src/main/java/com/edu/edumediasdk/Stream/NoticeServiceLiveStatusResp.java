/*
 * Response with no payload; the constructor only sets the command code.
 */
package com.edu.edumediasdk.Stream;

public class NoticeServiceLiveStatusResp extends StreamBaseResp {
    public NoticeServiceLiveStatusResp(){
        this.cmd = 0x1067;
    }
}

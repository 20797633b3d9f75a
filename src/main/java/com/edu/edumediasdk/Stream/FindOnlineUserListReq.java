/*
 * Request message with no payload; the constructor only stamps its command code.
 */
package com.edu.edumediasdk.Stream;

public class FindOnlineUserListReq extends StreamBaseReq {
    public FindOnlineUserListReq(){
        this.cmd = 0x1267;
    }
}

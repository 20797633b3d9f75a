/*
 * Request with no payload; the constructor only sets the command code.
 */
package com.edu.edumediasdk.Stream;

public class QueryOwnStreamNameReq extends StreamBaseReq {

    public QueryOwnStreamNameReq(){
        this.cmd = 0x0967;
    }

}

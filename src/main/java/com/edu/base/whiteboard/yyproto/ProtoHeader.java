/*
 * Parses a 10-byte little-endian header made of a 4-byte length, a 4-byte uri and a 2-byte result
 * code.
 */
package com.edu.base.whiteboard.yyproto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtoHeader {
    private int mUri = 0;
    private int mLen = 0;
    private short mRes = 200;

    public ProtoHeader(byte[] data) {
        // An array shorter than 10 bytes leaves the defaults: length 0, uri 0 and result 200.
        if (data.length >= 10) {
            ByteBuffer bf = ByteBuffer.wrap(data);
            bf.order(ByteOrder.LITTLE_ENDIAN);
            mLen = bf.getInt();
            mUri = bf.getInt();
            mRes = bf.getShort();
        }
    }

    public int getUri() {
        return mUri;
    }

    public int getLen() {
        return mLen;
    }

    public int getRes() {
        return mRes;
    }
}

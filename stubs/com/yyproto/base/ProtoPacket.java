// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: the base of its
// packets, little-endian fields pushed and popped in order. Written from its callers in
// com.media.callback (MessageTypes); the reading and writing is the app's own Marshallable.
package com.yyproto.base;

import com.yy.android.tutor.common.yyproto.Marshallable;

/** A yyproto packet. */
public class ProtoPacket extends Marshallable {
    /** An unsigned 32-bit int, as a long. */
    public long popInt2Long() {
        return popUInt();
    }
}

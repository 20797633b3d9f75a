/*
 * Decodes the class-break query reply: the sequence id, then a class status read with popUByte,
 * then a list of ClassBreakInfo entries with an E_SHORT length prefix. Unlike the other replies,
 * the sequence id comes first in this body, so it is popped immediately after the header.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.ClassBreakInfo;
import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.util.ArrayList;
import java.util.Collection;

public class GetClassBreakRespPacket extends SessionResponsePacket {
    public static final  int URI = 0x7ee58;

    private int classStatus;
    private Collection<ClassBreakInfo> classbreakInfos;
    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        setSeqId(popInt64());
        classStatus = popUByte();
        // The entries are decoded as utf-8 into a new ArrayList.
        classbreakInfos = popCollection(ArrayList.class, ClassBreakInfo.class,  Marshallable.ELenType.E_SHORT, "utf-8");
    }

    public int getClassStatus() {
        return classStatus;
    }

    public Collection<ClassBreakInfo> getClassbreakInfos() {
        return classbreakInfos;
    }
}

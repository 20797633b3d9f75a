/*
 * Describes a request that inserts several frames after an existing frame, with one opaque string
 * per new frame. After the parent's fields the body is afterFrameId, a short-length-prefixed list
 * of strings, then the sequence id. onUnmarshall reads them back in that exact order, decoding the
 * strings as UTF-8.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddFramesAfterReqPacket extends SessionRequestPacket {//在某一帧之后 创建多个画布

    public static final int URI = 496216;


    private String afterFrameId;
    private List<String> mFrameOpaques = new ArrayList<>();

    public AddFramesAfterReqPacket(String sessionId, long subChannelId, String afterFrameId, Collection<String> mFrameOpaques) {
        setUri( URI );
        setSessionId( sessionId );
        setSubChannelId( subChannelId );
        this.afterFrameId = afterFrameId;
        // A null collection leaves the list empty rather than null. The elements are added to this
        // packet's own list, so later additions to the caller's collection are not sent.
        if (mFrameOpaques != null) {
            this.mFrameOpaques.addAll( mFrameOpaques );
        }
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        afterFrameId = popString();
        // Replaces the list built at construction with a freshly decoded ArrayList.
        mFrameOpaques = (List) popCollection( ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8" );
        setSeqId( popInt64() );
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString( afterFrameId );
        pushCollection( mFrameOpaques, String.class, Marshallable.ELenType.E_SHORT );
        pushInt64( getSeqId() );
    }

    public String getAfterFrameId() {
        return afterFrameId;
    }

    /**
     * Returns the live list, so edits through it change what onMarshall sends.
     */
    public List<String> getFrameOpaques() {
        return mFrameOpaques;
    }

    @Override
    public String toString() {
        return "AddFramesAfterReqPacket{afterFrameId=" + afterFrameId + ", mFrameOpaques=" + mFrameOpaques + "}" + super.toString();
    }
}

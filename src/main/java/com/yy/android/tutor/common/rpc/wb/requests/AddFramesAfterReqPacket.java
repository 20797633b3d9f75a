/*
 * Asks to insert several frames after an existing frame, given as afterFrameId and a list of
 * opaque payload strings. The constructor copies the caller's collection into its own list, so
 * later changes to that collection do not reach the packet. Encoding writes the parent fields, the
 * anchor frame id, the list with a short length prefix, then the sequence id; decoding reads in
 * that same order and replaces the list with a new one.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddFramesAfterReqPacket extends SessionRequestPacket {
    public final static int URI = 496216;

    // 添加帧的位置
    private String afterFrameId;

    private List<String> mFrameOpaques = new ArrayList<String>();

    public AddFramesAfterReqPacket(String sessionId, long subChannelId,
                                   String afterFrameId,
                                   Collection<String> frameOpaques) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);

        this.afterFrameId = afterFrameId;

        // A null collection leaves the list empty rather than null, so onMarshall always has a
        // list to write.
        if (frameOpaques != null) {
            mFrameOpaques.addAll(frameOpaques);
        }
    }

    public String getAfterFrameId() {
        return afterFrameId;
    }

    /**
     * Returns the internal list itself, so edits made by the caller change what is later
     * marshalled.
     */
    public List<String> getFrameOpaques() {
        return mFrameOpaques;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        afterFrameId = popString();
        // The length prefix width E_SHORT must match the one used in onMarshall, or the element
        // count is misread.
        mFrameOpaques = (List<String>) popCollection(ArrayList.class, String.class,
                Marshallable.LengthType.E_SHORT, "utf-8");
        setSeqId(popInt64());
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();

        pushString(afterFrameId);
        pushCollection(mFrameOpaques, String.class, Marshallable.LengthType.E_SHORT);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "AddFramesAfterReqPacket{" +
                "afterFrameId=" + afterFrameId +
                ", mFrameOpaques=" + mFrameOpaques +
                "}" + super.toString();
    }
}

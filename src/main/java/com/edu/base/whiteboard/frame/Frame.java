/*
 * Base frame that keeps the frame id, a creator uid that FrameUtils computes from that id once in
 * the constructor, and a one-way success flag.
 */
package com.edu.base.whiteboard.frame;

import com.edu.base.base.utils.FrameUtils;

public abstract class Frame implements IFrame {

    protected final String id;
    protected final long creatorUid;
    /**
     * Starts false, and setSucceed can only set it to true; nothing here resets it.
     */
    private boolean addSucceed = false; // Frame添加是否成功

    public Frame(String id) {
        this.id = id;
        this.creatorUid = FrameUtils.creatorUidWithFrameId(id);
    }

    @Override
    public long getCreatorUid() {
        return creatorUid;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isSucceed() { return addSucceed; }

    @Override
    public void setSucceed() { addSucceed = true; }

    @Override
    public String toString() {
        return "Frame{" +
                "id=" + id +
                '}';
    }
}

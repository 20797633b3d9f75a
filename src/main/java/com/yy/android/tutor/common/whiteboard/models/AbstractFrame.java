/*
 * Base for frames that stores the id, derives the creator uid from it once via
 * FrameIds.getCreatorUid, and carries a one-way success flag.
 */
package com.yy.android.tutor.common.whiteboard.models;

import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;

public abstract class AbstractFrame implements Frame {
    protected final String id;
    protected final long creatorUid;
    /**
     * Starts false; setSucceed only sets it true and nothing here clears it, so isSucceed stays
     * true once set.
     */
    private boolean addSucceed = false;

    public AbstractFrame(final String id) {
        this.id = id;
        this.creatorUid = FrameIds.getCreatorUid(id);
    }

    public long getCreatorUid() {
        return this.creatorUid;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return "Frame{" + "id=" + this.id + '}';
    }

    @Override
    public boolean isSucceed() {
        return addSucceed;
    }

    @Override
    public void setSucceed() {
        this.addSucceed = true;
    }
}

/*
 * A frame record decoded from a buffer: the inherited fields come first, then the frame id and an
 * opaque string, each read as a string in that order.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;

public class BasicFrameInfo extends Marshallable {
    private String frameId;
    private String opaque;

    public BasicFrameInfo() {
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        // The superclass fields must be read before this class's own fields, and the two strings
        // must be popped in the order they sit in the buffer.
        super.unmarshall(in);
        this.frameId = this.popString();
        this.opaque = this.popString();
    }

    public String getFrameId() {
        return this.frameId;
    }

    public String getOpaque() {
        return this.opaque;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public void setOpaque(String opaque) {
        this.opaque = opaque;
    }
}

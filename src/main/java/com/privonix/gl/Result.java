/*
 * Mutable holder for an outcome: a code, two optional byte payloads, a success flag that starts as
 * true, and a timestamp.
 */
package com.privonix.gl;

public final class Result {
    public int code;
    public byte[] data = null;
    public byte[] extra = null;
    public boolean ok = true;
    public long timestamp = 0;
}

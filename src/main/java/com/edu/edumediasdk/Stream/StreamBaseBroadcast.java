package com.edu.edumediasdk.Stream;

/**
 * A notice the stream manager service (svc 10607) pushes unasked (request + 0x200); it arrives
 * in the same envelope as a reply.
 */
public class StreamBaseBroadcast extends StreamBaseResp {
}

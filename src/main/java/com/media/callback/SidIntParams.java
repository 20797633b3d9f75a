/*
 * Stateless class whose constructor takes a long sid and an int subSid.
 */
package com.media.callback;

public final class SidIntParams
{

    public SidIntParams(long sid, int subSid)
    {

    }

}

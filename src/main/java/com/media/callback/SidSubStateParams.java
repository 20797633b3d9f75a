/*
 * Stateless class whose constructor takes long sid and subSid plus an int state.
 */
package com.media.callback;

public final class SidSubStateParams
{

    public SidSubStateParams(long sid, long subSid, int state)
    {

    }

}

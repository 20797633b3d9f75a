/*
 * Stateless class whose constructor takes a long uid and an int status.
 */
package com.media.callback;

public final class UidIntParams
{

    public UidIntParams(long uid, int status)
    {
    }

}

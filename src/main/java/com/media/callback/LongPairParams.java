/*
 * Stateless class whose constructor takes a long group id and a long stream id.
 */
package com.media.callback;

public final class LongPairParams
{

    public LongPairParams(long groupId, long streamId)
    {

    }

}

/*
 * Stateless class whose constructor takes a long uid and three int values.
 */
package com.media.callback;

public final class UidStatsParams
{

    public UidStatsParams(long uid, int statType, int mapCnt, int validReason)
    {

    }


}

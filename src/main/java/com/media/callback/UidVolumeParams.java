/*
 * Stateless class whose constructor takes a long uid and an int volume.
 */
package com.media.callback;

public final class UidVolumeParams
{

    public UidVolumeParams(long uid, int volume)
    {
    }

}

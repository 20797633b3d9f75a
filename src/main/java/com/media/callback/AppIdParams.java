/*
 * Stateless class whose only constructor takes an int app id.
 */
package com.media.callback;

public final class AppIdParams
{

    public AppIdParams(int appId)
    {
    }

}

/*
 * Stateless class whose constructor takes two longs and an int payload length.
 */
package com.media.callback;

public final class ModuleParams
{

    public ModuleParams(long moduleName, long messageId, int payloadLength)
    {

    }

}

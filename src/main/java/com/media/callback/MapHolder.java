/*
 * Stateless class with a no-argument constructor and a uid-and-map overload that delegates to it.
 */
package com.media.callback;

import java.util.HashMap;
import java.util.Map;

public final class MapHolder
{

    public MapHolder()
    {
        new HashMap<>();
    }

    public MapHolder(long uid, Map<Long, Integer> relations)
    {
        this();
    }

}

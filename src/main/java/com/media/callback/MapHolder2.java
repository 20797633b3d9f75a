/*
 * Stateless class with a single public no-argument constructor.
 */
package com.media.callback;

import java.util.HashMap;

public final class MapHolder2
{

    public MapHolder2()
    {
        new HashMap<>();
    }

}

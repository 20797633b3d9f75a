package com.media.callback;

import java.util.HashMap;

public final class MapHolder
{

    public MapHolder()
    {
        new HashMap<>();
    }

}

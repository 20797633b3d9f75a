/*
 * Stateless class with a package-private constructor, so only same-package code can create it.
 */
package com.media.callback;

import java.util.HashMap;

public final class MapInitializer
{
    MapInitializer()
    {
        new HashMap<>();
        new HashMap<>();
    }
}

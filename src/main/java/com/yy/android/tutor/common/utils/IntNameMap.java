package com.yy.android.tutor.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The names of int codes (URIs, response codes, states), for logs. */
public class IntNameMap<T> {

    private final Map<Integer, T> names = new ConcurrentHashMap<>();

    public void put(int code, T name) {
        names.put(code, name);
    }

    /** The name of {@code code}, or {@code fallback} when it has none. */
    public T get(int code, T fallback) {
        T name = names.get(code);
        return name != null ? name : fallback;
    }
}

package com.yy.android.tutor.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

/**
 * The shared Gson of the app's JSON (API bodies, pushes, stats, web bridge): DateTime as epoch
 * seconds ({@link DateTimeAdapter}) and fields marked {@code @Expose(serialize = false)} left out
 * ({@link SubscriptionUtils#GSON_STRATEGY}). The other fields are the same instance under the names
 * its callers use.
 */
public final class JsonUtils {

    public static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(SubscriptionUtils.GSON_STRATEGY)
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
            .create();

    public static final Gson GSON = gson;
    public static final Gson INSTANCE = gson;
    public static final Gson instance = gson;
    public static final Gson adapterGson = gson;
    public static final Gson apiGson = gson;
    public static final Gson reportGson = gson;
    public static final Gson STATS_GSON = gson;

    private JsonUtils() {
    }
}

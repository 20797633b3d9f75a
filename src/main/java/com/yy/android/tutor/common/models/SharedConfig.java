/*
 * Wraps one private SharedPreferences file. It offers two flags that default to true, plus typed
 * get, put and remove by key. Writes use apply(), so the new value is visible to reads at once and
 * is saved to disk asynchronously. INSTANCE() returns the object held by SharedObjects, while the
 * public constructor opens the file through the given application.
 */
package com.yy.android.tutor.common.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;

public class SharedConfig implements MinifyDisabledObject {

    private static final String SHARED_PREF_NAME = "SHARE_PREF_FOR_100_ASK";
    private static final String ISFIRST_LAUNCH_KEY = "isfirst_launch_pref_key";
    private static final String ISFIRST_GUIDE_KEY = "isfirst_guide";

    private SharedPreferences sharedPref;

    public static SharedConfig INSTANCE() {
        return SharedObjects.INSTANCE.sharedConfig();
    }

    public SharedConfig(final CommonApplication application) {
        sharedPref = application
                .getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences sharedPref() {
        return sharedPref;
    }

    /**
     * Reads true until false has been stored with setFirstLaunch.
     */
    public boolean isFirstLaunch() {
        return sharedPref.getBoolean(ISFIRST_LAUNCH_KEY, true);
    }

    public void setFirstLaunch(final boolean isFirstLaunch) {
        sharedPref.edit().putBoolean(ISFIRST_LAUNCH_KEY, isFirstLaunch).apply();
    }

    public boolean isGuide() {
        return sharedPref.getBoolean(ISFIRST_GUIDE_KEY, true);
    }

    public void setGuide(final boolean isGuide) {
        sharedPref.edit().putBoolean(ISFIRST_GUIDE_KEY, isGuide).apply();
    }

    /**
     * Returns def when the key is absent. A key stored with a different type makes
     * SharedPreferences throw ClassCastException, and the same holds for the other typed getters.
     */
    public String getString(final String key, final String def) {
        return sharedPref.getString(key, def);
    }

    public void putString(final String key, final String val) {
        sharedPref.edit().putString(key, val).apply();
    }

    public boolean getBool(final String key, final boolean def) {
        return sharedPref.getBoolean(key, def);
    }

    public void putBool(final String key, final boolean val) {
        sharedPref.edit().putBoolean(key, val).apply();
    }

    public long getLong(final String key, final long def) {
        return sharedPref.getLong(key, def);
    }

    public void putLong(final String key, final long val) {
        sharedPref.edit().putLong(key, val).apply();
    }

    public int getInt(final String key, final int def) {
        return sharedPref.getInt(key, def);
    }

    public void putInt(final String key, final int val) {
        sharedPref.edit().putInt(key, val).apply();
    }

    public void remove(final String key) {
        sharedPref.edit().remove(key).apply();
    }
}

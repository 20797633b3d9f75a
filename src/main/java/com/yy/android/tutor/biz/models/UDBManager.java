/*
 * Holds only a log tag constant and has no state or behavior.
 */
package com.yy.android.tutor.biz.models;

public class UDBManager {

    public static final String TAG = "UDBManager";

}

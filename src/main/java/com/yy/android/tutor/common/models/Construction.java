package com.yy.android.tutor.common.models;

import com.yy.android.tutor.common.utils.Logger;

/**
 * Prints a debug message to the log when the constructors are called.
 */
public class Construction {

    /**
     * className is used as the log tag.
     */
    public Construction(String className) {
        Logger.debug(className, "==Construction==");
    }
}

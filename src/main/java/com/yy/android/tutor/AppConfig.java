package com.yy.android.tutor;

/**
 * What kind of build this is: the student app for phones. Fixed per build; the screens read it to
 * pick layouts and orientation.
 */
public final class AppConfig {

    /** This is the student app, not the teacher's. */
    public static final boolean isTeacherApp = false;

    /** Built for phones: the phone layouts are used (CalledActivity). */
    public static final boolean isPad = false;

    /** Screens keep their own orientation; a landscape build turns some of them to landscape. */
    public static final boolean isLandscape = false;

    /**
     * CallPhone.call shows its dial dialog only while this is set (it returns at once when it is
     * not); the phone build dials.
     */
    public static final boolean isPhoneCallEnabled = true;

    private AppConfig() {
    }
}

package com.yy.android.tutor.common.commands;

/**
 * Posted when the user presses the home key while the app is in front.
 */
public class HomeKeyCommand extends BaseAndroidCommand {
}

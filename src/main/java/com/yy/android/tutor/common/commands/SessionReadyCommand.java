package com.yy.android.tutor.common.commands;

/**
 * Posted when the class session has been set up and the whiteboard can be used.
 */
public class SessionReadyCommand extends BaseAndroidCommand {
}

package com.yy.android.tutor.common.commands;

/**
 * The base every concrete Android-side command extends. Older screens subscribe to this name,
 * newer ones to {@link AndroidCommand}; both see every command.
 */
public abstract class BaseAndroidCommand extends AndroidCommand {
}

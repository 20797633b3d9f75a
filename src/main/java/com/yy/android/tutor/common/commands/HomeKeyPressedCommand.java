package com.yy.android.tutor.common.commands;

/**
 * The home-key command under the name newer screens test for; it is a {@link HomeKeyCommand}, so
 * screens that test for either see it.
 */
public class HomeKeyPressedCommand extends HomeKeyCommand {
}

package com.yy.android.tutor.common.events;

/**
 * An app-wide event on the EventBus that closes open dialogs built with
 * DialogBuilder.dismissOnEvent().
 */
public class BusEvent {
}

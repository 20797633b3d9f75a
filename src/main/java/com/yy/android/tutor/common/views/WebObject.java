/*
 * Marker interface with no members, implemented by WebJavaScript.
 */
package com.yy.android.tutor.common.views;

public interface WebObject {
}

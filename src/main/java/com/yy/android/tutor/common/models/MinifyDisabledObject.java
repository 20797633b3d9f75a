package com.yy.android.tutor.common.models;

/**
 * Marker interface of classes that must not be minified.
 */
public interface MinifyDisabledObject {
}

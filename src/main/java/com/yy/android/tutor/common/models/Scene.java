/*
 * Wraps a viewport rectangle with its origin at 0,0 and the given width and height. Both factories
 * build the same thing, and getViewportRect returns the live Rect, so changes made by a caller
 * alter the scene.
 */
package com.yy.android.tutor.common.models;

import android.graphics.Rect;

/**
 * 虚拟世界（无边界）
 * 用来盛放白板对象
 */
public class Scene {

    private Rect mViewportRect;

    private Scene(int width, int height) {
        mViewportRect = new Rect(0, 0, width, height);
    }

    public static Scene createDefault(int width, int height) {
        return new Scene(width, height);
    }

    public static Scene create(int width, int height) {
        return new Scene(width, height);
    }

    public Rect getViewportRect() {
        return mViewportRect;
    }
}

/*
 * Marker interface inheriting CameraStatusListener's callbacks and adding no members.
 */
package com.media.callback;

import com.duowan.mobile.mediaproxy.CameraStatusListener;

public interface CameraStatusObserver extends CameraStatusListener
{
    
}
